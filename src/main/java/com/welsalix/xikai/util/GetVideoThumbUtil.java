/*
 * Returns a frame taken near the start of the video at the given path.
 */
package com.welsalix.xikai.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/*获取视频第一帧图像*/

public class GetVideoThumbUtil {
     public static Bitmap getVideoThumb(String path) {
          MediaMetadataRetriever media = new MediaMetadataRetriever();
          media.setDataSource(path);
          // The time is in microseconds; the result can be null if no frame can be decoded.
          return media.getFrameAtTime(0);
     }
}
