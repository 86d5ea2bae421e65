// Stand-in for the TUTK P2P SDK: the hook that saves a snapshot of a channel's video.
package com.tutk.IOTC;

public interface IHardSnapshot {
    boolean hardSnapshot(String path, long fitSize, int width, int height);
}
