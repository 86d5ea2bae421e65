/*
 * Extends AudioTrack with a queue of PCM frames and a running total of their bytes, used to
 * estimate how much audio is buffered. The constructor derives the channel count, sample bits and
 * a kbPerSecond rate from the same arguments it passes to AudioTrack. enqueue, poll and clear keep
 * queuedBytes in step with the queue contents.
 */
package com.tutk.IOTC;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.LinkedList;

public class PcmAudioTrack extends AudioTrack {

    private final String tag = "i";

    private int sampleBits;
    private int channels;

    private int sampleRate;

    private int kbPerSecond;

    private volatile LinkedList<Frame> queue;
    private int queuedBytes;


    public int getBufferedTime() {
        // The check avoids dividing by zero. With kbPerSecond 250 and 3200 queued bytes, the
        // result is 3200 / 250 = 12.
        if (getKbPerSecond() != 0) {
            return queuedBytes / getKbPerSecond();
        }
        return 0;
    }

    public int getKbPerSecond() {
        return kbPerSecond;
    }

    public Frame poll() {
        if (queue.size() == 0) {
            return null;
        }
        Frame frame = queue.pollFirst();

        if (frame != null) {
            queuedBytes -= frame.size;
            // Clamping keeps the total at zero or above.
            if (queuedBytes < 0) {
                queuedBytes = 0;
            }
        }

        return frame;
    }

    /**
     * 音频配置
     *
     * @param channelConfig 声道
     * @param format        位深
     * @param sampleRate    采样率
     */
    private void configure(int channelConfig, int format, int sampleRate) {
        this.sampleRate = sampleRate;

        switch (channelConfig) {
            case AudioFormat.CHANNEL_OUT_STEREO:
                channels = 2;
                break;

            case AudioFormat.CHANNEL_OUT_MONO:
            // Any channel mask other than stereo counts as one channel, and any encoding other
            // than 8-bit counts as 16 bits.
            default:
                channels = 1;
                break;
        }

        switch (format) {
            case AudioFormat.ENCODING_PCM_8BIT:
                sampleBits = 8;
                break;

            case AudioFormat.ENCODING_PCM_16BIT:
            default:
                sampleBits = 16;
                break;
        }

        // For example, 16000 Hz, 16 bits and mono give 16000 * 16 * 1 / 1024 = 250. Integer
        // division drops any remainder, so 44100 Hz stereo at 16 bits gives 1378.
        kbPerSecond = (sampleRate * sampleBits * channels / 1024);
    }

    @Override
    public int getAudioFormat() {
        return super.getAudioFormat();
    }

    /**
     * 清空队列
     */
    public void clear() {
        queue.clear();
        queuedBytes = 0;
    }

    /**
     * 添加数据
     * @param f 帧数据
     */
    public void enqueue(Frame f) {
        queue.add(f);
        queuedBytes += f.size;
    }

    public static class Frame {

        public Frame(byte[] data, int size) {

            this.data = data;
            this.size = size;
        }

        public int getSize() {
            return size;
        }

        public byte[] getData() {
            return data;
        }

        private byte[] data;
        private int size;
    }

    public PcmAudioTrack(int streamType, int sampleRate, int channelConfig, int audioFormat,
            int bufferSizeInBytes, int mode) {
        super(streamType, sampleRate, channelConfig, audioFormat, bufferSizeInBytes, mode);

        sampleBits = 0;
        channels = 0;

        this.sampleRate = 0;
        kbPerSecond = 0;

        queue = new LinkedList<>();
        queuedBytes = 0;

        // configure runs last so it overwrites the zeros set above with values derived from the
        // constructor arguments.
        configure(channelConfig, audioFormat, sampleRate);
    }
}
