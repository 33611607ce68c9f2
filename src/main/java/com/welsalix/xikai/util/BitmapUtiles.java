/*
 * Converts bitmaps to and from storage forms. saveImage writes a quality-100 JPEG named by the
 * current milliseconds into a "Cxq" folder in external storage. bitmapToBase64 and base64ToBitmap
 * convert between a bitmap and Base64 JPEG text. Checked I/O errors are printed, not thrown.
 */
package com.welsalix.xikai.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/*图片工具*/

public class BitmapUtiles {

    /**
     * Synchronized on the class, so concurrent saves run one at a time.
     */
    public static synchronized void saveImage(Bitmap bitmap) {
        // 首先保存图片
        File dir = new File(Environment.getExternalStorageDirectory(), "Cxq");
        if (!dir.exists()) {
            // mkdir creates only the last level, under the external storage root.
            dir.mkdir();
        }
        String filmName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, filmName);
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
            // A recycled bitmap is skipped, but the file is already created, so it is left empty.
            if (!bitmap.isRecycled()) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将bitmap图片转换成字符串的形式
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        // A null bitmap gives a null result.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks, and base64ToBitmap decodes it
                // with the same flag.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so closing it again here does no
            // harm.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        // Invalid Base64 makes decode throw IllegalArgumentException; bytes that are not an image
        // make decodeByteArray return null.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
