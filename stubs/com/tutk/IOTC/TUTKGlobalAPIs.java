// Stand-in for the TUTK P2P SDK: global settings; it accepts no licence key.
package com.tutk.IOTC;

public class TUTKGlobalAPIs {
    static Region region;

    public static int TUTK_SDK_Set_License_Key(String key) {
        return -10000;
    }

    public static void TUTK_Set_Region(Region r) {
        region = r;
    }
}
