package com.ixsaria.main.ui.device_set.power_saving_area.wifi;

/**
 * 设备蓝牙上报的一条 WiFi 扫描结果：序号、名称、MAC（小写）
 */
public class WiFiScanResult {
    private final int index;
    private final String name;
    private final String macAddress;

    public WiFiScanResult(int index, String name, String macAddress) {
        this.index = index;
        this.name = name;
        this.macAddress = macAddress;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
