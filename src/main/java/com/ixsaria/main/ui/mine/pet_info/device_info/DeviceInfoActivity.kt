/*
 * Shows a pet tracker's device details and decides whether its firmware upgrade may start. The
 * start helper passes the device id and IMEI as extras, and initView reads them and asks
 * MineViewModel to load the device. initData collects the view model's result flow and passes
 * successful data to toDeviceInfo, which stores the product type and status strings. The click
 * handlers set in onResume then read that stored state to either show a blocking toast or open
 * OtaActivity.
 */
package com.ixsaria.main.ui.mine.pet_info.device_info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.ble.BleManagerWrapper
import com.ixsaria.main.databinding.ActivityDeviceInfoBinding
import com.ixsaria.main.ui.mine.pet_info.device_info.ota.OtaActivity
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.Result
import kotlinx.coroutines.launch

class DeviceInfoActivity : BaseMvvmActivity<ActivityDeviceInfoBinding, MineViewModel>() {

    companion object {
        /**
         * The extra keys "DeviceId" and "IMEI" must match the keys initView reads back.
         */
        fun start(context: Context, deiceId: String, imei: String) {
            val intent = Intent(context, DeviceInfoActivity::class.java)
            intent.putExtra("DeviceId", deiceId)
            intent.putExtra("IMEI", imei)
            context.startActivity(intent)
        }
    }

    private lateinit var bleWrapper: BleManagerWrapper
    /**
     * The Bluetooth name is built from this prefix plus the last five characters of the device id.
     * For example, id "ABC1234567" becomes "PET-34567".
     */
    private val TARGET_DEVICE_NAME = "PET-"
    private var deiceId: String? = ""
    private var imei: String? = ""
    private var deviceType: String? = ""
    private var isSdMode:String = ""
    private var isOnline: String? = ""
    private var isWifiFence: String? = ""




    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))

        imei = intent?.getStringExtra("IMEI")
        deiceId = intent?.getStringExtra("DeviceId")

        val id = deiceId
        // A missing or empty id closes the screen without requesting any data.
        if (!id.isNullOrEmpty()) {
            mViewModel.getDeviceInfoFormId(id)
        } else {
            Log.e(TAG, "initView: deviceId is null or empty")
            finish()
        }

    }


    override fun initData() {
        super.initData()

        lifecycleScope.launch {
            // Only Success results change state. Error results are just logged and null values are
            // skipped, so the fields keep their empty defaults.
            mViewModel.getDeviceInfoDataResult.collect { result ->
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            toDeviceInfo(it.data)
                        }
                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * 设备信息
     */
    fun toDeviceInfo(data: DeviceInfo?) {
        data?.let {
            deviceType = it.productId
            // Product "pid_gps_xm" stores the online status, the positioning type as a string and
            // the Wi-Fi fence status, then gets the BLE wrapper. "pid_gps_lt" stores only the
            // online status. Any other product id leaves every field empty.
            if ("pid_gps_xm".equals(deviceType)) {
                //星迈
                isOnline = it.deviceStatus
                isSdMode = it.devicePositioningType.toString()
                isWifiFence = it.wifiFenceAlertStatus
                initBlueTooth()
            } else if ("pid_gps_lt".equals(deviceType)){
                //联通
                isOnline = it.deviceStatus
            }
        }
    }

    /**
     * 蓝牙
     */
    private fun initBlueTooth(){
        if("pid_gps_xm".equals(deviceType)){
            // bleWrapper is assigned only here, and only for "pid_gps_xm". The click handler reads
            // it only in that same product branch, after deviceType has been set by the same
            // toDeviceInfo call.
            bleWrapper =  BleManagerWrapper.Companion.getInstance(this)
        }
    }

    override fun onResume() {
        super.onResume()

        // Both listeners are set here, so they are set again each time the activity resumes.
        mBinding.backIv.onClick {
            finish()
        }

        mBinding.updateRl.onClick {
            // 如果是星迈，判断是否在低功耗模式或蓝牙连接状态下禁用升级
            if("pid_gps_xm".equals(deviceType)){

                // 判断蓝牙是否处于连接状态
                val deviceName = TARGET_DEVICE_NAME + deiceId?.takeLast(5)
                val isBleConnected = bleWrapper.isConnected(deviceName)

                // The upgrade is blocked if the positioning type is "1", the Wi-Fi fence status is
                // "0", or the tracker is connected over Bluetooth. Any one of these is enough.
                if("pid_gps_xm".equals(deviceType) && ("1".equals(isSdMode) || "0".equals(isWifiFence) || isBleConnected)){
                    val message = getString(R.string.upgrade_blocked_power_saving_tips)
                    ToastBlackUtil.show(message)
                }else{
                    // 跳转到升级页面
                    OtaActivity.start(this, deiceId!!)
                }

            // 如果是联通，判断是否在离线状态下禁用升级
            } else if("pid_gps_lt".equals(deviceType)) {

                // Only the exact value "0" blocks the upgrade. An empty status still opens
                // OtaActivity.
                if("0".equals(isOnline)){
                    val message = getString(R.string.upgrade_blocked_offline_tips)
                    ToastBlackUtil.show(message)
                }else{
                    // 跳转到升级页面
                    OtaActivity.start(this, deiceId!!)
                }
            } else {
                // 其他设备
                val message = getString(R.string.upgrade_already_latest_tips)
                // This branch also runs if the button is tapped before device data arrives,
                // because deviceType starts empty.
                ToastBlackUtil.show(message)
            }
        }


    }



}
