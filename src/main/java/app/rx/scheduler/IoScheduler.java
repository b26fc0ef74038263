package app.rx.scheduler;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The scheduler network requests run on.
 */
public class IoScheduler {

    public static Scheduler io() {
        return Schedulers.io();
    }
}
