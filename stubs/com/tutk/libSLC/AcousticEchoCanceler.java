// Stand-in for the TUTK P2P SDK: libSLC's echo canceler, which has no native code here and changes no samples.
package com.tutk.libSLC;

public class AcousticEchoCanceler {
    public void Open(int sampleRate, int bits) {
    }

    public void Capture(byte[] data, int size) {
    }
}
