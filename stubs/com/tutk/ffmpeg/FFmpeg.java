// Stand-in for the TUTK P2P SDK: its FFmpeg renderer, which has no native decoder here and draws nothing.
package com.tutk.ffmpeg;

import android.view.Surface;

public class FFmpeg {
    private Surface surface;

    public void initDecodeVideo(int codec) {
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void renderFrame(byte[] y, byte[] u, byte[] v, int width, int height, boolean flip) {
    }
}
