/*
 * Extracts the first audio track of an mp4 into a raw AAC stream by writing each compressed sample
 * after its own 7-byte ADTS header, and hands the muxing of an AAC file into a video to
 * MyExtractor. Track choice and the per-sample buffer size come from MyExtractor.selectTrack and
 * maxSampleSize, which the muxing code uses as well.
 */
package com.welsalix.xikai.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/*mp4 音频提取与合成*/

public class Mp4ParseUtil {

    /**
     * The index in this table is the sampling-frequency index written into each ADTS header; for
     * example 48000 sits at index 3.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};

    /**
     * 提取 mp4 的音轨，存为 aac（ADTS，AAC LC）文件。A file without an audio track throws IOException.
     */
    public static void splitAAC(String mp4Path, String aacPath) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(mp4Path);
        int track = MyExtractor.selectTrack(extractor, "audio/");
        MediaFormat format = extractor.getTrackFormat(track);
        // 44100 Hz (index 4) when the rate is not in the table
        int freqIndex = 4;
        // There is no break, but the rates are distinct, so at most one index matches.
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == format.getInteger(MediaFormat.KEY_SAMPLE_RATE)) {
                freqIndex = i;
            }
        }
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        FileOutputStream out = new FileOutputStream(aacPath);
        // One buffer is reused for every sample, so it is sized to the largest sample the track
        // can hold.
        ByteBuffer buffer = ByteBuffer.allocate(MyExtractor.maxSampleSize(format));
        int size;
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            // Each packet is 7 header bytes followed by the sample: a 200-byte sample gives a
            // 207-byte packet, and 207 is the length the header encodes.
            byte[] packet = new byte[size + 7];
            addADTSHeader(packet, freqIndex, channels);
            buffer.get(packet, 7, size);
            // clear() sets position to 0 and limit to capacity, so the next readSampleData starts
            // on the whole buffer.
            buffer.clear();
            out.write(packet);
            extractor.advance();
        }
        out.close();
        extractor.release();
    }

    /**
     * 用 aac 替换视频原声，合成到 outPath；成功返回 true
     */
    public static boolean muxAacMp4(String aacPath, String mp4Path, String outPath) {
        try {
            MyExtractor.mixerVoice2Video(mp4Path, aacPath, outPath);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 7 字节 ADTS 头（无 CRC，AAC LC），packet.length 是含头的帧长
     */
    private static void addADTSHeader(byte[] packet, int freqIndex, int channels) {
        int profile = 2;
        int length = packet.length;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        // Example with freqIndex 3 and 2 channels: (1 << 6) + (3 << 2) + (2 >> 2) = 64 + 12 + 0 =
        // 76.
        packet[2] = (byte) (((profile - 1) << 6) + (freqIndex << 2) + (channels >> 2));
        // The low two bits of the channel count go to the top of byte 3, and bits 11 and 12 of the
        // 13-bit frame length go to its bottom; for a 207-byte packet that is 128 + 0 = 128.
        packet[3] = (byte) (((channels & 3) << 6) + (length >> 11));
        // Length bits 3 to 10: 207 >> 3 = 25.
        packet[4] = (byte) ((length & 0x7FF) >> 3);
        // The last three length bits sit in the top of byte 5: (207 & 7) << 5 = 224, plus 31 gives
        // 255.
        packet[5] = (byte) (((length & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
}
