/*
 * Runs a background loop that receives frames for one AV channel of a camera session, filters them
 * and puts usable ones on the channel's VideoFrameQueue for another consumer. run() polls until
 * the camera's session id and the channel's AV index are both non-negative. It then optionally
 * cleans the native video buffer, enqueues a start control (type 511) and enters the receive loop.
 * Each pass sends per-second stats to the camera's listener lists, may send periodic flow
 * statistics, and calls avRecvFrameData2 into a reused buffer. stopRunning() clears the running
 * flag and wakes any wait on the shared lock; after the loop exits, the queue is cleared and a
 * stop control (type 767) is enqueued.
 */
package com.tutk.IOTC;

import com.tutk.utils.LogUtils;

public class VideoReceiveThread extends Thread {

    private boolean startCommandSent = false;
    private final String logTag = "IOTCamera_ThreadRecvVideo";
    private final String debugTag = "Debug_ThreadRecvVideoL";
    private boolean stopCommandSent = false;
    /**
     * When true, successfully received frames that are not I-frames are reported to the
     * decode-result listeners and skipped instead of being queued; set through setWaitForIFrame.
     */
    private boolean waitForIFrame = false;
    /**
     * When true, the native video buffer for the AV index is cleaned once, just before the start
     * command is sent.
     */
    private boolean clearVideoBufOnStart = false;
    private boolean paused = false;
    private AVChannel channel;
    private Camera camera = null;
    /**
     * When true, the start control is not enqueued, so the loop only receives what the device
     * already sends.
     */
    private boolean noStartCommand = false;
    /**
     * Loop condition for both the readiness wait and the receive loop; it starts true and
     * stopRunning() sets it false.
     */
    private volatile boolean running = true;
    /**
     * Used only as a monitor for timed waits, so that stopRunning() can cut a wait short through
     * notify().
     */
    private final Object lock = new Object();
    private int bufferSize = 0;

    public VideoReceiveThread(AVChannel channel, boolean clearBuf, final Camera camera) {
        this.channel = channel;
        // Caps the channel's frame queue at 1500 frames before any frame is received.
        channel.VideoFrameQueue.setMaxFrames(1500);
        clearVideoBufOnStart = clearBuf;
        this.camera = camera;
        bufferSize = 3 * 1024 * 1024;
    }

    /**
     * Clears the flag before notifying, so a thread woken from lock.wait re-checks its loop
     * condition and sees it cleared. A Thread.sleep in the loop is not woken by this and runs its
     * full length first.
     */
    public void stopRunning() {
        running = false;
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public void run() {
        // Both checks return at once, so a thread started without a camera or
        // channel ends without sending any command.
        if (camera == null) {
            LogUtils.E(logTag, "===ThreadRecvVideo mCamera==null exit===");
            return;
        }
        if (channel == null) {
            LogUtils.E(logTag, "===ThreadRecvVideo mAVChannel==null exit===");
            return;
        }

        LogUtils.I(logTag, "===ThreadRecvVideo start=== channel = " + channel.getChannel());

        try {
            System.gc();

            // wait until the session and the AV channel are ready
            while (running && ((camera.getSessionId() < 0) || (channel.getAVIndex() < 0))) {
                try {
                    synchronized (lock) {
                        lock.wait(100);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The byte counters accumulate over one second and are reported and zeroed by the
            // per-second block in the loop.
            channel.VideoBPS = 0;
            // The 24-byte frame info header is read at fixed offsets: a little-endian codec id at
            // 0, byte 2 as the I/P marker in the logs, and a little-endian int timestamp at 12.
            byte[] frameInfoOut = new byte[24];
            // The receive buffer is reused on every call, so each accepted frame is copied into
            // its own array sized to the frame before being queued or passed on.
            byte[] buffer = new byte[16384000];
            // Single-element arrays serve as out-parameters for the native receive call.
            int[] nextFrameNoOut = new int[1];
            long preTime = System.currentTimeMillis(), preTimeFlow = System.currentTimeMillis();
            byte HRES = 0;
            camera.setQueuedFrameCount(0);

            // frameCount counts every receive that yielded frame data, complete or not;
            // incompleteFrameCount counts the ones rejected; averageTempCount holds the valid
            // count at the last 10-second log.
            int frameCount = 0;
            int incompleteFrameCount = 0;
            int averageTempCount = 0;
            long average_preTime = System.currentTimeMillis();
            int[] outBufSize = new int[1];
            int[] outFrmSize = new int[1];
            int[] outFrmInfoBufSize = new int[1];

            if ((camera.getSessionId() >= 0) && (channel.getAVIndex() >= 0) && clearVideoBufOnStart) {
                AVAPIs.avClientCleanVideoBuf(channel.getAVIndex());
            }
            channel.VideoFrameQueue.clear();
            LogUtils.I(logTag, "bIsRunning = " + running + ", channel = " + channel.getChannel() + ", sid = " + camera.getSessionId() + ", avIndex = " + channel.getAVIndex());
            // running is re-checked because stopRunning() can end the readiness wait early; in
            // that case no start command is sent.
            if (running && (camera.getSessionId() >= 0) && (channel.getAVIndex() >= 0) && !noStartCommand) {
                LogUtils.I(logTag, "Send 'IOTYPE_USER_IPCAM_START' command.");
                camera.setStreamStartTime(System.currentTimeMillis());
                if (channel.getIOCtrlQueue() != null) {
                    channel.getIOCtrlQueue().enqueue(channel.getAVIndex(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(channel.getChannel()));
                }
                LogUtils.I(logTag, "Send 'IOTYPE_USER_IPCAM_START' command.(Done)   sid = " + camera.getSessionId() + ", avIndex = " + channel.getAVIndex());
                startCommandSent = true;
            }

            channel.videoFrmCount = 0;
            // 查看音视频解码是否帧序混乱的一个标致.
            long lastFrameNo = 0x0FFFFFFF;
            int res;
            int flowFrameCount = 0;
            int flowFrameSize = 0;
            int flowBufSize = 0;
            // If the session id or AV index turns negative, the receive steps are skipped, but the
            // loop keeps running until stopRunning().
            while (running) {
                if ((camera.getSessionId() >= 0) && (channel.getAVIndex() >= 0)) {
                    // Stats are reported at most once per second, measured from the last report.
                    if (((System.currentTimeMillis() - preTime) > 1000)) {
                        preTime = System.currentTimeMillis();
                        // FPS
                        long tTime = preTime - channel.startRecvVideoTime;

                        // The cast binds before the division, so the elapsed milliseconds become
                        // int and then whole seconds: 5500 ms gives 5, and 150 frames give
                        // VideoAllFPS 30.
                        int iVideoAllTime = (int) tTime / 1000;
                        if (iVideoAllTime != 0) {
                            channel.VideoAllFPS = channel.videoFrmCount / iVideoAllTime;
                        }
                        for (int i = 0; i < camera.getIOTCListeners().size(); i++) {
                            // Bytes summed over the last second times 8 over 1024 gives kbit/s:
                            // 64000 bytes reports 500.
                            camera.getIOTCListeners().get(i).receiveFrameInfo(camera, channel.getChannel(), (channel.AudioBPS + channel.VideoBPS) * 8 / 1024, channel.VideoFPS, HRES, frameCount, incompleteFrameCount);
                        }
                        for (int i = 0; i < camera.getSimpleIOTCListeners().size(); i++) {
                            camera.getSimpleIOTCListeners().get(i).receiveFrameInfo(camera, channel.getChannel(), (channel.AudioBPS + channel.VideoBPS) * 8 / 1024, channel.VideoFPS, HRES, frameCount, incompleteFrameCount);
                        }
                        // The session check runs only when KY listeners exist, since only their
                        // callback uses stSInfo.Mode.
                        if (camera.getKYSDKListeners().size() > 0) {
                            St_SInfo stSInfo = new St_SInfo();
                            IOTCAPIs.IOTC_Session_Check(camera.getSessionId(), stSInfo);
                            for (int i = 0; i < camera.getKYSDKListeners().size(); i++) {
                                camera.getKYSDKListeners().get(i).TK_DecodeVideoFramInfo(camera.getDevUID(), channel.getChannel(), stSInfo.Mode, channel.mVideoWith, channel.mVideoHeight, channel.VideoFPS, channel.VideoBPS * 8 / 1024, channel.AudioBPS * 8 / 1024, HRES, frameCount, incompleteFrameCount, channel.isHwDecode());
                            }
                        }
                        // Zeroing these makes the next report cover only the following second's
                        // bytes.
                        channel.VideoFPS = channel.AudioBPS = channel.VideoBPS = 0;
                    }

                    // flowInfoInterval is in seconds; with 5, flow stats are sent after more than
                    // 5000 ms since the last send, and 0 or less disables them.
                    if ((channel.flowInfoInterval > 0) && ((System.currentTimeMillis() - preTimeFlow) > (channel.flowInfoInterval * 1000))) {
                        // The millisecond clock is narrowed to int, so only its low 32 bits are
                        // sent.
                        int tempTime = (int) System.currentTimeMillis();

                        // Sends control 914 with the window's frame count, frames not yet decoded
                        // (count minus the camera's decoded count), summed frame and buffer sizes,
                        // and the time.
                        camera.TK_sendIOCtrlToChannel(channel.getChannel(), 914, AVIOCTRLDEFs.SMsgAVIoctrlCurrentFlowInfo.parseContent(channel.getChannel(),
                                flowFrameCount, flowFrameCount - camera.getFlowDecodedCount(), flowFrameSize, flowBufSize, tempTime));

                        // Resetting the decoded count together with the local counters keeps both
                        // sides of the difference in the same window.
                        camera.setFlowDecodedCount(0);
                        preTimeFlow = System.currentTimeMillis();
                        flowFrameCount = flowFrameSize = flowBufSize = 0;
                    }

                    // A negative result is an error code; a non-negative result is used below as
                    // the byte length of the frame in buffer.
                    res = AVAPIs.avRecvFrameData2(channel.getAVIndex(), buffer, buffer.length, outBufSize, outFrmSize, frameInfoOut, frameInfoOut.length, outFrmInfoBufSize, nextFrameNoOut);

                    // Codes -20015, -20016 and -20012 pause for 3000 ms, 3000 ms and 4 ms, and
                    // -20001 retries at once. Only the lock waits can be cut short by
                    // stopRunning(). -20003 and -20014 count as incomplete frames, and -20013 is
                    // inspected further.
                    if (res < 0) {
                        if (res == -20015) {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else if (res == -20016) {
                            try {
                                synchronized (lock) {
                                    lock.wait(3000);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else if (res == AVAPIs.AV_ER_DATA_NOREADY) {
                            try {
                                synchronized (lock) {
                                    lock.wait(4);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else if (res == -20001) {
                            continue;
                        } else if (res == -20003 || res == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
                            frameCount++;
                            incompleteFrameCount++;
                            flowFrameCount++;
                        } else if (res == -20013) {
                            flowBufSize += outBufSize[0];
                            flowFrameSize += outFrmSize[0];
                            frameCount++;
                            flowFrameCount++;
                            channel.VideoBPS += outBufSize[0];
                            // a frame that arrived whole despite the error code may still be queued
                            if (outFrmInfoBufSize[0] != 0 && outFrmSize[0] == outBufSize[0] && frameInfoOut[2] != 0) {
                                byte[] videoData = new byte[outFrmSize[0]];
                                System.arraycopy(buffer, 0, videoData, 0, outFrmSize[0]);
                                // The codec id is read as little-endian from offset 0; codecs 79
                                // and 76 are counted incomplete on this path, even though the
                                // success path queues them.
                                short frameCodecId = Packet.byteArrayToShort_Little(frameInfoOut, 0);
                                if (frameCodecId == 79 || frameCodecId == 76) {
                                    incompleteFrameCount++;
                                    continue;
                                }
                                if (frameCodecId == 78 || frameCodecId == 80 || frameCodecId == 81 || frameCodecId == 82) {
                                    if (outFrmInfoBufSize[0] == 0 || outFrmSize[0] != outBufSize[0] || frameInfoOut[2] == 0) {
                                        incompleteFrameCount++;
                                        LogUtils.I(logTag, (frameInfoOut[2] == 0 ? "P" : "I") + " frame, outFrmSize(" + outFrmSize[0] + ") = " + outFrmSize[0] + " > outBufSize(" + outBufSize[0] + ")");
                                        continue;
                                    }
                                    AVFrame videoFrame = new AVFrame(nextFrameNoOut[0], (byte) 0, frameInfoOut, videoData, outFrmSize[0]);
                                    // A frame is queued if it is an I-frame or directly follows
                                    // the last queued number. With lastFrameNo 41, frame 42 is
                                    // queued; frame 43 is then dropped if 42 was lost, and so is
                                    // every later non-I-frame until an I-frame resets the
                                    // sequence.
                                    if (videoFrame.isIFrame() || (nextFrameNoOut[0] == (lastFrameNo + 1))) {
                                        lastFrameNo = nextFrameNoOut[0];
                                        camera.setQueuedFrameCount(camera.getQueuedFrameCount() + 1);
                                        channel.VideoFrameQueue.addFrame(videoFrame);
                                    } else {
                                        incompleteFrameCount++;
                                    }
                                } else {
                                    incompleteFrameCount++;
                                }
                            } else {
                                incompleteFrameCount++;
                                LogUtils.I(logTag, (frameInfoOut[2] == 0 ? "P" : "I") + " frame, outFrmSize(" + outFrmSize[0] + ") = " + outFrmSize[0] + " > outBufSize(" + outBufSize[0] + ")");
                                continue;
                            }
                        }
                    } else {     // res >= 0,  receiving (audio/video) data success.

                        // Frame-info listeners see every successfully received header, before the
                        // I-frame wait and the order checks.
                        if (camera.getFrameDataInfoListener() != null) {
                            camera.getFrameDataInfoListener().frameDataInfo(channel.getChannel(), frameInfoOut);
                        }

                        if (camera.getSimpleFrameDataInfoListener() != null) {
                            camera.getSimpleFrameDataInfoListener().frameDataInfo(channel.getChannel(), frameInfoOut);
                        }

                        // Bytes and frameCount include frames that are later skipped or dropped
                        // for ordering.
                        channel.VideoBPS += outBufSize[0];
                        frameCount++;
                        // A skipped frame is reported with the timestamp at offset 12. It is not
                        // counted as incomplete and is left out of the flow statistics.
                        if (waitForIFrame && !AVFrame.parseIfIFrame(frameInfoOut)) {  //非I帧
                            if (camera.getDecodeResultListener() != null) {
                                camera.getDecodeResultListener().onDecodeResult(camera, channel.getChannel(), nextFrameNoOut[0], Packet.byteArrayToInt_Little(frameInfoOut, 12), false, true, false, true);
                            }

                            if (camera.getSimpleDecodeResultListener() != null) {
                                camera.getSimpleDecodeResultListener().onDecodeResult(camera, channel.getChannel(), nextFrameNoOut[0], Packet.byteArrayToInt_Little(frameInfoOut, 12), false, true, false, true);
                            }
                            continue;  //非I帧，等待下一帧
                        } else {
                            byte videoData[];
                            try {
                                // If the copy cannot be allocated, the frame is dropped after a GC
                                // request without touching any counter beyond those already
                                // updated.
                                videoData = new byte[res];
                            } catch (OutOfMemoryError e) {
                                LogUtils.E(logTag, "[OutOfMemoryError]-Thread = " + getName() + ", OutOfMemoryError:" + e);
                                System.gc();
                                continue;
                            }
                            System.arraycopy(buffer, 0, videoData, 0, res);

                            // KY listeners receive the copied frame data before codec and order
                            // filtering, so they also see frames that are never queued.
                            if (channel.isOutputFrameData()) {
                                for (int i = 0; i < camera.getKYSDKListeners().size(); i++) {
                                    camera.getKYSDKListeners().get(i).TK_ReceiveFrameData(camera, channel.getChannel(), frameInfoOut, videoData);
                                }
                            }

                            channel.videoFrmCount++;
                            // Set once, by the first copied frame; it is the base of the
                            // average-FPS calculation above.
                            if (channel.startRecvVideoTime == 0) {
                                channel.startRecvVideoTime = System.currentTimeMillis();
                            }

                            AVFrame videoFrame = new AVFrame(nextFrameNoOut[0], (byte) 0, frameInfoOut, videoData, videoData.length);
                            short codecId = videoFrame.getCodecId();
                            // HRES keeps the value from the latest frame and is sent in the next
                            // per-second report.
                            HRES = videoFrame.getOnlineNum();
                            channel.mVideoCodec = codecId;
                            // The parser buffer is refreshed from I-frames and codec-79 frames
                            // only.
                            if ((videoFrame.isIFrame() || (codecId == 79)) && (camera.getParser(channel.getChannel()) != null)) {
                                camera.getParser(channel.getChannel()).setParserBuffer(videoFrame.frmData);
                            }
                            // Only these codec ids can be queued; other frames are still counted
                            // in the flow statistics below.
                            if ((codecId == 78) || (codecId == 80) || (codecId == 76) || (codecId == 79) || (codecId == 81) || (codecId == 82)) {
                                // Codec 79 frames skip the order check and also reset lastFrameNo,
                                // so the next frame must follow them.
                                if (videoFrame.isIFrame() || (nextFrameNoOut[0] == (lastFrameNo + 1)) || (codecId == 79)) {
                                    lastFrameNo = nextFrameNoOut[0];

                                    camera.setQueuedFrameCount(camera.getQueuedFrameCount() + 1);
                                    channel.VideoFrameQueue.addFrame(videoFrame);
                                } else {
                                    if (camera.getDecodeResultListener() != null) {
                                        camera.getDecodeResultListener().onDecodeResult(camera, channel.getChannel(), nextFrameNoOut[0], videoFrame.getTimeStamp(), false, true, videoFrame.isIFrame(), true);
                                    }

                                    if (camera.getSimpleDecodeResultListener() != null) {
                                        camera.getSimpleDecodeResultListener().onDecodeResult(camera, channel.getChannel(), nextFrameNoOut[0], videoFrame.getTimeStamp(), false, true, videoFrame.isIFrame(), true);
                                    }
                                    // lastFrameNo is unchanged here, so the log shows the last
                                    // queued number, not this frame's predecessor.
                                    LogUtils.I(logTag, "Incorrect frame no(" + nextFrameNoOut[0] + "), prev:" + lastFrameNo + " -> drop frame   isIFrame:" + videoFrame.isIFrame());
                                }
                            }
                            // These flow counters also include frames dropped by the order check
                            // above.
                            flowBufSize += outBufSize[0];
                            flowFrameSize += outFrmSize[0];
                            flowFrameCount++;
                        }
                    }
                }

                // Every 10 s, the valid-frame delta is divided by elapsed time: 900 valid now, 600
                // last time, over 10000 ms gives 300 * 1000 / 10000 = 30 fps.
                if ((System.currentTimeMillis() - average_preTime) > 10000) {
                    int validFrameCount = frameCount - incompleteFrameCount;
                    LogUtils.I(logTag, "Average FPS:" + ((validFrameCount - averageTempCount) * 1000L / (System.currentTimeMillis() - average_preTime)) + "------in this 10 seconds.");
                    LogUtils.I(logTag, "Frame count:" + frameCount + ",Incomplete Frame:" + incompleteFrameCount + ",(in this 10 seconds)");
                    average_preTime = System.currentTimeMillis();
                    averageTempCount = validFrameCount;
                }
            }

            // Clearing the queue after the loop stops the consumer from decoding leftover frames
            // of this stream.
            channel.VideoFrameQueue.clear();
            // The stop control is only enqueued while the session and AV index are still valid and
            // an IO control queue exists.
            if ((camera.getSessionId() >= 0) && (channel.getAVIndex() >= 0) && !stopCommandSent && channel.getIOCtrlQueue() != null) {
                channel.getIOCtrlQueue().enqueue(channel.getAVIndex(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(channel.getChannel()));
            }
            LogUtils.I(logTag, "===ThreadRecvVideo2 exit===");
        } catch (OutOfMemoryError e) {
            LogUtils.E(logTag, "OutOfMemoryError GC");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Boolean argument is unboxed on assignment, so it must not be null.
     */
    public void setWaitForIFrame(Boolean waitForIFrame) {
        this.waitForIFrame = waitForIFrame;
    }
}
