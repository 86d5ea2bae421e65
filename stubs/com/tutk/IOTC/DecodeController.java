// Stand-in for the TUTK P2P SDK: a VideoMonitor's decoder; no frames arrive here, so there is nothing to configure.
package com.tutk.IOTC;

import android.view.Surface;

class DecodeController {
    void init(String mimeType, Surface surface, boolean yuv, boolean rgb, VideoMonitor monitor) {
    }

    void release() {
    }
}
