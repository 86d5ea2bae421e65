// Stand-in for the TUTK P2P SDK: a VideoMonitor's render thread; it takes the queued frames until stopped.
package com.tutk.IOTC;

class RenderThread extends Thread {
    private final VideoMonitor monitor;
    private volatile boolean running = true;

    RenderThread(VideoMonitor monitor, DecodeController controller) {
        this.monitor = monitor;
    }

    void stopThread() {
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            if (monitor.pollFrame() == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
