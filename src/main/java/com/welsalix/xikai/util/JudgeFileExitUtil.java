/*
 * Checks whether downloaded content exists under two storage roots, and deletes single files or
 * whole folder trees.
 */
package com.welsalix.xikai.util;

import com.welsalix.xikai.api.AppConst;

import java.io.File;

/*判断文件是否存在*/

public class JudgeFileExitUtil {

    /**
     * name is relative to AppConst.PATH, e.g. a book folder "FunBox1".
     */
    public static boolean fileIsExists(String name) {
        // The path is plain concatenation, so either the root ends with a separator or name has to
        // begin with one.
        return new File(AppConst.PATH + name).exists();
    }

    /**
     * name is relative to AppConst.GAME_DOWNLOAD_PATH, e.g. "Game/abc/web/game.html".
     */
    public static boolean gameIsExists(String name) {
        return new File(AppConst.GAME_DOWNLOAD_PATH + name).exists();
    }

    /**
     * 删除文件，是文件夹时连同里面的内容一起删除
     */
    public static void DeleteFile(File file) {
        // Children are deleted depth-first, so each folder is already empty when its own delete
        // runs. delete results are ignored.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error or when access is denied. That folder is then
            // deleted without recursing.
            if (children != null) {
                for (File child : children) {
                    DeleteFile(child);
                }
            }
        }
        file.delete();
    }
}
