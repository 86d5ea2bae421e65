// Stand-in for the TUTK P2P SDK: the AV module; no device sends data here.
package com.tutk.IOTC;

public class AVAPIs {
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_LOSED_THIS_FRAME = -20014;

    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] actualSize, int[] expectedSize, byte[] frmInfo, int infoSize, int[] outInfoSize, int[] frmNo) {
        // Always no data, where the SDK fills buf with a received frame.
        return AV_ER_DATA_NOREADY;
    }

    public static int avRecvAudioData(int avIndex, byte[] buf, int bufSize, byte[] frmInfo, int infoSize, int[] frmNo) {
        return AV_ER_DATA_NOREADY;
    }

    public static void avClientCleanBuf(int avIndex) {}
    public static void avClientCleanVideoBuf(int avIndex) {}
    public static void avClientCleanAudioBuf(int avIndex) {}
}
