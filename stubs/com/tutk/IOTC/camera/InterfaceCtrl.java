// Stand-in for the TUTK P2P SDK: the listener interfaces of a Camera.
package com.tutk.IOTC.camera;

import com.tutk.IOTC.Camera;

public class InterfaceCtrl {
    public interface SimpleIRegisterIOTCListener {
        default void receiveSessionInfo(Camera camera, int resultCode) {}
        default void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {}
        default void receiveFrameData(Camera camera, int avChannel, int videoWidth, int videoHeight, boolean isIframe) {}
        default void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {}
        default void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {}
        default void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf, boolean isIframe, int codecId) {}
        default void receiveJsonIOCtrlData(Camera camera, int avChannel, String jsonRequest, String[] jsonResponse, int timeoutSec, int result) {}
        default void debugSessionInfo(Camera camera, int resultCode) {}
        default void debugChannelInfo(Camera camera, int avChannel, int resultCode) {}
        default void debugIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, int result, byte[] data) {}
        default void retStartChannel(Camera camera, int avChannel, int ret) {}
        default void retStartListen(Camera camera, int avChannel, Boolean ret) {}
    }

    public interface KYSDKListener {
        void TK_DecodeVideoFramInfo(String uid, int avChannel, int mode, int width, int height, int fps, int videoBps, int audioBps, int onlineNum, int frameCount, int incompleteFrameCount, boolean hwDecode);
        void TK_ReceiveFrameData(Camera camera, int avChannel, byte[] frameInfo, byte[] data);
    }

    public interface VideoDataListener {
        void onRecvAudioData(Camera camera, int avChannel, int frmNo, long timestamp, byte[] data);
        void onReceiveVideoData(Camera camera, int avChannel, byte[] data, byte[] extra, long timestamp, boolean isIframe);
    }

    public interface DecodeResultListener {
        void onDecodeResult(Camera camera, int avChannel, int frmNo, long timestamp, boolean a, boolean b, boolean isIframe, boolean c);
    }

    public interface FrameDataInfoListener {
        void frameDataInfo(int avChannel, byte[] frameInfo);
    }

    public interface SnapshotListener {
        void OnSnapshotComplete();
    }

    public interface OnDecodeListener {}

    public interface SimpleOnDecodeListener {}

    public interface SimpleMonitorListener {}

    public interface OnDisplayYuvListener {}

    public interface OnDecoderYuvListener {}

    public interface OnDecoderRgbListener {}
}
