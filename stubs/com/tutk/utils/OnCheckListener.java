// Stand-in for the TUTK P2P SDK: the listener of a licence check.
package com.tutk.utils;

public interface OnCheckListener {
    void result(int code, long time, String message);
}
