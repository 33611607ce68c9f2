/*
 * Stand-in for the Aliyun player SDK (com.aliyun.vodplayer), which no registry serves. A plain
 * stand-in (a player): the download settings; the app only names the type.
 */
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadConfig {
}
