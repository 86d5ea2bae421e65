// Stand-in for the TUTK P2P SDK: saves a VideoMonitor's snapshot when its channel asks for one.
package com.tutk.IOTC;

class SnapshotCallback implements IHardSnapshot {
    private final VideoMonitor monitor;

    SnapshotCallback(VideoMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public boolean hardSnapshot(String path, long fitSize, int width, int height) {
        return monitor.saveSnapshot(path, fitSize, width, height);
    }
}
