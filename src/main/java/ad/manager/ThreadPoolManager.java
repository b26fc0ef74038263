/*
 * Runs tasks on a fixed pool of three threads shared through a lazily created singleton; while
 * three tasks run, later ones wait in the pool's queue in arrival order.
 */
package ad.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small shared pool for background work such as AdReporter's event uploads.
 */
public class ThreadPoolManager {

    public static volatile ThreadPoolManager instance;

    /**
     * Created with the singleton and never shut down here.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the task on a pool thread and returns at once.
     */
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
