/*
 * Builds FFmpeg argument arrays, with "ffmpeg" as the first element, for mixing two audio files
 * and re-encoding a video. Nothing is run here.
 */
package com.welsalix.xikai.util;

/*FFmpeg 命令（交给 FFmpegCmd 执行）*/

public class FFmpegUtil {

    /**
     * 两路音频混音，时长取第一路
     */
    public static String[] mixAudio(String srcFile, String mixFile, String targetFile) {
        // duration=first cuts the mix to the first input's length. "-strict -2" lets FFmpeg use an
        // encoder it marks experimental.
        return new String[]{"ffmpeg", "-i", srcFile, "-i", mixFile,
                "-filter_complex", "amix=inputs=2:duration=first", "-strict", "-2", targetFile};
    }

    /**
     * 视频转码为 H.264 + AAC
     */
    public static String[] transformVideo(String srcFile, String targetFile) {
        return new String[]{"ffmpeg", "-i", srcFile, "-vcodec", "libx264", "-acodec", "aac",
                "-strict", "-2", targetFile};
    }
}
