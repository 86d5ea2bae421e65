// Stand-in for the TUTK P2P SDK: a VideoMonitor's surface callbacks; the camera is attached once the surface exists.
package com.tutk.IOTC;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class SurfaceListener implements TextureView.SurfaceTextureListener {
    private final VideoMonitor monitor;

    SurfaceListener(VideoMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        monitor.surface = new Surface(texture);
        monitor.setSurfaceDestroyed(false);
        monitor.viewAvailable = true;
        if (monitor.cameraAttached && monitor.camera != null)
            monitor.camera.attachMonitor(monitor, monitor.avChannel);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        monitor.viewAvailable = false;
        monitor.setSurfaceDestroyed(true);
        monitor.stopDecodeThread();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
