// Stand-in for the TUTK P2P SDK: the IOTC module; no session is open here.
package com.tutk.IOTC;

public class IOTCAPIs {
    static int sessionAliveTimeout;

    /** -14: the session id is not valid. */
    public static int IOTC_Session_Check(int sid, St_SInfo info) {
        return -14;
    }

    public static void IOTC_Setup_Session_Alive_Timeout(int seconds) {
        sessionAliveTimeout = seconds;
    }
}
