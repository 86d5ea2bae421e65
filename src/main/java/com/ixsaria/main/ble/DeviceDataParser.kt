/*
 * Turns text frames received from BLE devices into entity objects. Charging frames are JSON and go
 * through Gson, with one path first repairing missing commas. Wi-Fi status frames are split into
 * key:value pairs. Device status frames are sliced by locating each key of
 * DeviceStatusDataEntity.KEYS in order.
 */
package com.ixsaria.main.ble

import com.google.gson.Gson
import com.ixsaria.network.model.ChargingData
import com.ixsaria.network.model.DeviceStatusDataEntity
import com.ixsaria.network.model.UpDateWifiStatusEntity
import com.ixsaria.network.model.UpdateBleChargingStatusEntity
import java.util.regex.Pattern

object DeviceDataParser {
    /**
     * 处理充电数据帧，预处理后解析JSON字符串
     * @param data 充电数据帧JSON字符串
     */
    fun parseBleChargingStatusData(data: String) :UpdateBleChargingStatusEntity{
        var jsData = data;
        // 正则表达式匹配数字后跟引号内容的格式（如 0 "OFF" -> 0, "OFF"）
        val pattern = Pattern.compile("(\\d+|\".*?\")\\s+\"(\\w+)\"")
        val matcher = pattern.matcher(jsData)
        jsData = matcher.replaceAll("$1, \"$2\"")
        // Malformed JSON makes Gson throw, and the exception propagates to the caller.
        var updateBleChargingStatusEntity = Gson().fromJson(jsData, UpdateBleChargingStatusEntity::class.java)
        return updateBleChargingStatusEntity;
    }
    /**
     * A null or empty input returns an entity with default fields. Parts without a colon and
     * unknown keys are skipped. limit = 2 keeps later colons in the value, so " dateTime: 10:00 "
     * yields the key dateTime and the value "10:00".
     */
    fun parseWifiStatusData(data: String?): UpDateWifiStatusEntity {
        val result = UpDateWifiStatusEntity()
        // 按分号或逗号分割
        data?.takeIf { it.isNotEmpty() }
            ?.split(Regex("[;,]"))
            ?.forEach { part ->
                val keyValue = part.split(":", limit = 2)
                if (keyValue.size == 2) {
                    val key = keyValue[0].trim()
                    val value = keyValue[1].trim()
                    when (key) {
                        "wifiMacAddress" -> result.wifiMacAddress = value
                        "wifiFenceAlertStatus" -> result.wifiFenceAlertStatus = value
                        "dateTime" -> result.dateTime = value
                    }
                }
            }
        return result
    }

    /**
     * 处理充电数据帧,反序列化JSON字符串
     * @param inputChargingString 充电数据帧JSON字符串
     */
    fun parseChargingData(inputChargingString: String) : ChargingData{
        var jsData = inputChargingString;
        // Plain Gson deserialisation with no preprocessing.
        var chargingData = Gson().fromJson(jsData, ChargingData::class.java)
        return chargingData;
    }

    /**
     * The keys must appear in KEYS order, because each search starts at the end of the previous
     * value. Each value runs up to the next key's label. For example,
     * "statusUploadInterval:30;;timeZone:8;" gives "30;;", which is cleaned to 30, followed by
     * "8".
     */
    fun parseDeviceData(input: String): DeviceStatusDataEntity {
        val result = DeviceStatusDataEntity()
        var currentIndex = 0
        // 循环解析KEYS中定义的每个键值对
        for (i in DeviceStatusDataEntity.KEYS.indices) {
            val currentKey = DeviceStatusDataEntity.KEYS[i]
            val keyWithColon = "$currentKey:"
            // 查找当前键的起始位置（从上次解析结束的位置开始）
            val keyStart = input.indexOf(keyWithColon, currentIndex)
            // Thrown both when a key is absent and when it appears only before the previous key.
            if (keyStart == -1) {
                throw IllegalArgumentException("找不到键: $currentKey")
            }

            // 值的起始位置 = 键起始位置 + 键长度（包括冒号）
            val valueStart = keyStart + keyWithColon.length

            // 查找值的结束位置（下一个键或字符串结束）
            val valueEnd = when {
                i < DeviceStatusDataEntity.KEYS.size - 1 -> {
                    // 查找下一个键的位置
                    val nextKey = DeviceStatusDataEntity.KEYS[i + 1]
                    val nextKeyWithColon = "$nextKey:"
                    val nextKeyStart = input.indexOf(nextKeyWithColon, valueStart)
                    // If the next key is missing, this value runs to the end of the input, and the
                    // next iteration then throws.
                    if (nextKeyStart == -1) input.length else nextKeyStart
                }
                else -> input.length
            }
            // 提取并清理值
            val value = input.substring(valueStart, valueEnd).trim().replace(Regex(";+$"), "")

            // 映射解析结果到实体类
            when (currentKey) {
                "statusUploadInterval" -> result.statusUploadInterval = value.toInt()
                "timeZone" -> result.timeZone = value
                "deviceBattery" -> result.deviceBattery = value.toInt()
                "deviceHeartRate" -> result.deviceHeartRate = value.toInt()
                "deviceSignal" -> result.deviceSignal = value.toInt()
                "deviceExerciseTime" -> result.deviceExerciseTime = value.toInt()
                "deviceChargingStatus" -> result.deviceChargingStatus = value.toInt()
                "programVersion" -> result.programVersion = value
                "deviceStepCounting" -> result.deviceStepCounting = value.toInt()
                "deviceTemperature" -> result.deviceTemperature = value.toInt()
                "dateTime" -> result.dateTime = value
            }

            // 更新当前索引，准备查找下一个键
            currentIndex = valueEnd
        }
        return result
    }
}
