/*
 * Takes the external storage mount state and a StatFs of its root when constructed. Two private
 * methods compute total size in decimal megabytes and available space in decimal gigabytes,
 * returning -1 when the storage is not mounted.
 */
package com.welsalix.xikai.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class GetSdSizeUtil {

     /**
      * The state is read once at construction, so later mount changes are not seen.
      */
     private String sdcard = Environment.getExternalStorageState();
     private String state = Environment.MEDIA_MOUNTED;
     private StatFs statFs;
     public GetSdSizeUtil() {
          // 取得sdcard文件路径
          File pathFile = Environment.getExternalStorageDirectory();
          statFs = new StatFs(pathFile.getPath());
     }

     /**
      * 获取SD卡的完整空间大小
      */
     private long getTotalSize() {
          if (sdcard.equals(state)) {
               // 获取Block的总数量
               long totalBlocks = statFs.getBlockCount();
               // 获取单个Block的大小（byte）
               long blockSize = statFs.getBlockSize();
               // Example: 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, which gives 4096.
               return totalBlocks * blockSize / 1000 / 1000;
          } else {
               return -1;
          }

     }

     /**
      * 获取SD卡的剩余空间大小
      */
     private long getAvailableSize() {
          if (sdcard.equals(state)) {
               long blockSize = statFs.getBlockSize();
               long availableBlocks = statFs.getAvailableBlocks();
               // Divides three times, giving whole gigabytes; 3,500,000,000 bytes truncates to 3.
               return blockSize * availableBlocks / 1000 / 1000 / 1000;
          } else {
               return -1;
          }

     }
}
