package com.welsalix.xikai.api;

/*文件路径常量*/

public class AppConst {

    /**
     * 游戏、录音、配音临时文件的根目录，结尾带 "/"。Games unzip into GAME_DOWNLOAD_PATH + "Game/", which the
     * system DownloadManager fills through "xiKai/.nomedia/Game/" in external storage, so this is
     * &lt;external storage&gt;/xiKai/.nomedia/. XiKaiApplication.onCreate sets it.
     */
    public static String GAME_DOWNLOAD_PATH;

    /**
     * 课程书本的目录，结尾带 "/"。Lessons are read from PATH + book folder + lesson folder.
     */
    public static String PATH;

    /**
     * 书本压缩包下载并解压的目录，与 PATH 是同一个目录。
     */
    public static String DOWNLOAD_PATH;
}
