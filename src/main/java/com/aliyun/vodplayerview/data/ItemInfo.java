/*
 * Plain mutable holder for one upload row, with no checks: unset strings stay null and progress
 * stays 0.
 */
package com.aliyun.vodplayerview.data;

/**
 * 上传列表的一行: the file, its upload progress in percent, its OSS address and the status.
 */
public class ItemInfo {
    private String file;
    /**
     * Holds whatever the caller sets; nothing here keeps it within 0–100.
     */
    private int progress;
    private String oss;
    private String status;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getOss() {
        return oss;
    }

    public void setOss(String oss) {
        this.oss = oss;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
