// Stand-in for the TUTK P2P SDK: IO-control types and their little-endian payloads.
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AVIOCTRLDEFs {
    public static final int IOTYPE_USER_IPCAM_START = 511;
    public static final int IOTYPE_USER_IPCAM_STOP = 767;
    public static final int IOTYPE_USER_IPCAM_AUDIOSTART = 768;
    public static final int IOTYPE_USER_IPCAM_AUDIOSTOP = 769;

    static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    public static class SMsgAVIoctrlAVStream {
        public static byte[] parseContent(int channel) { return ints(channel, 0); }
    }

    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent(int channel) { return ints(channel, 0); }
    }

    public static class SMsgAVIoctrlCurrentFlowInfo {
        public static byte[] parseContent(int channel, int frameCount, int undecodedCount, int frameSize, int bufSize, int time) {
            return ints(channel, frameCount, undecodedCount, frameSize, bufSize, time);
        }
    }
}
