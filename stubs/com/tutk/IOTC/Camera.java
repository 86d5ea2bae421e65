// Stand-in for the TUTK P2P SDK: a Camera session; it reaches no device, and its licence check refuses every key.
package com.tutk.IOTC;

import android.content.Context;
import android.media.AudioRecord;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.libSLC.AcousticEchoCanceler;
import com.tutk.utils.TK_Listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Camera {
    public static final String SP_LICENSE_TOKEN = "sp_license_token";
    public static final String SP_LICENSE_TYPE = "sp_license_type";
    public static final String SP_LICENSE_EXPIRE = "sp_license_expire";
    public static final String KEY_LICENSE_TIME = "key_license_time";
    public static final String KEY_LICENSE_CODE = "key_license_code";
    public static final String KEY_LICENSE_EXPIRE_TIME = "key_license_expire_time";
    static long licenseToken;
    static long licenseTime;

    /** Runs the licence check of InitTask2 off the main thread; its result reaches the listener. */
    public static void TK_initIOTCWithLicenseKey(Context context, String token, String licenseKey, TK_Listener listener) {
        new Thread(new InitTask2(listener, token, licenseKey)).start();
    }

    static void onInitBackground(TK_Listener listener) {
    }

    static void access$22400(TK_Listener listener) {
        onInitBackground(listener);
    }

    static void prepareLicense() {
    }

    static void onLicenseChecked() {
    }

    /** No licence is ever granted here, so applying one fails. */
    static int applyLicense() {
        return -10000;
    }

    static int initIOTC() {
        return 0;
    }

    private final Object sessionLock = new Object();
    private final Map<Integer, AVChannel> channels = new HashMap<>();
    private final Map<Integer, VideoMonitor> monitors = new HashMap<>();
    private final Map<Integer, Integer> inputCodecIds = new HashMap<>();
    private final List<InterfaceCtrl.SimpleIRegisterIOTCListener> iotcListeners = Collections.synchronizedList(new ArrayList<>());
    private final List<InterfaceCtrl.SimpleIRegisterIOTCListener> simpleIotcListeners = Collections.synchronizedList(new ArrayList<>());
    private final List<InterfaceCtrl.KYSDKListener> kysdkListeners = Collections.synchronizedList(new ArrayList<>());
    private final List<InterfaceCtrl.VideoDataListener> videoDataListeners = Collections.synchronizedList(new ArrayList<>());
    private final List<InterfaceCtrl.VideoDataListener> simpleVideoDataListeners = Collections.synchronizedList(new ArrayList<>());
    private final List<InterfaceCtrl.OnDecoderYuvListener> decoderYuvListeners = Collections.synchronizedList(new ArrayList<>());
    private final List<InterfaceCtrl.OnDecoderRgbListener> decoderRgbListeners = Collections.synchronizedList(new ArrayList<>());
    private String devUID;
    private int sessionId = -1;
    private PcmAudioTrack audioTrack;
    private boolean audioTrackInit, echoCancelEnabled, soundToDevice, soundToPhone;
    private AcousticEchoCanceler echoCanceler;
    private int audioRecvState, queuedFrameCount, videoFrameCount, flowDecodedCount;
    private long ipCamStartTime, streamStartTime;

    public void TK_registerIOTCListener(InterfaceCtrl.SimpleIRegisterIOTCListener listener) {
        if (!simpleIotcListeners.contains(listener)) simpleIotcListeners.add(listener);
    }

    public void TK_unregisterIOTCListener(InterfaceCtrl.SimpleIRegisterIOTCListener listener) {
        simpleIotcListeners.remove(listener);
    }

    /** No device answers in the stand-in: the session fails (6) and the listeners hear it. */
    public void TK_connect(String uid, String account, String password, String authKey) {
        devUID = uid;
        sessionId = -1;
        synchronized (simpleIotcListeners) {
            for (InterfaceCtrl.SimpleIRegisterIOTCListener l : new ArrayList<>(simpleIotcListeners)) l.receiveSessionInfo(this, 6);
        }
    }

    public void TK_start(int channel) {
        // Only records the channel object, whereas the SDK's TK_start also starts the threads that
        // open the AV channel and receive its video and audio; none run here.
        if (!channels.containsKey(channel)) channels.put(channel, new AVChannel(channel));
    }

    public void TK_stop(int channel) { channels.remove(channel); }

    public void TK_disconnect() { channels.clear(); sessionId = -1; }

    public void TK_removeAllCmd() {
        for (AVChannel ch : channels.values()) ch.getIOCtrlQueue().removeAll();
    }

    public void TK_sendIOCtrlToChannel(int channel, int type, byte[] data) {
        AVChannel ch = channels.get(channel);
        // The command is only queued and nothing here ever sends that queue, unlike the SDK's
        // camera, which sends queued IO controls to the device.
        if (ch != null) ch.getIOCtrlQueue().enqueue(ch.getAVIndex(), type, data);
    }

    public void TK_stopShow(int channel) {
        TK_sendIOCtrlToChannel(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(channel));
    }

    public void TK_startAcousticEchoCanceler() { echoCancelEnabled = true; }

    public void TK_stopAcousticEchoCanceler() { echoCancelEnabled = false; }

    /**
     * Only sets a flag: no microphone sound is recorded or sent, unlike the SDK, which starts
     * sending the phone's audio to the device.
     */
    public void TK_startSoundToDevice(int channel, boolean echoCancel, int frameSize) { soundToDevice = true; }

    public void TK_stopSoundToDevice(int channel) { soundToDevice = false; }

    /**
     * Only sets a flag: no audio is received or played, unlike the SDK, which plays the device's
     * sound on the phone.
     */
    public void TK_startSoundToPhone(int channel, boolean liveView) { soundToPhone = true; }

    public void TK_stopSoundToPhone(int channel) { soundToPhone = false; }

    public int TK_getAudioInputCodecId(int channel) {
        Integer id = inputCodecIds.get(channel);
        return id == null ? -1 : id;
    }

    public void TK_setAudioInputCodecId(int channel, int codecId) { inputCodecIds.put(channel, codecId); }

    void attachMonitor(VideoMonitor monitor, int channel) { monitors.put(channel, monitor); }

    void detachMonitor(int channel) { monitors.remove(channel); }

    void setHardSnapshot(IHardSnapshot snapshot, int channel) {
        AVChannel ch = channels.get(channel);
        if (ch != null) ch.mIHardSnapshot = snapshot;
    }

    public int getSessionId() { return sessionId; }
    public Object getSessionLock() { return sessionLock; }
    public String getDevUID() { return devUID; }
    public PcmAudioTrack getAudioTrack() { return audioTrack; }
    public void setAudioTrack(PcmAudioTrack track) { audioTrack = track; }
    public boolean isAudioTrackInit() { return audioTrackInit; }
    public void setAudioTrackInit(boolean init) { audioTrackInit = init; }
    public AcousticEchoCanceler getEchoCanceler() { return echoCanceler; }
    public void setEchoCanceler(AcousticEchoCanceler canceler) { echoCanceler = canceler; }
    public boolean isEchoCancelEnabled() { return echoCancelEnabled; }
    /** Nothing records sound to the device here. */
    public AudioRecord getAudioRecorder() { return null; }
    public void setAudioRecvState(int state) { audioRecvState = state; }
    public int getQueuedFrameCount() { return queuedFrameCount; }
    public void setQueuedFrameCount(int count) { queuedFrameCount = count; }
    public int getVideoFrameCount() { return videoFrameCount; }
    public void setVideoFrameCount(int count) { videoFrameCount = count; }
    public long getIpCamStartTime() { return ipCamStartTime; }
    public void setIpCamStartTime(long time) { ipCamStartTime = time; }
    public void setStreamStartTime(long time) { streamStartTime = time; }
    public int getFlowDecodedCount() { return flowDecodedCount; }
    public void setFlowDecodedCount(int count) { flowDecodedCount = count; }
    public List<InterfaceCtrl.SimpleIRegisterIOTCListener> getIOTCListeners() { return iotcListeners; }
    public List<InterfaceCtrl.SimpleIRegisterIOTCListener> getSimpleIOTCListeners() { return simpleIotcListeners; }
    public List<InterfaceCtrl.KYSDKListener> getKYSDKListeners() { return kysdkListeners; }
    public List<InterfaceCtrl.VideoDataListener> getVideoDataListeners() { return videoDataListeners; }
    public List<InterfaceCtrl.VideoDataListener> getSimpleVideoDataListeners() { return simpleVideoDataListeners; }
    public List<InterfaceCtrl.OnDecoderYuvListener> getDecoderYuvListeners() { return decoderYuvListeners; }
    public List<InterfaceCtrl.OnDecoderRgbListener> getDecoderRgbListeners() { return decoderRgbListeners; }
    public InterfaceCtrl.DecodeResultListener getDecodeResultListener() { return null; }
    public InterfaceCtrl.DecodeResultListener getSimpleDecodeResultListener() { return null; }
    public InterfaceCtrl.FrameDataInfoListener getFrameInfoListener() { return null; }
    public InterfaceCtrl.FrameDataInfoListener getSimpleFrameInfoListener() { return null; }
    public InterfaceCtrl.FrameDataInfoListener getFrameDataInfoListener() { return null; }
    public InterfaceCtrl.FrameDataInfoListener getSimpleFrameDataInfoListener() { return null; }
    public InterfaceCtrl.SnapshotListener getSnapshotListener() { return null; }
    public InterfaceCtrl.SnapshotListener getSimpleSnapshotListener() { return null; }
    public InterfaceCtrl.OnDecodeListener getOnDecodeListener() { return null; }
    public InterfaceCtrl.SimpleOnDecodeListener getSimpleOnDecodeListener() { return null; }
    /** No recording or stream parsing runs in the stand-in. */
    public Recorder getLocalRecorder(int channel) { return null; }
    public Recorder getParser(int channel) { return null; }

    public interface Recorder {
        void setParserBuffer(byte[] data);
        boolean isRecording();
        void writeVideoData(byte[] data, int size, boolean isIframe);
    }
}
