/*
 * Shows the settings screen for one pet tracker and decides which of its rows may be used.
 * initView reads the device id, pet colour and avatar, device type, coordinates and a
 * recent-Bluetooth-disconnect flag from the launch intent, then asks the view model for device
 * info. initData collects that info and sets isPowerSavingMode and isWiFiFence. setViewInfoStatus
 * combines those flags with the live Bluetooth state to grey rows, and clickItemToast and
 * clickItemOtherToast use the same flags to block taps with a toast. Click handlers attached in
 * onResume open sub-screens or a restart dialog, and onRestart refetches the info so the flags
 * stay current.
 */
package com.ixsaria.main.ui.device_set

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrl
import com.ixsaria.main.ble.BleManagerWrapper
import com.ixsaria.main.databinding.ActivityDeviceSetBinding
import com.ixsaria.main.dialog.DialogBuilder
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.ui.device_set.device_share.DeviceShareActivity
import com.ixsaria.main.ui.device_set.location_mode.LocationModeActivity
import com.ixsaria.main.ui.device_set.location_share.LocationShareActivity
import com.ixsaria.main.ui.device_set.power_saving_area.PowerSavingAreaActivity
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.utils.ToastBlackPictureUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.Result
import kotlinx.coroutines.launch

class DeviceSetActivity : BaseMvvmActivity<ActivityDeviceSetBinding, DeviceSetViewModel>() {
    /**
     * Its last five characters, after TARGET_DEVICE_NAME, form the Bluetooth name checked for
     * connection; an id ending "AB123" is checked as "PET-AB123".
     */
    private var deviceId: String? = null
    private var petColor: String? = null
    private var petAvatarUrl: String? = null
    internal var deviceType: String? = null
    /**
     * Comes from the intent and is cleared when a Device_Online event for this id arrives; while
     * it is true, the power-saving area row only shows a reconnect-delay toast.
     */
    private var isBleDisConnectOneMinute: Boolean? = false
    private var dialog: Dialog? = null
    internal var deviceName:String? = ""
    private var deviceLat:Double? = null
    private var deviceLon:Double? = null

    private lateinit var bleWrapper: BleManagerWrapper
    /**
     * Set only for pid_gps_xm devices, from the device info result; it is true when
     * devicePositioningTypeDevStatus is 1 or 2.
     */
    internal var isPowerSavingMode: Boolean = false
    /**
     * Set only for pid_gps_xm devices; it is true when wifiFenceAlertStatus is exactly the string
     * "0".
     */
    internal var isWiFiFence: Boolean = false
    private var fenceName:String? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this,resources.getColor(R.color.status_bar_color))
        deviceId = intent?.getStringExtra("deviceId")
        petColor = intent?.getStringExtra("petColor")
        petAvatarUrl = intent?.getStringExtra("petAvatar")
        deviceType = intent?.getStringExtra("deviceType")
        // getDoubleExtra falls back to 0.0 when the extra is absent, so a caller that skips the
        // coordinates passes 0.0 on to the power-saving area screen.
        deviceLat = intent?.getDoubleExtra("createWiFiFenceWifiLat", 0.0)
        deviceLon = intent?.getDoubleExtra("createWiFiFenceWifiLon", 0.0)
        isBleDisConnectOneMinute = intent?.getBooleanExtra("IsBleDisConnectOneMinute", false)
        Log.d(TAG, "initView: deviceType=$deviceType")

        petColor?.let {
            mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg(it)
        }
        petAvatarUrl?.let {
            mBinding.userIconIv.setUrl(it)
        }

        // The answer does not come back here; it arrives through deviceInfoListResultLiveData,
        // which initData collects.
        deviceId?.let {
            mViewModel.getDeviceInfoFromId(it)
        }

        // setViewInfoStatus and both click helpers read this lateinit field, so any call to them
        // before this assignment would throw.
        bleWrapper = BleManagerWrapper.getInstance(this)

        // The observer is tied to this activity's lifecycle. The lambda parameter shadows the
        // field, so the field is reached through this.deviceId for the comparison.
        LiveDataBus.with("Device_Online")
            .observe(this, Observer { deviceId ->
                Log.d(TAG, "设备上线: $deviceId")
                if (deviceId == this.deviceId) {
                    this@DeviceSetActivity.isBleDisConnectOneMinute = false
                }
            })
    }

    override fun initData() {
        super.initData()
        //拉取设备信息
        lifecycleScope.launch {
            // The collection runs as long as lifecycleScope lives, so every later fetch, including
            // those from onRestart, updates the screen again; null emissions are ignored.
            mViewModel.deviceInfoListResultLiveData.collect{result ->
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=" + it.data)
                            deviceName = it.data?.deviceName
                            // There are three layouts: pid_gps_xm hides the round row and shows
                            // the mode text, pid_gps_lt hides only the power-saving area row, and
                            // any other type hides both.
                            if (this@DeviceSetActivity.deviceType == "pid_gps_xm") {
                                //修改模式展示
                                mBinding.modelValueTv.text = if (it.data?.devicePositioningTypeDevStatus != 0){
                                    getString(R.string.sd_mode)
                                }else{
                                    getString(R.string.normal_mode)
                                }

                                mBinding.roundRl.visibility = View.GONE

                                //判断省电模式
                                isPowerSavingMode = it.data?.devicePositioningTypeDevStatus in 1..2
                                isWiFiFence = it.data?.wifiFenceAlertStatus == "0"
                                // The zone is named in the refusal toasts by its Wi-Fi MAC, as the map names it.
                                fenceName = it.data?.wifiMacAddress
                                // The row colours are recomputed here because both flags may have
                                // just changed.
                                setViewInfoStatus()
                            }else if (this@DeviceSetActivity.deviceType == "pid_gps_lt") {
                                mBinding.sdRl.visibility = View.GONE
                            }else{
                                mBinding.roundRl.visibility = View.GONE
                                mBinding.sdRl.visibility = View.GONE
                            }
                        }
                        is Result.Error -> {
                            Log.d(TAG, "initData: " + it.message)
                            ToastBlackUtil.show(it.message.toString())
                        }
                    }
                }
            }
        }


        //重启关机状态
        lifecycleScope.launch {
            // Loading is dismissed on every emission, null included, before the result is checked,
            // so the spinner shown by the restart confirm always clears.
            mViewModel.restartOrShutDownLiveData.collect{result ->
                this@DeviceSetActivity.dismissLoading()
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=" + it.data)
                            ToastBlackPictureUtils.showWithIcon(this@DeviceSetActivity,getString(R.string.device_far_restar_success), 0)
                        }
                        is Result.Error -> {
                            Log.d(TAG, "initData: " + it.message)
                            ToastBlackUtil.show(it.message.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Greys rows by this rule: the mode rows are grey only inside a fence without Bluetooth; the
     * power-saving area row is grey when fence or power saving is on and there is no Bluetooth;
     * the share and restart rows are grey if any of fence, power saving or Bluetooth is true. For
     * example, power saving with Bluetooth connected keeps the mode and area rows black but greys
     * the share and restart rows. Colour does not block taps; the click helpers do that.
     */
    internal fun setViewInfoStatus(){
        //PID_GPS_XM
        if ("pid_gps_xm" == deviceType){
            // deviceId!! throws if the intent carried no id.
            val isBleConnected = bleWrapper.isConnected(TARGET_DEVICE_NAME + this.deviceId!!.takeLast(5))
            //模式
            val modelTvColor = if (isWiFiFence && !isBleConnected){
                Color.GRAY
            }else{
                Color.BLACK
            }
            //修改模式
            val modelValueTvColor = if (isWiFiFence && !isBleConnected){
                Color.GRAY
            }else{
                Color.BLACK
            }

            //省电区
            val sdAreaTvColor = if ((isWiFiFence || isPowerSavingMode) && !isBleConnected){
                Color.GRAY
            }else{
                Color.BLACK
            }
            //位置共享
            val wzgxTvColor = if (isWiFiFence || isPowerSavingMode || isBleConnected){
                Color.GRAY
            }else{
                Color.BLACK
            }

            //设备共享
            val sbfxTvColor = if (isWiFiFence || isPowerSavingMode || isBleConnected){
                Color.GRAY
            }else{
                Color.BLACK
            }
            //设备重启
            val yccqTvColor = if (isWiFiFence || isPowerSavingMode || isBleConnected){
                Color.GRAY
            }else{
                Color.BLACK
            }

            mBinding.modelTv.setTextColor(modelTvColor)
            mBinding.modelValueTv.setTextColor(modelValueTvColor)
            mBinding.sdAreaTv.setTextColor(sdAreaTvColor)
            mBinding.wzgxTv.setTextColor(wzgxTvColor)
            mBinding.sbfxTv.setTextColor(sbfxTvColor)
            mBinding.yccqTv.setTextColor(yccqTvColor)

        }
    }

    /**
     * Returns true when the tap was refused and a toast was shown. It is used for the power-saving
     * area row. The fence case is checked before power saving, and a Bluetooth connection lifts
     * either restriction, which matches the grey rule for that row.
     */
    private fun clickItemToast(): Boolean {
        if ("pid_gps_xm" == deviceType){
            //省电模式(判断蓝牙连接)点击提示
            val isBleConnected = bleWrapper.isConnected(TARGET_DEVICE_NAME + this.deviceId!!.takeLast(5))
            Log.d("clickItemToast","isWiFiFence=$isWiFiFence, isPowerSavingMode=$isPowerSavingMode, isBleConnected=$isBleConnected")
            if (isWiFiFence){
                //围栏内走这里，蓝牙已连接则不限制
                if (isBleConnected) return false
                //围栏内走这里， 且蓝牙未连接
                val tips1 = getString(com.ixsaria.framework.R.string.status_prefix_tips)
                // The message is built as "[ name ] prefix [ fenceName ] tips2", and tips2 joins
                // the zone text and the Bluetooth-control text with no separator.
                val tips2 = getString(R.string.within_power_saving_zone_tips) + getString(R.string.use_bluetooth_to_control_tips)
                ToastBlackUtil.show("[ $deviceName ] " + tips1 + " [ " + fenceName + " ] " + tips2 )
                return true
            }
            //省电分支
            if (isPowerSavingMode){
                //判断是否连接蓝牙的省电分支，蓝牙已连接
                if (isBleConnected)  return false
                //判断是否连接蓝牙的省电分支，蓝牙未连接
                val tips = getString(com.ixsaria.framework.R.string.power_saving_mode_tips)
                ToastBlackUtil.show("[ $deviceName ] " + tips)
                return true
            }
        }
        return false
    }

    /**
     * Unlike clickItemToast, a Bluetooth connection also refuses the tap here, so these rows work
     * only with no fence, no power saving and no Bluetooth. Checks run in the order fence, power
     * saving, Bluetooth, and the first match chooses the message.
     */
    private fun clickItemOtherToast(): Boolean {
        if ("pid_gps_xm" == deviceType){
            //省电模式(判断蓝牙连接)点击提示
            val isBleConnected = bleWrapper.isConnected(TARGET_DEVICE_NAME + this.deviceId!!.takeLast(5))
            Log.d("clickItemToast","isWiFiFence=$isWiFiFence, isPowerSavingMode=$isPowerSavingMode, isBleConnected=$isBleConnected")
            //围栏内
            if (isWiFiFence){
                //围栏内走这里
                val tips1 = getString(com.ixsaria.framework.R.string.status_prefix_tips)
                val tips2 = getString(R.string.within_power_saving_zone_tips) + "," + getString(R.string.function_unavailable_tips)
                ToastBlackUtil.show("[ $deviceName ] " + tips1 + " [ " + fenceName + " ] " + tips2 )
                return true
            }
            //省电模式
            if (isPowerSavingMode){
                val tips1 = getString(com.ixsaria.framework.R.string.power_saving_mode_aa_tips)
                val tips2 = getString(com.ixsaria.framework.R.string.function_unavailable_tips)
                ToastBlackUtil.show("[ $deviceName ] " + tips1 + "，" + tips2 )
                return true
            }

            //蓝牙连接
            if (isBleConnected){
                val tips = getString(com.ixsaria.framework.R.string.function_unavailable_in_bluetooth_mode_tips)
                ToastBlackUtil.show("[ $deviceName ] " + tips)
                return true
            }
        }
        return false
    }

    /**
     * Refetching on return from a sub-screen lets changes made there reach the flags and colours
     * through the collector in initData.
     */
    override fun onRestart() {
        super.onRestart()
        deviceId?.let {
            mViewModel.getDeviceInfoFromId(it)
        }
    }

    /**
     * The listeners are attached again on every resume and read the flags at tap time, so they use
     * values from the latest fetch.
     */
    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            finish()
        }

        // 位置模式点击
        mBinding.locationRl.onClick {
            // Only pid_gps_xm devices are checked against the fence and Bluetooth state; both
            // branches open the same screen with the same arguments.
            if ("pid_gps_xm" == deviceType){
                //判断是否连接蓝牙
                val isBleConnected = bleWrapper.isConnected(TARGET_DEVICE_NAME + this.deviceId!!.takeLast(5))
                if (isWiFiFence  &&  !isBleConnected){
                    //围栏内走这里
                    val tips1 = getString(com.ixsaria.framework.R.string.status_prefix_tips)
                    val tips2 = getString(R.string.within_power_saving_zone_tips)
                    val tips3 = getString(R.string.use_bluetooth_to_control_tips)
                    ToastBlackUtil.show("[ $deviceName ] " + tips1 + " [ $fenceName ] " + tips2 + "，" + tips3 )
                    return@onClick
                }
                // petColor!! and deviceType!! throw if their extras were null; start defaults them
                // to "", so a launch through start never triggers this.
                LocationModeActivity.start(this@DeviceSetActivity, deviceId!!, petColor!!, petAvatarUrl,deviceType!!, deviceName)
            }else{
                LocationModeActivity.start(this@DeviceSetActivity, deviceId!!, petColor!!, petAvatarUrl,deviceType!!, deviceName)
            }

        }

        //省电区
        mBinding.sdRl.onClick {
            // The recent-disconnect check comes before clickItemToast, so its toast wins even when
            // the device is inside a fence.
            if (this.isBleDisConnectOneMinute!!){
                ToastBlackUtil.show(getString(R.string.bluetooth_reconnect_delay_tips))
                return@onClick
            }

            if (clickItemToast()) {
                return@onClick
            }
            // The coordinates are the ones read in initView from the launch intent, 0.0 when none
            // were given.
            PowerSavingAreaActivity.start(
                this@DeviceSetActivity,
                deviceId!!,
                petColor!!,
                petAvatarUrl!!,
                deviceLat!!,
                deviceLon!!
            )
        }

        //位置共享
        mBinding.locationShareRl.onClick {
            if (clickItemOtherToast()) {
                return@onClick
            }
            LocationShareActivity.start(
                this@DeviceSetActivity,
                deviceId!!,
                petColor!!,
                petAvatarUrl!!,
            )
        }

        //设备共享
        mBinding.shareRl.onClick {
            if (clickItemOtherToast()) {
                return@onClick
            }
            DeviceShareActivity.start(
                this@DeviceSetActivity,
                deviceId!!,
                petColor!!,
                petAvatarUrl!!,
            )
        }

        //设备重启
        mBinding.restartRl.onClick {
            if (clickItemOtherToast()) {
                return@onClick
            }

            // The dialog cannot be dismissed by tapping outside. Confirming shows loading and
            // requests a restart with "1", and the outcome returns through the
            // restartOrShutDownLiveData collector.
            dialog = DialogBuilder(this@DeviceSetActivity)
                .title(getString(R.string.device_restart_text))
                .message(getString(R.string.device_restart_hint_text))
                .cancelText(getString(R.string.pets_cancel_text))
                .sureText(getString(R.string.pets_save_text))
                .setCancelable(false)
                .setSureOnClickListener {
                    this@DeviceSetActivity.showLoading()
                    mViewModel.restartOrShutDown(deviceId!!,"1")
                }
                .setCancelOnClickListener {
                    dialog?.dismiss()
                }
                .build()

            dialog?.show()

        }


    }


    /**
     * Puts each argument under the key initView reads. The string arguments default to "", so the
     * null assertions in the click handlers hold for them; the coordinates and the disconnect flag
     * must always be passed.
     */
    companion object {
        fun start(
            context: Context,
            deviceId: String = "",
            petColor: String = "",
            petAvatarUrl: String = "",
            deviceType:String = "",
            lat: Double,
            lon: Double,
            isBleDisConnectOneMinute: Boolean
        ) {
            val intent = Intent(context, DeviceSetActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("petColor", petColor)
            intent.putExtra("petAvatar", petAvatarUrl)
            intent.putExtra("deviceType", deviceType)
            intent.putExtra("createWiFiFenceWifiLat", lat)
            intent.putExtra("createWiFiFenceWifiLon", lon)
            intent.putExtra("IsBleDisConnectOneMinute", isBleDisConnectOneMinute)
            context.startActivity(intent)
        }
    }

    //蓝牙设备名前缀
    private val TARGET_DEVICE_NAME = "PET-"

}
