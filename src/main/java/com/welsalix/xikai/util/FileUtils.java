/*
 * Copies a directory tree into the app's private "libs" directory, unless a file whose name
 * contains "libffmpeg" is already there. copyDirectory recurses through the source tree, and
 * copyFile streams each file 1024 bytes at a time. IOExceptions from the copy are logged, not
 * thrown.
 */
package com.welsalix.xikai.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static void loadSo(Context context) {
    }

    public static void loadSoFile(Context context, String fromPath) {

        // getDir creates the directory if it is missing and names it with an app_ prefix inside
        // the app's data folder.
        File dir = context.getDir("libs", Context.MODE_PRIVATE);
        Log.i("sozip", "fromPath -- >" + fromPath);
        Log.i("sozip", "dir.getAbsolutePath() -- >" + dir.getAbsolutePath());
        if (!isLoadSoFile(dir)) {//判断是否需要加载
            try {
                File from = new File(fromPath);
                // A File with an empty child name resolves to dir itself, so the source contents
                // are copied straight into it.
                File to = new File(dir, "");
                copyDirectory(from, to);
            } catch (IOException e) {
                Log.i("sozip", "e.printStackTrace(); -- >" + e);
            }
        }
    }

    /**
     * Checks only top-level names; a missing or unreadable directory gives null from listFiles and
     * so returns false.
     */
    public static boolean isLoadSoFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {//为null
            return false;
        } else {
            boolean b = false;
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains("libffmpeg")) {
                    b = true;
                }
            }
            return b;
        }
    }

    private static void copyDirectory(File srcDir, File destDir)
            throws IOException {
        if (srcDir.isDirectory()) {
            if (!destDir.exists()) {
                destDir.mkdir();
            }
            String[] children = srcDir.list();
            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(srcDir, children[i]), new File(destDir,
                        children[i]));
            }
        } else {
            // A plain file is copied to the destination path; a source that does not exist also
            // reaches here and makes FileInputStream throw.
            copyFile(srcDir, destDir);
        }
    }

    private static void copyFile(File srcFile, File destFile) throws IOException {
        InputStream in = new FileInputStream(srcFile);
        OutputStream out = new FileOutputStream(destFile);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        in.close();
        out.close();
    }
}
