/*
 * Runs DownloadManager's real downloads from the stub server, with FileDownloader's service in
 * this process. setUp points the manager at this test's download folder and registers the
 * service's binder for the service component, so FileDownloader binds to it in this process. The
 * test first listens through a no-op Listener subclass and compares the finished file's bytes with
 * the same URL read directly. Once that listener is removed, the next finished APK is expected as
 * an install intent through the app's FileProvider, and clearAll must then delete it.
 */
package app.download.manager;

import static com.android.ugctrill.AppHost.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.ugctrill.AppHost;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import app.download.listener.DownloadListener2;
import app.manager.ObserverManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private String url;
    private Application app;

    /** The host's part: FileDownloader's service runs in this process and binds to its binder. */
    @Before
    public void setUp() throws Exception {
        url = AppHost.server().getUrl();
        app = RuntimeEnvironment.getApplication();
        // Each test has its own files folder; the static was read in an earlier test's app.
        DownloadManager.downloadDir = ObserverManager.getInstance().getDownloadDir();
        // create() runs the service's onCreate; its onBind binder is what bindService returns for
        // that component.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
    }

    /**
     * An empty URL fails at once; a served APK arrives whole at the listener; with no listener the
     * finished APK goes to the installer through the FileProvider; clearAll deletes the files.
     */
    @Test
    public void servedApkArrivesWholeAndWithoutListenerGoesToTheInstaller() throws Exception {
        // Copy-on-write lists, because callbacks may add to them from download threads while the
        // main thread reads.
        final List<File> finished = new CopyOnWriteArrayList<>();
        final List<String> failures = new CopyOnWriteArrayList<>();
        DownloadListener2 listener = new Listener() {
            @Override
            public void onFinished(File file, String url) {
                finished.add(file);
            }

            @Override
            public void onFail(int taskId, String errorMessage, String url) {
                failures.add(errorMessage);
            }
        };
        DownloadManager manager = DownloadManager.getInstance();
        manager.addListener(listener);
        String apk = url + "apk/update.apk";
        try {
            manager.download("");
            // The empty URL is refused at once: its failure is present with no looper idling.
            assertEquals(Collections.singletonList("请检查下载地址"), failures);

            manager.download(apk);
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The wait also stops at a second failure, so a failed APK download ends it
                    // instead of timing out.
                    return !finished.isEmpty() || failures.size() > 1;
                }
            }, 90000);
            // Only the empty URL's failure is allowed.
            assertEquals(1, failures.size());
            // The finished file must match the served bytes exactly.
            assertArrayEquals(read(apk), Files.readAllBytes(finished.get(0).toPath()));
        } finally {
            // Removed in finally, so a failed assertion does not leave the listener registered;
            // with no listener left, the next download takes the installer path.
            manager.removeListener(listener);
        }

        manager.download(url + "apk/next.apk");
        final Intent[] install = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                // Each poll drains the started intents, passing over those for other data, until
                // one for next.apk is found.
                while ((intent = shadowOf(app).getNextStartedActivity()) != null && install[0] == null) {
                    if (String.valueOf(intent.getData()).endsWith("next.apk")) {
                        install[0] = intent;
                    }
                }
                return install[0] != null;
            }
        }, 90000);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // Masks this flag out of all the flags, so any other flags set on the intent do not
        // matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file is exposed through the app's FileProvider authority as a content URI, not as a
        // file path.
        assertEquals("content://com.lshd.juliang.klzq.fileProvider/external_files/Download/next.apk",
                install[0].getData().toString());

        // clearAll takes the downloaded files with the folder.
        manager.clearAll();
        assertFalse(new File(DownloadManager.downloadDir, "next.apk").exists());
    }

    /**
     * Reads the served file directly in 8 KB chunks, for comparison with the download.
     */
    private static byte[] read(String address) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(address).openStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** Hears nothing unless overridden. */
    private static class Listener implements DownloadListener2 {
        /**
         * Every callback has an empty body, so the test's anonymous listener overrides only the
         * two it records.
         */
        public void onProgress(int percent, String url, int soFarBytes, int totalBytes) {
        }

        public void onFinished(File file, String url) {
        }

        public void onStart(String url) {
        }

        public void onPause(String url) {
        }

        public void onFail(int taskId, String errorMessage, String url) {
        }

        public void onPartialProgress(int percent, String url, int soFarBytes, int totalBytes) {
        }
    }
}
