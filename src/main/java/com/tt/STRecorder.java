/*
 * Keeps one recorder per process. start gives each recording its own worker thread, and
 * mRecordThread is that worker's permission to keep reading. stop clears the field and waits while
 * the worker finishes the wav file and tells the engine to score. Each buffer goes to the Callback
 * first and then to the file, so both see the same bytes. Playback is separate and uses a single
 * MediaPlayer that is replaced on each call.
 */
package com.tt;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音机:在工作线程中用AudioRecord录16kHz单声道16位PCM(与RecordSetting一致),
 * 每读到一段就交给Callback(送入引擎),同时写入wav文件。stop()后工作线程收尾,
 * 写好wav头,再调用skegn_stop让引擎给出评测结果。
 */
public class STRecorder {
    private static final String TAG = "STRecorder";
    private static final int SAMPLE_RATE = 16000;//采样率
    private static STRecorder mSTRecorder;
    /**
     * The thread that records now. A worker keeps reading while it is this thread, so stop()
     * (or a new start()) ends it.
     */
    private volatile Thread mRecordThread;
    private String mLastPath;//最近一次录音文件
    private MediaPlayer mPlayer;

    private STRecorder() {
    }

    public static synchronized STRecorder getInstance() {
        if (mSTRecorder == null) {
            mSTRecorder = new STRecorder();
        }
        return mSTRecorder;
    }

    /**
     * 开始录音
     * @param wavPath 录音文件路径
     * @param callback 每段录音数据的回调
     */
    public void start(final String wavPath, final Callback callback) {
        // Set on the caller's thread before the worker starts, so a playback() right after start
        // refers to the file being recorded.
        mLastPath = wavPath;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(wavPath, callback);
            }
        }, TAG);
        // Storing the new thread replaces any earlier one. The earlier worker then leaves its loop
        // and finishes its own file and engine stop.
        mRecordThread = thread;
        thread.start();
    }

    /**
     * 停止录音
     */
    public void stop() {
        Thread thread = mRecordThread;
        // Cleared before joining. The worker checks the field after every read, so it stops within
        // one buffer.
        mRecordThread = null;
        // If this is called from the worker itself, for example from the Callback, join would wait
        // forever. So in that case the field is only cleared, and the worker ends on its next loop
        // check.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();//等工作线程写完wav头并调用skegn_stop
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller. The worker still finishes on its
                // own, because its field is already cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(String wavPath, Callback callback) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // One buffer serves every read. The Callback gets the same array each time with only the
        // first size bytes valid, so it must copy anything it keeps.
        byte[] buffer = new byte[bufferSize];
        int dataSize = 0;
        AudioRecord audioRecord = null;
        RandomAccessFile wav = null;
        try {
            File file = new File(wavPath);
            file.getParentFile().mkdirs();
            wav = new RandomAccessFile(file, "rw");
            // Truncates any file left at the same path, so no old bytes trail a shorter recording.
            wav.setLength(0);
            wav.write(new byte[44]);//wav头,录音结束后写入
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            // Each read blocks until audio arrives. A read of zero or an error code is skipped and
            // the loop goes on.
            while (mRecordThread == Thread.currentThread()) {
                int len = audioRecord.read(buffer, 0, buffer.length);
                if (len > 0) {
                    callback.run(buffer, len);
                    wav.write(buffer, 0, len);
                    // An int counts up to about 18 hours of audio at 32000 bytes a second.
                    dataSize += len;
                }
            }
            audioRecord.stop();
            // Reached only after a normal end. If anything above throws, the file keeps the 44
            // zero bytes in place of a header.
            wav.seek(0);
            wav.write(wavHeader(dataSize));
        } catch (Exception e) {
            Log.e(TAG, "record failed: " + e);
        } finally {
            // The recorder and the file are released in all cases. Only then is the engine asked
            // for its result, whether or not recording succeeded.
            if (audioRecord != null) {
                audioRecord.release();
            }
            if (wav != null) {
                try {
                    wav.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //录音结束,通知引擎给出评测结果
        SkEgn.skegn_stop(SkEgnManager.engine);
    }

    /**
     * 16kHz单声道16位PCM的44字节wav头
     */
    private static byte[] wavHeader(int dataSize) {
        // 16000 samples a second × 2 bytes = 32000. One second of audio gives a dataSize of 32000,
        // a RIFF size of 32036 (the file length minus 8) and a 32044-byte file.
        int byteRate = SAMPLE_RATE * 2;
        byte[] header = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, header, 0, 4);
        putInt(header, 4, 36 + dataSize);
        System.arraycopy("WAVEfmt ".getBytes(), 0, header, 8, 8);
        putInt(header, 16, 16);//fmt块大小
        // Single-byte writes are enough because these little-endian fields are under 256 and their
        // upper bytes are already zero in the new array.
        header[20] = 1;//PCM
        header[22] = 1;//单声道
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        header[32] = 2;//每帧字节数
        header[34] = 16;//采样位数
        System.arraycopy("data".getBytes(), 0, header, 36, 4);
        putInt(header, 40, dataSize);
        return header;
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        // Little-endian, as wav needs: 16000 (0x3E80) is stored as 0x80, 0x3E, 0, 0.
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >> 24);
    }

    /**
     * 回放最近一次的录音
     */
    public void playback() {
        if (mLastPath != null) {
            playBackFile(mLastPath);
        }
    }

    /**
     * 回放指定路径的录音
     */
    public void playBackFile(String path) {
        if (mPlayer != null) {
            // Only one recording plays at a time; a new call ends the previous player.
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            // prepare blocks the calling thread until the file is ready. On an IOException the new
            // player stays in the field and is released on the next call.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "playback failed: " + e);
        }
    }

    public interface Callback {
        /**
         * Runs on the recording thread, once per read, before those bytes reach the file.
         */
        void run(byte[] data, int size);
    }
}
