/*
 * Turns a gif URL into a local file path. loadGif names a file in the cache folder's gif directory
 * after the URL's hash, downloads it only when that file is missing, and posts the result to the
 * main thread. All work runs on one background thread, so loads finish one at a time in call order
 * and the same URL is never downloaded twice at once. download writes the body to a .temp file and
 * renames it to the final name only on success.
 */
package app.module.core.helper;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.manager.ObserverManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a gif into the cache folder and hands back its local path, so a GifDrawable can
 * read it from the file.
 */
public class GifLoader {
    private static volatile GifLoader instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * With a single thread, a second request for a URL runs after the first one and finds the file
     * it wrote.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static GifLoader getInstance() {
        if (instance == null) {
            synchronized (GifLoader.class) {
                if (instance == null) {
                    instance = new GifLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Hears the local file path, or the failure, on the main thread.
     */
    public interface Callback {
        void onSuccess(String path);

        void onFail();
    }

    /** A gif already downloaded is handed back without a new request. */
    public void loadGif(final String url, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The name is the hex of url.hashCode(): a hash of 255 gives gif/ff.gif. Different
                // URLs with the same hash share one file.
                final File file = new File(ObserverManager.getInstance().getCachePath(), "gif" + File.separator + Integer.toHexString(url.hashCode()) + ".gif");
                // Short-circuit: when the file already exists, the network is never used.
                final boolean ok = file.isFile() || download(url, file);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(file.getAbsolutePath());
                        } else {
                            callback.onFail();
                        }
                    }
                });
            }
        });
    }

    /** Writes to a temporary file first, so a broken download never counts as cached. */
    private boolean download(String url, File file) {
        File temp = new File(file.getPath() + ".temp");
        // Creates the gif folder on first use. The temp file sits beside the target, so renameTo
        // stays within one folder.
        file.getParentFile().mkdirs();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // An error status or a missing body returns false and never touches the target file.
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(temp)) {
                // The whole body is read into memory before it is written.
                out.write(response.body().bytes());
            }
            // A failed rename also reports false.
            return temp.renameTo(file);
        } catch (Exception e) {
            temp.delete();
            return false;
        }
    }
}
