// Stand-in for OkGo 3.x's Progress (com.lzy.okgo.model), which no registry serves: the state of an
// upload or of an OkDownload task (persisted by com.lzy.okgo.db.DownloadManager).
package com.lzy.okgo.model;

public class Progress {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public long speed;
    public int status = NONE;

    @Override
    public String toString() {
        return "Progress{fraction=" + fraction + ", totalSize=" + totalSize + ", currentSize=" + currentSize
                + ", speed=" + speed + ", status=" + status + ", folder=" + folder + ", filePath=" + filePath
                + ", fileName=" + fileName + ", tag=" + tag + ", url=" + url + "}";
    }
}
