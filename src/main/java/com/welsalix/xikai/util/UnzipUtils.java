/*
 * Extracts every entry of a zip file into a folder, keeping the entries' relative paths, rejects
 * any entry whose canonical path falls outside that folder, and calls listener.onEnd once all
 * entries are written.
 */
package com.welsalix.xikai.util;

import com.welsalix.xikai.interfaces.UnZipListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/*解压工具*/

public class UnzipUtils {

    /**
     * 把 zipFile 解压到 folderPath，保留压缩包里的目录结构。listener.onEnd() runs on the calling thread
     * once every entry is written; a failed unzip only prints its error.
     */
    public static void upZipFileDir(File zipFile, String folderPath, UnZipListener listener) {
        try {
            ZipFile zf = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folderPath, entry.getName());
                String base = new File(folderPath).getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(base) && !targetPath.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are created for files too, since a zip need not list a directory entry
                // before the files in it.
                target.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int length;
                // Copies in 8 KB chunks until read returns -1 at the end of the entry.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                in.close();
                out.close();
            }
            zf.close();
            listener.onEnd();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
