// Stand-in for the TUTK P2P SDK: a received frame and its frame-info header (codec id at 0, flags at 2, online count at 4, timestamp at 12).
package com.tutk.IOTC;

public class AVFrame {
    public byte[] frmData;
    private final long frmNo;
    private final byte[] frmInfo;

    public AVFrame(long frmNo, byte state, byte[] frmInfo, byte[] data, int size) {
        this.frmNo = frmNo;
        this.frmInfo = frmInfo;
        this.frmData = data;
    }

    public long getFrmNo() { return frmNo; }
    public int getTimeStamp() { return Packet.byteArrayToInt_Little(frmInfo, 12); }
    public boolean isIFrame() { return parseIfIFrame(frmInfo); }
    public short getCodecId() { return parseCodecId(frmInfo); }
    public byte getOnlineNum() { return parseOnlineNum(frmInfo); }

    public static boolean parseIfIFrame(byte[] info) { return (info[2] & 1) == 1; }
    public static short parseCodecId(byte[] info) { return Packet.byteArrayToShort_Little(info, 0); }
    public static byte parseOnlineNum(byte[] info) { return info[4]; }
}
