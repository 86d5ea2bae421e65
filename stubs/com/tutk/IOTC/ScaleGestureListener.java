// Stand-in for the TUTK P2P SDK: a VideoMonitor's touch handler; the stand-in does not zoom, reset restores the plain view.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

class ScaleGestureListener implements View.OnTouchListener {
    private final VideoMonitor monitor;

    ScaleGestureListener(Context context, VideoMonitor monitor) {
        this.monitor = monitor;
    }

    void setCamera(Camera camera, int avChannel) {
    }

    void reset() {
        monitor.setTransform(new Matrix());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
