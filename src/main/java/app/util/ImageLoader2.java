/*
 * Shows images in ImageViews from a resource id, an http(s) URL or a local file path. show sets a
 * placeholder, tags the view with the source and passes the string to preload. preload answers
 * from the memory cache at once, or else runs fetch on a pool of three threads and posts the
 * callback to the main thread. fetch downloads or decodes the image and caches the bitmap under
 * its source string. When the result arrives, the view's tag decides whether it still belongs to
 * that view, and circle or blur treatment is applied only then, so the cache always holds the
 * plain bitmap.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lshd.juliang.klzq.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images from URLs (OkHttp) or local files on background threads, decodes them with
 * BitmapFactory, keeps them in a memory cache and sets them on the main thread.
 */
public class ImageLoader2 {
    private static volatile ImageLoader2 instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Up to three loads run at once. Two requests for the same uncached URL each fetch it.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counts in bytes, the same unit as the maximum size above.
                    return value.getByteCount();
                }
            };

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }

    /**
     * Hears a load's result on the main thread; a failure passes no error drawable.
     */
    public interface ImageLoadCallback {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed(Drawable errorDrawable);
    }

    /** Shows a drawable id (Integer), a URL or a local file path in the view. */
    public void load(ImageView view, Object source) {
        show(view, source, 0, false, false);
    }

    /** The image cut to a circle, the default avatar until it arrives. */
    public void loadAvatar(ImageView view, String url) {
        show(view, url, R.drawable.util_ic_default_avatar, true, false);
    }

    /** The image blurred when blur is set, the placeholder until it arrives. */
    public void loadBlur(ImageView view, String url, int placeholder, boolean blur) {
        show(view, url, placeholder, false, blur);
    }

    /**
     * Fetches the image into the cache. The callback, if any, hears the bitmap or the failure on
     * the main thread (at once when cached).
     */
    public void preload(final String url, final ImageLoadCallback callback) {
        // This runs on the caller's thread, so a cache hit calls back synchronously and show,
        // called on the main thread, applies a cached image at once.
        Bitmap cached = TextUtils.isEmpty(url) ? null : cache.get(url);
        if (cached != null) {
            if (callback != null) {
                callback.onLoadSuccess(cached);
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                // With no callback, the fetch still fills the cache.
                if (callback == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            callback.onLoadSuccess(bitmap);
                        } else {
                            // A failure always passes null.
                            callback.onLoadFailed(null);
                        }
                    }
                });
            }
        });
    }

    private void show(final ImageView view, final Object source, int placeholder, final boolean circle, final boolean blur) {
        // The tag marks the latest request, so a recycled view ignores older results.
        view.setTag(R.id.image_loader_source, source);
        // A resource id is set at once and needs no loading. The tag still records it, so any
        // pending load for an older source is dropped.
        if (source instanceof Integer) {
            view.setImageResource((Integer) source);
            return;
        }
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        // An empty source leaves the placeholder or, when placeholder is 0, whatever the view
        // showed before.
        if (source == null || TextUtils.isEmpty(source.toString())) {
            return;
        }
        preload(source.toString(), new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                // This compares references: only the exact object tagged by the latest show call
                // on this view passes. An equal but separate string from a later call also makes
                // this result stale.
                if (source != view.getTag(R.id.image_loader_source)) {
                    return;
                }
                if (circle) {
                    // The circle is clipped when drawn, so the shared cached bitmap stays
                    // unchanged.
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
                    drawable.setCircular(true);
                    view.setImageDrawable(drawable);
                } else {
                    // Blurring runs on the main thread and makes new bitmaps on every show; the
                    // cached bitmap stays plain.
                    view.setImageBitmap(blur ? blur(bitmap) : bitmap);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }
        });
    }

    /** Downscaled by 12 and scaled back with filtering, which smears the detail. */
    private Bitmap blur(Bitmap bitmap) {
        // Example: a 600×360 image shrinks to 50×30 and grows back to 600×360. max(1, …) keeps
        // images narrower than 12 px from scaling to 0, which createScaledBitmap rejects.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 12), Math.max(1, bitmap.getHeight() / 12), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /** The decoded image of the URL or file path, cached; null when it cannot be had. */
    private Bitmap fetch(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = null;
        // Only http and https go to the network; any other string is treated as a file path.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Request request = new Request.Builder().url(url).build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    byte[] bytes = response.body().bytes();
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Exception e) {
                // Network errors are logged and give null. A non-2xx answer or undecodable bytes
                // also give null, without a log line.
                LogUtils.debug("ImageLoader2", "load failed: " + url + " " + e);
            }
        } else {
            // decodeFile returns null for a missing or undecodable file.
            bitmap = BitmapFactory.decodeFile(url);
        }
        if (bitmap != null) {
            // Bitmaps are cached under the exact source string, so the same image reached by
            // another URL is fetched again.
            cache.put(url, bitmap);
        }
        return bitmap;
    }
}
