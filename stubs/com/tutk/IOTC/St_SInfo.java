// Stand-in for the TUTK P2P SDK: session info filled by IOTC_Session_Check.
package com.tutk.IOTC;

public class St_SInfo {
    public byte Mode;
}
