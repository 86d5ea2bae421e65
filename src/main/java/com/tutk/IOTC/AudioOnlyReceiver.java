/*
 * Receives audio frames for one AV channel on its own thread and hands each copied payload to the
 * camera's video-data listener lists through onRecvAudioData. run() waits on the session lock
 * until the session id and AV index are valid, cleans the audio buffer, enqueues AUDIOSTART, then
 * receives until stopped; on exit it enqueues AUDIOSTOP and sets the camera's audio receive state
 * to 0.
 */
package com.tutk.IOTC;

import com.tutk.utils.LogUtils;

public class AudioOnlyReceiver extends Thread {
    private final String logTag = "IOTCamera_ThreadOnlyRecvAudioData";
    private AVChannel avChannel = null;
    private Camera camera = null;

    /**
     * Size of the reused receive buffer and the capacity given to avRecvAudioData.
     */
    private final int audioBufferSize = 1280;
    private int lastRecvResult = 0;

    private volatile boolean running = true;
    private boolean paused = false;

    public AudioOnlyReceiver(AVChannel avChannel, Camera mCamera) {
        this.avChannel = avChannel;
        this.camera = mCamera;
    }

    /**
     * The receive loop sees the cleared flag after its current receive returns; it also ends when
     * the channel's threadOnlyRecvAudioData refers to another thread, so installing a new receiver
     * retires this one.
     */
    public void requestStop() {
        this.running = false;
    }

    @Override
    public void run() {
        LogUtils.I(logTag, "=====ThreadOnlyRecvAudioData   start ===");
        if (camera == null) {
            LogUtils.E(logTag, "===ThreadOnlyRecvAudioData   mCamera==null     exit------------------");
            return;
        }

        // Waits in 100 ms steps on the session lock; if stopped first, AUDIOSTART is never sent
        // but AUDIOSTOP still is.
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

        avChannel.AudioBPS = 0;
        byte[] data = new byte[audioBufferSize];
        byte[] frmInfo = new byte[24];
        int[] outFrmNo = new int[1];

        // Discards audio already buffered for the channel before AUDIOSTART is requested.
        if (camera.getSessionId() >= 0 && avChannel.getAVIndex() >= 0) {
            AVAPIs.avClientCleanAudioBuf(avChannel.getAVIndex());
        }

        if (avChannel == null) {
            LogUtils.I(logTag, "mAVChannel.AudioFrameQueue==null   so===ThreadRecvAudio exit===");
            return;
        }
        if (running && camera.getSessionId() >= 0 && avChannel.getAVIndex() >= 0 && avChannel.getIOCtrlQueue() != null)
            avChannel.getIOCtrlQueue().enqueue(avChannel.getAVIndex(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTART,
                    AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(avChannel.getChannel()));

        while (running && this == avChannel.threadOnlyRecvAudioData) {

            if (camera.getSessionId() >= 0 && avChannel.getAVIndex() >= 0) {

                int ret = AVAPIs.avRecvAudioData(avChannel.getAVIndex(), data, audioBufferSize, frmInfo, frmInfo.length, outFrmNo);

                lastRecvResult = ret;
                // A positive result is the payload size; the bytes are copied out because data is
                // overwritten by the next receive, and the copy is what listeners receive.
                if (ret > 0) {
                    byte[] pcm = new byte[ret];
                    System.arraycopy(data, 0, pcm, 0, ret);
                    AVFrame avFrame = new AVFrame(outFrmNo[0], (byte) 0, frmInfo, pcm,
                            lastRecvResult);

                    LogUtils.I("robin",
                            "=====avRecvAudioData   AVFrame ==    FrmNo:" + avFrame.getFrmNo() + "  TimeStamp:" + avFrame.getTimeStamp());

                    if (avFrame.frmData != null && avFrame.frmData.length > 0) {
                        synchronized (camera.getVideoDataListeners()) {
                            for (int i = 0; i < camera.getVideoDataListeners().size(); i++) {
                                camera.getVideoDataListeners().get(i).onRecvAudioData(camera, avChannel.getChannel(), outFrmNo[0], avFrame.getTimeStamp(), pcm);
                            }
                        }
                        synchronized (camera.getSimpleVideoDataListeners()) {
                            for (int i = 0; i < camera.getSimpleVideoDataListeners().size(); i++) {
                                camera.getSimpleVideoDataListeners().get(i).onRecvAudioData(camera, avChannel.getChannel(), outFrmNo[0], avFrame.getTimeStamp(), pcm);
                            }
                        }
                    } else
                        LogUtils.I(logTag, "avRecvAudioData frame.frmData==null  || frame.frmData.length <= 0");
                } else {

                    // A lost frame is only logged and the receive retried at once; no data yet
                    // waits 4 ms; any other result, including zero, waits 33 ms and logs the code.
                    if (ret == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
                        LogUtils.I(logTag, "avRecvAudioData returns AV_ER_LOSED_THIS_FRAME");
                    } else {
                        if (ret == AVAPIs.AV_ER_DATA_NOREADY) {
                            try {
                                Thread.sleep(4);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Thread.sleep(33);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            LogUtils.I(logTag, "avRecvAudioData returns " + lastRecvResult);
                        }
                    }
                }
            }
        }

        // Enqueued whenever the queue exists, even if the session has ended meanwhile.
        if (avChannel.getIOCtrlQueue() != null)
            avChannel.getIOCtrlQueue().enqueue(avChannel.getAVIndex(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP,
                    AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(avChannel.getChannel()));

        camera.setAudioRecvState(0);

        LogUtils.I(logTag, "===ThreadOnlyRecvAudioData exit===");
    }

}
