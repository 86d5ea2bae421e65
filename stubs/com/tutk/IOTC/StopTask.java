// Stand-in for the TUTK P2P SDK: runs after a VideoMonitor stops, dropping frames that came in meanwhile.
package com.tutk.IOTC;

class StopTask implements Runnable {
    private final VideoMonitor monitor;

    StopTask(VideoMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.mFrmList.clear();
    }
}
