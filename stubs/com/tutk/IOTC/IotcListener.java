// Stand-in for the TUTK P2P SDK: a VideoMonitor's session listener, taking the video size from received frames.
package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;

class IotcListener implements InterfaceCtrl.SimpleIRegisterIOTCListener {
    private final VideoMonitor monitor;

    IotcListener(VideoMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int videoWidth, int videoHeight, boolean isIframe) {
        if (avChannel == monitor.avChannel) {
            monitor.setVideoWidth(videoWidth);
            monitor.setVideoHeight(videoHeight);
        }
    }
}
