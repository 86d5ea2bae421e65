// Stand-in for the TUTK P2P SDK: the shared queue of frames for MediaCodec decoding.
package com.tutk.IOTC;

import java.util.concurrent.ConcurrentLinkedDeque;

public class MediaCodecMonitor {
    public static final ConcurrentLinkedDeque<AVFrame> VideoFrameQueue = new ConcurrentLinkedDeque<>();
}
