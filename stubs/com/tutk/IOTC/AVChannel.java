// Stand-in for the TUTK P2P SDK: an AV channel of a Camera session, with its counters and queues.
package com.tutk.IOTC;

import java.util.LinkedList;

public class AVChannel {
    private final int channel;
    private final Queue ioCtrlQueue = new Queue();
    public final Queue AudioFrameQueue = new Queue();
    public final FrameQueue VideoFrameQueue = new FrameQueue();
    public int AudioBPS, VideoBPS, VideoFPS, VideoAllFPS, videoFrmCount, mVideoWith, mVideoHeight, flowInfoInterval;
    public short mVideoCodec;
    public long startRecvVideoTime;
    public boolean isSnapshot;
    public String snapPath;
    public IHardSnapshot mIHardSnapshot;
    public Thread threadOnlyRecvAudioData;

    AVChannel(int channel) {
        this.channel = channel;
    }

    public int getChannel() { return channel; }

    /** No AV session is open in the stand-in. */
    public int getAVIndex() { return -1; }

    public Queue getIOCtrlQueue() { return ioCtrlQueue; }

    public boolean isOutputFrameData() { return false; }

    public boolean isHwDecode() { return true; }

    public static class Queue extends LinkedList<Object[]> {
        public synchronized void enqueue(int avIndex, int type, byte[] data) {
            add(new Object[]{avIndex, type, data});
        }

        public synchronized void removeAll() {
            clear();
        }
    }
}
