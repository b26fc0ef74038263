/*
 * Callback contract through which the download manager reports each URL's start, progress, pause,
 * failure and finished file.
 */
package app.download.listener;

import java.io.File;

public interface DownloadListener2 {
    void onProgress( int percent,String url, int soFarBytes,  int totalBytes);
    void onFinished(final File file, final String url);

    void onStart(String url);

    void onPause(String url);

    void onFail(int taskId,String errorMessage,String url);

    void onPartialProgress(int percent,String url, int soFarBytes,  int totalBytes);
}
