/*
 * Receives video frames from one AV channel of a camera session on its own thread and fans them
 * out to the MediaCodec frame queue, listeners, a local recorder and a snapshot hook. run() first
 * waits on the camera's session lock until both the session id and the channel's AV index are
 * non-negative, optionally cleans the client buffer and enqueues an IPCAM_START control, then
 * loops on avRecvFrameData2 until the running flag is cleared. Counters kept on the channel
 * (VideoBPS, AudioBPS, VideoFPS) grow on the receive path and are reported, then zeroed, once a
 * second. On exit the channel's video size is reset and IPCAM_STOP is enqueued.
 */
package com.tutk.IOTC;

import com.tutk.utils.LogUtils;

public class MediaCodecVideoReceiver extends Thread {
    private final String debugTag = "Debug_ThreadMediaCodecRecvVideoF";
    private final String logTag = "IOTCamera_ThreadMediaCodecRecvVideo";

    /**
     * Set true by run() once it starts; both loops in run() spin while it is true, and
     * waitUntilStarted clears it, so it serves as both the start signal and the stop request.
     */
    private volatile boolean running = false;

    private AVChannel avChannel;
    /**
     * When true, avClientCleanBuf is called once before the START command, so frames already
     * buffered for the channel are discarded instead of decoded.
     */
    private boolean cleanBufferBeforeRecv;
    private boolean skipIpcamStart = false;
    private boolean skipIpcamStop = false;
    /**
     * While true, every frame that is not an I-frame is reported to the decode-result listeners as
     * dropped and skipped before any copy, queueing or recording.
     */
    private boolean dropNonIFrames;
    private boolean ipcamStartSent = false;
    private Camera camera;

    public MediaCodecVideoReceiver(AVChannel channel, boolean cleanBuffer, Camera currentCamera) {
        dropNonIFrames = false;

        avChannel = channel;
        cleanBufferBeforeRecv = cleanBuffer;
        this.camera = currentCamera;
    }

    /**
     * Polls every 500 ms until run() has set running, then clears it again; because both loops in
     * run() test that flag, the thread leaves its wait or receive loop at the next check, so
     * returning from here also asks the thread to stop. Interruption is only logged and does not
     * end the wait, and if run() returned on a null camera the flag is never set and this keeps
     * polling.
     */
    public void waitUntilStarted() {
        while (running == false) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        running = false;
    }

    @Override
    public void run() {
        LogUtils.I(logTag, "===ThreadMediaCodecRecvVideo start===");
        // A null camera ends the thread before the running flag is ever set.
        if (camera == null) {
            LogUtils.E(logTag, "===ThreadMediaCodecRecvVideo mCamera==null exit===");
            return;
        } else {
            Runtime.getRuntime().gc();
        }

        running = true;
        // Waits in 100 ms steps on the session lock, so a notify on that lock wakes it early; if
        // the flag is cleared first, the receive loop is skipped and only the closing cleanup
        // runs.
        while (running) {
            if (camera.getSessionId() < 0 || avChannel.getAVIndex() < 0) {
                try {
                    synchronized (camera.getSessionLock()) {
                        camera.getSessionLock().wait(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                break;
        }

        avChannel.VideoBPS = 0;
        // This buffer is reused by every receive, so each kept frame is copied out before the next
        // call overwrites it; its length is passed to the receive call as the capacity.
        byte[] data = new byte[1024 * 1000];
        byte[] frmInfo = new byte[24];
        int[] outFrmNo = new int[1];
        // fps_count_start_time drives the once-a-second listener report; last_report_time drives
        // the ten-second log.
        long fps_count_start_time = System.currentTimeMillis();
        long last_report_time = System.currentTimeMillis();
        int total_frame_count = 0;
        int[] nActualFrameSize = new int[1];
        int[] nExpectedFrameSize = new int[1];
        int[] nOutBufSize = new int[1];

        camera.setVideoFrameCount(0);

        avChannel.AudioFrameQueue.removeAll();

        if (camera.getSessionId() >= 0 && avChannel.getAVIndex() >= 0) {
            if (cleanBufferBeforeRecv)
                AVAPIs.avClientCleanBuf(avChannel.getAVIndex());
        }

        // START is sent only while still running with valid ids; the log timer restarts from the
        // start time so the first ten-second average is measured from the request.
        if (running && camera.getSessionId() >= 0 && avChannel.getAVIndex() >= 0 && !skipIpcamStart) {
            LogUtils.I(logTag, "Send 'IOTYPE_USER_IPCAM_START' command. AVIndex = " + avChannel.getAVIndex());
            camera.setIpCamStartTime(System.currentTimeMillis());
            last_report_time = camera.getIpCamStartTime();

            if (avChannel.getIOCtrlQueue() != null)
                avChannel.getIOCtrlQueue().enqueue(
                        avChannel.getAVIndex(),
                        AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START,
                        AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(avChannel
                                .getChannel()));
            ipcamStartSent = true;
        }

        avChannel.videoFrmCount = 0;

        // Holds the number of the last frame accepted for the codec queue; a non-I-frame is
        // accepted only when its number is exactly one more.
        long nPrevFrameNo = 268435455L;

        byte onlineNum = 0;

        // Counts receive results reported as incomplete or lost; total_frame_count counts those
        // plus every successful receive, so their difference is the number of complete frames.
        int countFrameIncomplate = 0;
        int reportCount = 0;
        while (running) {
            if (camera.getSessionId() >= 0 && avChannel.getAVIndex() >= 0) {

                if ((System.currentTimeMillis() - fps_count_start_time) > 1000) {
                    fps_count_start_time = System.currentTimeMillis();
                    // Whole seconds since the first received frame: 300 frames 12,400 ms after it
                    // gives 12 s and VideoAllFPS 25. A zero result leaves VideoAllFPS unchanged,
                    // avoiding a divide by zero in the first second.
                    int elapsedSeconds = (int) (fps_count_start_time - avChannel.startRecvVideoTime) / 1000;
                    if (elapsedSeconds != 0)
                        avChannel.VideoAllFPS = avChannel.videoFrmCount
                                / elapsedSeconds;

                    // Bitrate is the byte total of audio and video over the last second in
                    // kilobits: 64,000 bytes gives 64000*8/1024 = 500. onlineNum comes from the
                    // latest frame, the two counts from the running totals.
                    for (int i = 0; i < camera.getIOTCListeners()
                            .size()
                            && i < camera.getIOTCListeners().size(); i++) {
                        camera.getIOTCListeners()
                                .get(i)
                                .receiveFrameInfo(
                                        camera,
                                        avChannel.getChannel(),
                                        (avChannel.AudioBPS + avChannel.VideoBPS) * 8 / 1024,
                                        avChannel.VideoFPS, onlineNum,
                                        total_frame_count, countFrameIncomplate);

                    }

                    for (int i = 0; i < camera.getSimpleIOTCListeners()
                            .size()
                            && i < camera.getSimpleIOTCListeners().size(); i++) {
                        camera.getSimpleIOTCListeners()
                                .get(i)
                                .receiveFrameInfo(
                                        camera,
                                        avChannel.getChannel(),
                                        (avChannel.AudioBPS + avChannel.VideoBPS) * 8 / 1024,
                                        avChannel.VideoFPS, onlineNum,
                                        total_frame_count, countFrameIncomplate);

                    }
                    // IOTC_Session_Check fills sInfo so these listeners also get the session's
                    // mode; it runs only when at least one such listener exists.
                    if (camera.getKYSDKListeners().size() > 0) {
                        St_SInfo sInfo = new St_SInfo();

                        IOTCAPIs.IOTC_Session_Check(camera.getSessionId(), sInfo);
                        for (int i = 0; i < camera.getKYSDKListeners().size(); i++) {
                            camera.getKYSDKListeners()
                                    .get(i)
                                    .TK_DecodeVideoFramInfo(
                                            camera.getDevUID(),
                                            avChannel.getChannel(),
                                            sInfo.Mode,
                                            avChannel.mVideoWith,
                                            avChannel.mVideoHeight,
                                            avChannel.VideoFPS,
                                            (avChannel.VideoBPS) * 8 / 1024,
                                            (avChannel.AudioBPS) * 8 / 1024,
                                            onlineNum, total_frame_count, countFrameIncomplate,
                                            avChannel.isHwDecode());
                        }
                    }
                    // Zeroing here makes VideoBPS, AudioBPS and VideoFPS per-second figures.
                    avChannel.AudioBPS = 0;
                    avChannel.VideoBPS = 0;
                    avChannel.VideoFPS = 0;
                }

                // A non-negative result is the size of the frame now in data, with its frame info
                // in frmInfo and its number in outFrmNo[0]; negative values are error codes
                // handled in the else branch.
                int ret = AVAPIs.avRecvFrameData2(avChannel.getAVIndex(),
                        data, data.length, nActualFrameSize,
                        nExpectedFrameSize, frmInfo, frmInfo.length,
                        nOutBufSize, outFrmNo);
                if (ret >= 0) {

                    avChannel.videoFrmCount++;
                    // The first successful frame stamps startRecvVideoTime, the base for
                    // VideoAllFPS.
                    if (avChannel.startRecvVideoTime == 0)
                        avChannel.startRecvVideoTime = System
                                .currentTimeMillis();

                    if (camera.getFrameInfoListener() != null)
                        camera.getFrameInfoListener().frameDataInfo(
                                avChannel.getChannel(), frmInfo);
                    if (camera.getSimpleFrameInfoListener() != null)
                        camera.getSimpleFrameInfoListener().frameDataInfo(
                                avChannel.getChannel(), frmInfo);
                    avChannel.VideoBPS += nActualFrameSize[0];
                    total_frame_count++;
                    // Codec id and online count are taken from every frame's info, including
                    // frames dropped below.
                    short frameCodecId = AVFrame.parseCodecId(frmInfo);
                    avChannel.mVideoCodec = frameCodecId;
                    onlineNum = AVFrame.parseOnlineNum(frmInfo);

                    // Reported with the little-endian int at byte 12 of the frame info and the
                    // I-frame flag; the continue skips the copy and every later step for this
                    // frame.
                    if (this.dropNonIFrames == true && AVFrame.parseIfIFrame(frmInfo) == false) {
                        if (camera.getDecodeResultListener() != null)
                            camera.getDecodeResultListener()
                                    .onDecodeResult(
                                            camera,
                                            avChannel.getChannel(),
                                            outFrmNo[0],
                                            Packet.byteArrayToInt_Little(
                                                    frmInfo,
                                                    12), false,
                                            true, AVFrame.parseIfIFrame(frmInfo),
                                            false);

                        if (camera.getSimpleDecodeResultListener() != null)
                            camera.getSimpleDecodeResultListener()
                                    .onDecodeResult(
                                            camera,
                                            avChannel.getChannel(),
                                            outFrmNo[0],
                                            Packet.byteArrayToInt_Little(
                                                    frmInfo,
                                                    12), false,
                                            true, AVFrame.parseIfIFrame(frmInfo),
                                            false);

                        continue;
                    }

                    byte[] frameBuf;

                    // A fresh array per frame lets the queue and listeners keep it after data is
                    // reused; if allocation fails the frame is skipped after a gc request.
                    try {
                        frameBuf = new byte[ret];
                    } catch (OutOfMemoryError e) {
                        LogUtils.E(logTag, "Thread:" + getName() + ", OutOfMemoryError:" + e);
                        Runtime.getRuntime().gc();
                        continue;
                    }

                    System.arraycopy(data, 0, frameBuf, 0, ret);

                    AVFrame avFrame = new AVFrame(outFrmNo[0], (byte) 0,
                            frmInfo, frameBuf, ret);
                    if (avChannel.isOutputFrameData() == true) {
                        for (int i = 0; i < camera.getKYSDKListeners()
                                .size()
                                && i < camera.getKYSDKListeners()
                                .size(); i++) {
                            camera.getKYSDKListeners().get(i).TK_ReceiveFrameData(camera, avChannel.getChannel(),
                                    frmInfo, frameBuf);
                        }
                    }

                    // Every I-frame is handed to the recorder's parser, whether or not it is
                    // recording and whatever its codec.
                    if (AVFrame.parseIfIFrame(frmInfo)) {
                        if (camera.getLocalRecorder(avChannel.getChannel()) != null)
                            camera.getLocalRecorder(avChannel.getChannel())
                                    .setParserBuffer(frameBuf);
                    }
                    // video codec ids passed on to the MediaCodec queue and listeners
                    if (frameCodecId == 78
                            || frameCodecId == 80
                            || frameCodecId == 76
                            || frameCodecId == 81
                            || frameCodecId == 82
                            || frameCodecId == 79) {

                        // a non-key frame that does not follow the previous one is dropped
                        if (!AVFrame.parseIfIFrame(frmInfo)
                                && outFrmNo[0] != (nPrevFrameNo + 1)
                                && frameCodecId != 79) {
                            // Dropped frames leave nPrevFrameNo unchanged, so after a gap every
                            // later non-I-frame fails too until an I-frame resynchronises: with
                            // prev 100, frames 102 and 103 are dropped, an I-frame 104 is accepted
                            // and 105 then passes. Frames with codec id 79 skip this check.
                            LogUtils
                                    .I(debugTag,
                                            "Incorrect frame no("
                                                    + outFrmNo[0]
                                                    + "), prev:"
                                                    + nPrevFrameNo
                                                    + " -> drop frame   ,parseIfIFrame:"
                                                    + AVFrame.parseIfIFrame(frmInfo));

                            if (camera.getDecodeResultListener() != null)
                                camera.getDecodeResultListener()
                                        .onDecodeResult(
                                                camera,
                                                avChannel.getChannel(),
                                                outFrmNo[0],
                                                Packet.byteArrayToInt_Little(
                                                        frmInfo,
                                                        12), false,
                                                true,
                                                AVFrame.parseIfIFrame(frmInfo),
                                                false);

                            if (camera.getSimpleDecodeResultListener() != null)
                                camera.getSimpleDecodeResultListener()
                                        .onDecodeResult(
                                                camera,
                                                avChannel.getChannel(),
                                                outFrmNo[0],
                                                Packet.byteArrayToInt_Little(
                                                        frmInfo,
                                                        12), false,
                                                true,
                                                AVFrame.parseIfIFrame(frmInfo),
                                                false);
                        } else {

                            // Accepted frames advance the sequence, count toward VideoFPS and the
                            // camera's frame count, and are appended to the shared
                            // MediaCodecMonitor queue before the listeners see them.
                            nPrevFrameNo = outFrmNo[0];
                            avChannel.VideoFPS++;

                            camera.setVideoFrameCount(camera.getVideoFrameCount() + 1);

                            MediaCodecMonitor.VideoFrameQueue.addLast(avFrame);
                            for (int i = 0; i < camera.getIOTCListeners()
                                    .size()
                                    && i < camera.getIOTCListeners().size(); i++) {
                                camera.getIOTCListeners()
                                        .get(i)
                                        .receiveFrameDataForMediaCodec(
                                                camera,
                                                avChannel.getChannel(),
                                                frameBuf,
                                                ret,
                                                outFrmNo[0],
                                                frmInfo,
                                                AVFrame.parseIfIFrame(frmInfo),
                                                frameCodecId);
                            }

                            for (int i = 0; i < camera.getSimpleIOTCListeners()
                                    .size()
                                    && i < camera.getSimpleIOTCListeners().size(); i++) {
                                camera.getSimpleIOTCListeners()
                                        .get(i)
                                        .receiveFrameDataForMediaCodec(
                                                camera,
                                                avChannel.getChannel(),
                                                frameBuf,
                                                ret,
                                                outFrmNo[0],
                                                frmInfo,
                                                AVFrame.parseIfIFrame(frmInfo),
                                                frameCodecId);
                            }

                            // Only codec ids 78 and 80 are written while recording; the write
                            // reads from data rather than frameBuf, which still holds this frame
                            // because no receive has happened since the copy.
                            if (null != camera.getLocalRecorder(avChannel.getChannel())) {

                                if (camera.getLocalRecorder(avChannel.getChannel())
                                        .isRecording()
                                        && (frameCodecId == 78
                                        || frameCodecId == 80)) {
                                    camera.getLocalRecorder(avChannel.getChannel()).writeVideoData(data, ret,
                                            AVFrame.parseIfIFrame(frmInfo));
                                }

                            }
                        }

                        // These listeners run for every frame of the listed codecs, including
                        // frames dropped by the sequence check; holding the list's monitor blocks
                        // other code that locks the same list during iteration.
                        synchronized (camera.getVideoDataListeners()) {
                            for (int i = 0; i < camera.getVideoDataListeners()
                                    .size(); i++) {
                                camera.getVideoDataListeners()
                                        .get(i)
                                        .onReceiveVideoData(
                                                camera,
                                                avChannel.getChannel(),
                                                frameBuf,
                                                null,
                                                Packet.byteArrayToInt_Little(
                                                        frmInfo,
                                                        12),
                                                AVFrame.parseIfIFrame(frmInfo));
                            }
                        }
                        synchronized (camera.getSimpleVideoDataListeners()) {
                            for (int i = 0; i < camera.getSimpleVideoDataListeners()
                                    .size(); i++) {
                                camera.getSimpleVideoDataListeners()
                                        .get(i)
                                        .onReceiveVideoData(
                                                camera,
                                                avChannel.getChannel(),
                                                frameBuf,
                                                null,
                                                Packet.byteArrayToInt_Little(
                                                        frmInfo,
                                                        12),
                                                AVFrame.parseIfIFrame(frmInfo));
                            }
                        }

                        // A pending snapshot request is served from this loop: the hook gets the
                        // snapshot path, the constant 1,200,000 and the current video size,
                        // completion listeners fire only on success, and the flag is cleared
                        // either way, so a failed snapshot is not retried.
                        if (avChannel.isSnapshot && avChannel.mIHardSnapshot != null) {
                            if (avChannel.mIHardSnapshot.hardSnapshot(avChannel.snapPath, 1200 * 1000, avChannel.mVideoWith,
                                    avChannel.mVideoHeight)) {
                                if (camera.getSnapshotListener() != null) {
                                    camera.getSnapshotListener().OnSnapshotComplete();
                                }
                                if (camera.getSimpleSnapshotListener() != null) {
                                    camera.getSimpleSnapshotListener().OnSnapshotComplete();
                                }
                            }
                            avChannel.isSnapshot = false;
                        }
                    }
                } else {
                    // The continue also skips the ten-second log for this pass; it runs on the
                    // next pass that reaches it.
                    if (ret == AVAPIs.AV_ER_DATA_NOREADY) {
                        try {
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    // This code retries at once, with no sleep.
                    if (ret == -20001) {
                        continue;
                    }

                    // These two codes count as incomplete frames in the stats; any other code
                    // except -20013 sleeps 4 ms, and both paths fall through to the report check.
                    if (ret == -20003 || ret == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
                        total_frame_count++;
                        countFrameIncomplate++;
                    } else if (ret != -20013) {
                        try {
                            Thread.sleep(4);
                        } catch (Exception e1) {
                            // ignored
                        }
                    }
                }
            }

            // Logs the average rate of complete frames since the last log: with reportCount 500,
            // 750 complete frames and 10,000 ms elapsed it prints (750-500)*1000/10000 = 25. This
            // check runs even while the ids are invalid.
            if ((System.currentTimeMillis() - last_report_time) > 10000) {
                int framesTotal = total_frame_count - countFrameIncomplate;

                LogUtils.I("IOTCamera_ThreadMediaCodecRecvVideo", "Average FPS:" + (framesTotal - reportCount)
                        * 1000L / (System.currentTimeMillis() - last_report_time) + "------in this 10 seconds.");
                LogUtils.I("IOTCamera_ThreadMediaCodecRecvVideo", "Frame count:"
                        + total_frame_count + ",Incomplete Frame:"
                        + countFrameIncomplate + ",(in this 10 seconds)");

                last_report_time = System.currentTimeMillis();
                reportCount = framesTotal;
            }
        }

        // The channel's video size is cleared, and STOP is enqueued only if the session and AV
        // index are still valid.
        avChannel.mVideoWith = 0;
        avChannel.mVideoHeight = 0;

        if (camera.getSessionId() >= 0 && avChannel.getAVIndex() >= 0) {
            if (skipIpcamStop == false) {
                LogUtils.I(logTag, "Send 'IOTYPE_USER_IPCAM_STOP' command.");
                if (avChannel.getIOCtrlQueue() != null)
                    avChannel.getIOCtrlQueue().enqueue(
                            avChannel.getAVIndex(),
                            AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP,
                            AVIOCTRLDEFs.SMsgAVIoctrlAVStream
                                    .parseContent(avChannel.getChannel()));
            }
        }

        LogUtils.I(logTag, "===ThreadMediaCodecRecvVideo exit===");
    }

    /**
     * Read on each received frame, so a change applies from the next frame on.
     */
    public void setDropNonIFrames(Boolean dropNonIFrames) {
        this.dropNonIFrames = dropNonIFrames;
    }

}
