// Stand-in for the TUTK P2P SDK: the listener of IOTC initialisation.
package com.tutk.utils;

public interface TK_Listener {
    void doInBackground();

    void success();

    void failure(int code);
}
