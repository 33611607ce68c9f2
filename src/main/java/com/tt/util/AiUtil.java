/*
 * Thin wrappers over Context that give the two app-owned storage roots the engine code builds its
 * paths from.
 */
package com.tt.util;

import android.content.Context;

import java.io.File;

/**
 * 应用目录工具
 */
public class AiUtil {

    /**
     * 应用外部文件目录的路径(sdk日志写在这里)
     */
    public static String externalFilesDir(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * 应用内部文件目录(录音文件在其下的record目录)
     */
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}
