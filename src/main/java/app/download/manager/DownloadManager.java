/*
 * Wraps FileDownloader as a process-wide singleton that saves downloads into one directory, tracks
 * running tasks by URL and fans task events out to every registered DownloadListener2. init must
 * run once with the Application to set connection timeouts and the per-task connection count
 * before any download starts. startDownload builds a DownloadTask whose listener keeps the
 * URL-to-id map in step: an entry is added when a task starts and removed on completion, pause or
 * a non-timeout failure. With no listeners registered, a finished file goes straight to the
 * package installer.
 */
package app.download.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.android.ugctrill.AppLication;

import app.manager.ActivityTracker;
import app.manager.AppInstaller;
import app.manager.ObserverManager;
import app.download.listener.DownloadListener2;
import app.util.ApkVerifier;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile DownloadManager instance;
    /**
     * Read once when the class loads; every download, temp and install path is built from it.
     */
    public static String downloadDir= ObserverManager.getInstance().getDownloadDir();
    public static boolean initialized;

    /**
     * Maps a URL to its FileDownloader task id; id 0 counts as not running, and restarting a URL
     * overwrites its earlier id.
     */
    public HashMap<String,Integer> taskIds=new HashMap<>();
    /**
     * Every listener gets every task's events, in the order they were added.
     */
    public List<DownloadListener2> listeners=new ArrayList<>();

    public static DownloadManager getInstance() {
        if (instance == null) {
            /**
             * 1. 保证多线程下的访问安全；
             * 2. 保证效率，不需要每次 getInstance()时都同步一次；
             *
             * instance不为null时，instance只进行一次非原子操作的读操作，效率较高；
             * instance为null时，虽然会多次进行同步操作及instance的多次写操作，但都是初始化时的操作，不影响之后的效率；
             */
            synchronized (DownloadManager.class) {
                if (instance == null)
                    instance = new DownloadManager();
            }
        }
        return instance;
    }

    /**
     * The list is recreated if it was nulled; adding the same listener twice makes it get each
     * event twice.
     */
    public void addListener(DownloadListener2 cb){
        if(listeners==null){
            listeners=new ArrayList<>();
        }

        this.listeners.add(cb);
    }

    /**
     * True only when the file exists and parses as a valid APK with a version code above 0.
     */
    public boolean isApkDownloaded(String url) {
        boolean isDownloaded = false;
        File file = this.getDownloadFile(url);
        if (file.isFile() && file.exists() && this.getApkVersionCode(AppLication.getInstance().getContext(), file.getAbsoluteFile()) > 0) {
            isDownloaded = true;
        }

        return isDownloaded;
    }

    /**
     * Detects an unfinished download by the "<fileName>.temp" file in downloadDir rather than by
     * taskIds, so a partial file left behind also counts.
     */
    public boolean isDownloading(String url) {
        StringBuffer tempName = (new StringBuffer(AppInstaller.getInstance().getFileName(url))).append(".temp");
        File tempFile = new File(downloadDir, tempName.toString());
        return tempFile.exists() && tempFile.isFile();
    }

    /**
     * Returns 0 when the file is missing, fails ApkVerifier, or the package manager can't read it.
     */
    public int getApkVersionCode(Context context, File file) {
        int versionCode = 0;
        if (file.exists() && ApkVerifier.getInstance().isValidApk(file)) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);

            if (info != null) {
                versionCode = info.versionCode;
            }
        }

        return versionCode;
    }

    /**
     * The name comes from AppInstaller, so the same URL always maps to the same file.
     */
    public final File getDownloadFile(String url) {
        return new File(downloadDir, AppInstaller.getInstance().getFileName(url));
    }

    public String getDownloadPath(String url) {
        return this.getDownloadFile(url).getAbsolutePath();
    }

    public DownloadManager init(Application application){
        ActivityTracker.getInstance().register(application);
        DownloadMgrInitialParams.InitCustomMaker initMaker = FileDownloader.setupOnApplicationOnCreate(application);
        FileDownloadUrlConnection.Configuration connectionConfig = new FileDownloadUrlConnection.Configuration();
        // Both connect and read time out after 15000 ms.
        connectionConfig.connectTimeout(15000);
        connectionConfig.readTimeout(15000);
        FileDownloadUrlConnection.Creator connectionCreator = new FileDownloadUrlConnection.Creator(connectionConfig);
        initMaker.connectionCreator(connectionCreator);

        initMaker.connectionCountAdapter(new FileDownloadHelper.ConnectionCountAdapter() {
            @Override
            public int determineConnectionCount( int downloadId,  String url,  String path,  long totalLength) {
                // Every download uses 3 connections whatever its size.
                return 3;
            }
        });

        initMaker.commit();


        return instance;
    }

    public final void installApk(File file) {
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Context context = AppLication.getInstance().getApplicationContext();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".fileProvider", which must match the
                // provider declared for the app; the read grant lets the installer open the
                // content URI.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), AppInstaller.getInstance().getMimeType(file));
                // The application context is never an Activity, so this branch always adds
                // NEW_TASK here.
                if (!(context instanceof Activity)) {
                    //如果不加，在别的Activity中启动会报
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            // A RuntimeException, such as no activity handling the intent, is only printed.
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for an empty URL, and true only when a nonzero id is stored for it.
     */
    public boolean isTaskRunning(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }

        if(taskIds!=null&&taskIds.size()>0){
            Integer id=taskIds.get(url);
            if(id!=null&&id!=0){
                return true;
            }
        }

        return false;
    }

    /**
     * Pauses each nonzero id, then clears the map; the paused callback also removes entries, so
     * the two don't conflict.
     */
    public void pauseAllTasks(){
        if(taskIds!=null&&taskIds.size()>0){
            for (Map.Entry<String, Integer> entry : taskIds.entrySet()) {
                Integer id=entry.getValue();
                if(id!=null&&id!=0){
                    FileDownloader.getImpl().pause(id);
                }
            }
        }

        if(taskIds!=null){
            taskIds.clear();
        }
    }

    /**
     * Removes the first entry equal to cb; a listener added twice stays registered once.
     */
    public void removeListener(DownloadListener2 cb) {
        if(listeners!=null&&listeners.size()>0){
            listeners.remove(cb);
        }
    }

    public final void removeTaskEntry(String url){
        if(taskIds!=null&&taskIds.size()>0){
            taskIds.remove(url);
        }
    }

    public void clearAll(){
        stopAllTasks();
        try {
            // The library's temp folder for downloadDir is removed first.
            new File(FileDownloadUtils.getTempPath(downloadDir)).delete();
            // A folder is only deleted once empty, so the downloaded files go first.
            File[] files = new File(downloadDir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
            new File(downloadDir).delete();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }finally {
            // The map and the library's task records are cleared even when a deletion throws.
            if(taskIds!=null){
                taskIds.clear();
            }
            FileDownloader.getImpl().clearAllTaskData();
        }
    }

    public void download(String url){
        // Uses null for the name and path, which only matter for a timeout restart.
        startDownload(url,null,null);
    }

    public void startDownload(String url,String fileName,String targetPath) {
        if (TextUtils.isEmpty(url)) {
            if (listeners != null) {
                for (DownloadListener2 listener : listeners) {
                    // An empty URL fails every listener with id 0 and a lone quote character in
                    // place of the URL.
                    listener.onFail(0,"请检查下载地址", "'");
                }
            }
            return;
        }

        new DownloadTask(fileName,targetPath).startTask(url);
    }

    public void stopAllTasks(){
        pauseAllTasks();
    }

    /**
     * fileName and savePath are not applied to the task; they are only carried into a timeout
     * restart.
     */
    public class DownloadTask{
        public String fileName;
        public String savePath;

        public DownloadTask(String fileName,String savePath){
            this.fileName=fileName;
            this.savePath=savePath;
        }

        public void startTask( String url){
            BaseDownloadTask task= FileDownloader.getImpl().create(url);
            // Passing true treats downloadDir as a folder, so the library picks the file name
            // inside it.
            task.setPath(downloadDir,true);
            // Up to 300 progress callbacks per task, with speed updated at most every 400 ms.
            task.setCallbackProgressTimes(300);
            task.setMinIntervalUpdateSpeed(400);
            task.setListener(new FileDownloadListener() {
                // blockComplete and completed both notify onFinished, so each listener gets it
                // twice for one successful download.
                @Override
                public void blockComplete( BaseDownloadTask task) {
                    removeTaskEntry(task.getUrl());

                    String savedPath = task.getPath() + File.separator + task.getFilename();

                    if (listeners != null&&listeners.size()>0) {
                        for (DownloadListener2 listener : listeners) {
                            listener.onFinished(new File(savedPath), task.getUrl());
                        }
                    }else{
                        // With no listeners registered the file is installed right away.
                        installApk(new File(task.getPath() + File.separator + task.getFilename()));
                    }
                }

                @Override
                public void completed( BaseDownloadTask task) {
                    removeTaskEntry(task.getUrl());

                    String savedPath = task.getPath() + File.separator + task.getFilename();

                    if (listeners != null&&listeners.size()>0) {
                        for (DownloadListener2 listener : listeners) {
                            listener.onFinished(new File(task.getPath() + File.separator + task.getFilename()), task.getUrl());
                        }
                    }else{
                        installApk(new File(savedPath));
                    }
                }

                // Only an error whose message is exactly "timeout" restarts the download as a new
                // task, whose id then overwrites this entry; any other error removes the entry and
                // fails every listener.
                @Override
                public void error(BaseDownloadTask task, Throwable throwable) {
                    if ("timeout".equals(throwable.getLocalizedMessage())) {
                        startDownload(task.getUrl(),fileName,savePath);
                    } else {
                        removeTaskEntry(task.getUrl());

                        if (listeners != null) {
                            for (DownloadListener2 listener : listeners) {
                                listener.onFail(task.getId(),throwable.getLocalizedMessage(), task.getUrl());
                            }
                        }
                    }
                }

                // The entry is removed, so isTaskRunning turns false for a paused URL.
                @Override
                public void paused(BaseDownloadTask task, int progress, int max) {
                    removeTaskEntry(task.getUrl());

                    if (listeners != null) {
                        for (DownloadListener2 listener : listeners) {
                            listener.onPause(task.getUrl());
                        }
                    }
                }

                // For example 512 of 2048 bytes gives 25; a zero total gives NaN, which casts to
                // 0, or Infinity, which casts to Integer.MAX_VALUE and is reset to 0 by the range
                // check.
                @Override
                public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    int percent = (int) ((float) soFarBytes / totalBytes * 100f);
                    if (percent < 0 || percent > 100) {
                        percent = 0;
                    }

                    if (listeners != null) {
                        for (DownloadListener2 listener : listeners) {
                            listener.onProgress(percent, task.getUrl(), soFarBytes, totalBytes);
                        }
                    }
                }

                // Same percent formula, but delivered through onPartialProgress rather than
                // onProgress.
                @Override
                public void progress( BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    int percent = (int) ((float) soFarBytes / totalBytes * 100f);

                    if (listeners != null) {
                        for (DownloadListener2 listener : listeners) {
                            listener.onPartialProgress(percent, task.getUrl(), soFarBytes, totalBytes);
                        }
                    }
                }

                @Override
                public void warn(BaseDownloadTask task) {

                }
            });

            // The library retries a failed task up to 5 times before error fires; it is set before
            // start so it applies.
            task.setAutoRetryTimes(5);
            // The id is stored even when 0, which isTaskRunning treats as not running.
            int taskId=task.start();
            if(taskIds==null){
                taskIds=new HashMap<>();
            }
            taskIds.put(url,taskId);

            // onStart is sent only for a nonzero id.
            if(taskId!=0){
                if (listeners != null) {
                    for (DownloadListener2 listener : listeners) {
                        listener.onStart(url);
                    }
                }
            }
        }
    }
}
