/*
 * Checks a file by opening it as a zip archive and looking up its AndroidManifest.xml entry. It
 * holds no state besides its lazily built single instance.
 */
package app.util;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Tells whether a file is a whole APK.
 */
public class ApkVerifier {
    private static volatile ApkVerifier instance;

    public static ApkVerifier getInstance() {
        if (instance == null) {
            synchronized (ApkVerifier.class) {
                if (instance == null) {
                    instance = new ApkVerifier();
                }
            }
        }
        return instance;
    }

    /** True when the file opens as a zip holding an AndroidManifest.xml. */
    public boolean isValidApk(File file) {
        // Any failure to open or read the archive, including a missing or non-zip file, yields
        // false. Try-with-resources closes the zip on every path.
        try (ZipFile zip = new ZipFile(file)) {
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (Exception e) {
            return false;
        }
    }
}
