/*
 * Plays PCM audio for a camera through the PcmAudioTrack stored on the camera, which serves both
 * as the output track and as the frame queue this thread polls. run() creates the track, then
 * polls frames, sleeping 4 ms when none are queued, skipping frames while the track is not
 * initialised or more than 1.5 s is buffered, and otherwise passing them to playAudioData.
 * playAudioData writes only while playback is enabled, feeds the samples to the echo canceler when
 * enabled, and reports to listeners at most once a second. When run() ends the track is stopped
 * and released.
 */
package com.tutk.IOTC;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.tutk.libSLC.AcousticEchoCanceler;
import com.tutk.utils.LogUtils;

public class AudioPlayThread extends Thread {
    private final String debugTag = "Debug_ThreadPlayAudioI";
    private final String logTag = "IOTCamera_ThreadPlayAudio";

    private Camera camera;
    private AVChannel avChannel;
    private volatile boolean running = true;
    /**
     * audioTrackReady records that initAudioTrack succeeded on this thread; playbackEnabled gates
     * every write and is false until setPlaybackEnabled(true).
     */
    private boolean audioTrackReady = false, playbackEnabled = false, dataReceived = false;
    private int sampleRate, channels, bitFormat;
    private long lastReportTime = 0;

    public AudioPlayThread(Camera camera, AVChannel channel, int sampleHz, int channelCount, int bitWidth) {
        this.camera = camera;
        this.avChannel = channel;
        this.sampleRate = sampleHz;
        this.channels = channelCount;
        this.bitFormat = bitWidth;
    }

    /**
     * Synchronized with initAudioTrack on this object; acts only when the camera's init flag is
     * set, and clears the track reference so a later initAudioTrack can build a new one.
     */
    private synchronized void releaseAudioTrack() {
        if (camera.isAudioTrackInit()) {
            if (camera.getAudioTrack() != null) {
                camera.getAudioTrack().stop();
                camera.getAudioTrack().release();
                camera.setAudioTrack(null);
            }
            camera.setAudioTrackInit(false);
        }
    }

    public void requestStop() {
        this.running = false;
    }

    @Override
    public void run() {
        LogUtils.I(logTag, "---ThreadPlayAudio start---");
        PcmAudioTrack.Frame frame = null;
        while (running) {
            // Retried on every pass until it returns true; each attempt also empties the track's
            // queue, so frames queued before the track was ready are discarded.
            if (this.audioTrackReady == false) {
                this.audioTrackReady = initAudioTrack(sampleRate, channels, bitFormat);
                if (camera.getAudioTrack() != null)
                    camera.getAudioTrack().clear();
            }
            try {
                frame = camera.getAudioTrack().poll();
            } catch (Exception e) {
                LogUtils.E(debugTag,
                        "removeHead----getAudioBuffTime   mAuFrame==null:"
                                + (frame == null));
                e.printStackTrace();
            }

            if (frame == null) {
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // In this skip and the next, the frame already polled is discarded, not put back.
                if (!camera.isAudioTrackInit()) {
                    LogUtils.E(logTag, "ThreadPlayAudio audioPlay isInitAudioTrack:"
                            + camera.isAudioTrackInit());
                    continue;
                }
                if (camera.getAudioTrack().getBufferedTime() > 1500) { // 超过1.5S开始丢帧
                    LogUtils.I(debugTag, " 超过1.5S开始丢帧");
                    continue;
                }
                playAudioData(frame.getData(), frame.getSize(), false);
            }
        }
        releaseAudioTrack();
        LogUtils.I(logTag, "---ThreadPlayAudio end---");
    }

    public void setPlaybackEnabled(boolean playbackEnabled) {
        this.playbackEnabled = playbackEnabled;
    }

    /**
     * raw set to true bypasses the echo canceler; run() always passes false. The canceler is
     * created and opened lazily with the track's sample rate and 8 or 16 bits taken from its
     * encoding.
     */
    public void playAudioData(byte[] data, int size, boolean raw) {
        if (playbackEnabled && camera != null && avChannel != null) {
            // the played samples feed the echo canceler
            if (camera.isEchoCancelEnabled() && camera.getAudioRecorder() != null && !raw) {
                if (camera.getEchoCanceler() == null) {
                    camera.setEchoCanceler(new AcousticEchoCanceler());
                    camera.getEchoCanceler()
                            .Open(camera.getAudioTrack().getSampleRate(), camera.getAudioTrack().getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16);
                }
                camera.getEchoCanceler().Capture(data, size);
            }

            dataReceived = true;
            // dataReceived is set just before, so listeners are always told true; lastReportTime
            // limits the report to once a second.
            if (System.currentTimeMillis() - lastReportTime > 1000) {
                lastReportTime = System.currentTimeMillis();
                for (int i = 0; i < camera.getIOTCListeners().size() && i < camera.getIOTCListeners().size(); i++) {
                    camera.getIOTCListeners().get(i).retStartListen(camera, avChannel.getChannel(), dataReceived);
                }

                for (int i = 0; i < camera.getSimpleIOTCListeners().size() && i < camera.getSimpleIOTCListeners().size(); i++) {
                    camera.getSimpleIOTCListeners().get(i).retStartListen(camera, avChannel.getChannel(), dataReceived);
                }
            }

            if (camera.getAudioTrack() != null)
                camera.getAudioTrack().write(data, 0, size);
        }
    }

    /**
     * Returns false without changes if the camera already has an initialised track. Channel value
     * 1 selects stereo and any other value mono; bit value 1 selects 16-bit and any other 8-bit,
     * so (44100, 0, 1) builds a mono 16-bit track with the platform's minimum buffer size.
     */
    private synchronized boolean initAudioTrack(int sampleRate, int nChannelVal, int bitVal) {
        if (camera.isAudioTrackInit())
            return false;

        int nChannel = (nChannelVal == 1) ? AudioFormat.CHANNEL_OUT_STEREO
                : AudioFormat.CHANNEL_OUT_MONO;
        int bit = (bitVal == 1) ? AudioFormat.ENCODING_PCM_16BIT
                : AudioFormat.ENCODING_PCM_8BIT;
        int mBufferSize = AudioTrack
                .getMinBufferSize(sampleRate, nChannel, bit);
        // An unsupported rate, channel or encoding makes getMinBufferSize return an error code, so
        // no track is built.
        if (mBufferSize == AudioTrack.ERROR_BAD_VALUE
                || mBufferSize == AudioTrack.ERROR) {
            return false;
        }
        try {
            LogUtils.I(logTag, String.format("Audio Track : %s Hz , %d ch , %d format", sampleRate,
                    nChannel == AudioFormat.CHANNEL_OUT_MONO ? 1 : 2,
                    bit == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8));

            camera.setAudioTrack(new PcmAudioTrack(AudioManager.STREAM_MUSIC, sampleRate, nChannel, bit, mBufferSize, AudioTrack.MODE_STREAM));

            LogUtils.I(logTag, "init AudioTrack with SampleRate:" + sampleRate + " "
                    + (bitVal == 1 ? 16 : 8) + "bit "
                    + (nChannelVal == 1 ? "Stereo" : "Mono"));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }

        camera.getAudioTrack().setStereoVolume(1.0F, 1.0F);
        // The init flag is set last, so releaseAudioTrack and the frame loop treat the track as
        // usable only after play() has been called.
        camera.getAudioTrack().write(new byte[0], 0, 0);
        camera.getAudioTrack().play();
        camera.setAudioTrackInit(true);

        return true;
    }
}
