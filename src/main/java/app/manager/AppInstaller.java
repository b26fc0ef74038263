/*
 * Process-wide helper that derives an installer's local file name from its download URL and picks
 * the MIME type to open a file with.
 */
package app.manager;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * File names and MIME types of downloaded installers.
 */
public class AppInstaller {
    private static volatile AppInstaller instance;

    public static AppInstaller getInstance() {
        if (instance == null) {
            synchronized (AppInstaller.class) {
                if (instance == null) {
                    instance = new AppInstaller();
                }
            }
        }
        return instance;
    }

    /** The last path segment of the URL, else a name made from the URL's hash. */
    public String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no path, such as a bare host, has no last segment, so the name falls back to
        // the hex form of url.hashCode() plus .apk; equal URLs always get the same name.
        return TextUtils.isEmpty(name) ? Integer.toHexString(url.hashCode()) + ".apk" : name;
    }

    /** The APK type for .apk, else the type of the extension, else any type. */
    public String getMimeType(File file) {
        // Lowercased so that .APK also matches; the extension is read from the file's file URI.
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase();
        if ("apk".equals(ext)) {
            return "application/vnd.android.package-archive";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "*/*";
    }
}
