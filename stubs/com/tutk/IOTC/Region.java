// Stand-in for the TUTK P2P SDK: the connection regions.
package com.tutk.IOTC;

public enum Region {
    REGION_CN
}
