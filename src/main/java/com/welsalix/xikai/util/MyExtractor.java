/*
 * Builds an mp4 from the video track of one file and the audio track of another by reading each
 * through its own MediaExtractor and writing every sample into one MediaMuxer. The muxer's tracks
 * are added before start(), the video is copied in full and then the audio, and stop() comes only
 * after both. selectTrack and maxSampleSize are package-level helpers that Mp4ParseUtil also uses.
 */
package com.welsalix.xikai.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/*音视频合成*/

public class MyExtractor {

    /**
     * 用 aacPath 的声音替换视频原声：writes the video track of videoPath and the audio track of aacPath
     * into the mp4 outPath.
     */
    public static void mixerVoice2Video(String videoPath, String aacPath, String outPath) throws IOException {
        MediaExtractor videoExtractor = new MediaExtractor();
        videoExtractor.setDataSource(videoPath);
        int videoTrack = selectTrack(videoExtractor, "video/");
        MediaExtractor audioExtractor = new MediaExtractor();
        audioExtractor.setDataSource(aacPath);
        int audioTrack = selectTrack(audioExtractor, "audio/");

        // Both tracks must be added before start(); addTrack returns the muxer's own track
        // indices, and those are what writeSamples writes to.
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaFormat videoFormat = videoExtractor.getTrackFormat(videoTrack);
        MediaFormat audioFormat = audioExtractor.getTrackFormat(audioTrack);
        int muxerVideoTrack = muxer.addTrack(videoFormat);
        int muxerAudioTrack = muxer.addTrack(audioFormat);
        muxer.start();
        // The video is written completely first, then the audio, each with its own extractor's
        // timestamps.
        writeSamples(videoExtractor, videoFormat, muxer, muxerVideoTrack);
        writeSamples(audioExtractor, audioFormat, muxer, muxerAudioTrack);
        muxer.stop();
        muxer.release();
        videoExtractor.release();
        audioExtractor.release();
    }

    /**
     * 选中第一条 mime 以 prefix 开头的轨道并返回它的序号；没有时抛 IOException
     */
    static int selectTrack(MediaExtractor extractor, String prefix) throws IOException {
        // The first match wins: with tracks video/avc and audio/mp4a-latm and the prefix "audio/",
        // index 1 is selected and returned.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith(prefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        // The extractor is released before throwing, so a caller that catches this must not use it
        // again.
        extractor.release();
        throw new IOException("no " + prefix + " track");
    }

    /**
     * 一个样本的最大字节数：the format's max input size, or 1 MB when it gives none
     */
    static int maxSampleSize(MediaFormat format) {
        // The fallback is 1024 * 1024 = 1048576 bytes.
        return format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1024 * 1024;
    }

    /**
     * Copies every sample of the extractor's selected track into the muxer track, stopping when
     * readSampleData returns a negative size at the end of the stream.
     */
    private static void writeSamples(MediaExtractor extractor, MediaFormat format, MediaMuxer muxer, int track) {
        ByteBuffer buffer = ByteBuffer.allocate(maxSampleSize(format));
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int size;
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            // readSampleData was asked to write at offset 0, so the sample starts at offset 0 of
            // the buffer.
            info.offset = 0;
            info.size = size;
            info.presentationTimeUs = extractor.getSampleTime();
            // MediaExtractor.SAMPLE_FLAG_SYNC has the value of MediaCodec.BUFFER_FLAG_KEY_FRAME
            info.flags = extractor.getSampleFlags();
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }
}
