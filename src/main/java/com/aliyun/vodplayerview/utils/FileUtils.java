/*
 * Copies a file from the app's assets into the external cache directory once and returns it; later
 * calls find the copy and return it without reading the asset. The two overloads differ only in
 * that the second adds a prefix to the cached file name.
 */
package com.aliyun.vodplayerview.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static File createFileFromInputStream(Context context, String name) {
        InputStream mbgInput = null;
        OutputStream mbgOutput = null;
        try {
            File file = new File(context.getExternalCacheDir() + "/" + name);
            // Presence alone counts: an existing file is returned without comparing it to the
            // asset.
            if (file.exists()) {
                return file;
            }
            mbgInput = context.getAssets().open(name);
            mbgOutput = new FileOutputStream(file);
            // 以 1kb 为单位，每次最多读取 1024 字节
            byte[] buffer = new byte[1024];
            // Holds each read's byte count; the loop ends at -1, which read returns at end of
            // stream.
            int i = 0;
            // 若 read()为-1 则说明读取完毕
            while ((i = mbgInput.read(buffer)) > 0) {
                mbgOutput.write(buffer, 0, i);
            }
            mbgOutput.close();
            mbgInput.close();
            return file;
        } catch (IOException e) {
            // Any failure opening, reading or writing returns null to the caller.
            return null;
        }

    }

    public static File createFileFromInputStream(Context context, String name,String prefix) {
        InputStream mbgInput = null;
        OutputStream mbgOutput = null;
        try {
            // The prefix changes only the cache name, e.g. asset "a.png" with prefix "v1_" is
            // stored as "v1_a.png".
            File file = new File(context.getExternalCacheDir() + "/" + prefix+name);
            if (file.exists()) {
                return file;
            }
            mbgInput = context.getAssets().open(name);
            mbgOutput = new FileOutputStream(file);
            // 以 1kb 为单位，每次最多读取 1024 字节
            byte[] buffer = new byte[1024];
            int i = 0;
            // 若 read()为-1 则说明读取完毕
            while ((i = mbgInput.read(buffer)) > 0) {
                mbgOutput.write(buffer, 0, i);
            }
            mbgOutput.close();
            mbgInput.close();
            return file;
        } catch (IOException e) {
            return null;
        }

    }
}
