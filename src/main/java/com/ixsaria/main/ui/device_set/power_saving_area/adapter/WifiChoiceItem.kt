package com.ixsaria.main.ui.device_set.power_saving_area.adapter

/**
 * WiFi 选择列表的一行：序号、名称和 MAC 地址
 */
class WifiChoiceItem {
    var id: String? = null
    var title: String? = null
    var mac: String? = null
}
