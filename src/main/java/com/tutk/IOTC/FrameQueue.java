/*
 * A FIFO of AVFrames whose methods all lock the queue, and each of those methods keeps frameCount
 * in step with the list. maxFrames defaults to 1500 and is checked only when a frame is added.
 */
package com.tutk.IOTC;

import com.tutk.utils.LogUtils;

import java.util.LinkedList;

public class FrameQueue {

    private final String tag = "a";

    /**
     * Public, so direct use skips both the lock and frameCount.
     */
    public volatile LinkedList<AVFrame> frames = new LinkedList<>();
    private volatile int frameCount = 0;
    private volatile int maxFrames = 1500;

    public synchronized void setMaxFrames(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    public synchronized void clear() {
        if (!this.frames.isEmpty())
            this.frames.clear();
        this.frameCount = 0;
    }

    public synchronized AVFrame pollFrame() {
        if (this.frameCount == 0)
            return null;
        AVFrame frame = this.frames.removeFirst();
        this.frameCount --;
        return frame;
    }

    public synchronized int getFrameCount() {
        return this.frameCount;
    }

    public synchronized void addFrame(AVFrame frame) {
        if (this.frameCount > this.maxFrames) {
            boolean isIFrame = true;
            while (!this.frames.isEmpty()) {
                AVFrame head = this.frames.get(0);
                if (isIFrame) {
                    if (head.isIFrame()) {
                        LogUtils.I(tag, "drop I frame");
                    } else {
                        LogUtils.I(tag, "drop p frame");
                    }
                    this.frames.removeFirst();
                    this.frameCount -= 1;
                } else {
                    if (head.isIFrame())
                        break;
                    LogUtils.I(tag, "drop p frame");
                    this.frames.removeFirst();
                    this.frameCount -= 1;
                }
                isIFrame = false;
            }
        }
        this.frames.addLast(frame);
        this.frameCount += 1;
    }

}
