/*
 * Lets the user view and change a pet tracker's positioning settings: normal versus power-saving
 * mode, the location interval, the power-saving interval, and a sleep-time window with its switch.
 * initView reads the extras written by start, asks the view model for device info and positioning
 * mode, and builds the two wheel pickers. initData then observes the view model's LiveData results
 * and copies them into the activity's fields and views. Each user action set up in onResume sends
 * a request through the view model. Its result observer shows a toast and, on success, reloads
 * device info and positioning mode so the screen follows the device. For the pid_gps_xm type, mode
 * switches take a Bluetooth path when the device named PET- plus the last five id characters is
 * connected, and go through the server otherwise.
 */
package com.ixsaria.main.ui.device_set.location_mode

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.ixsaria.framework.R
import com.ixsaria.common.R as CommonR
import com.ixsaria.main.R as MainR
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrl
import com.ixsaria.main.ble.BleDeviceManager
import com.ixsaria.main.ble.BleManagerWrapper
import com.ixsaria.main.databinding.ActivityLocationModeBinding
import com.ixsaria.main.dialog.ChargeSavingDialogBuilder
import com.ixsaria.main.dialog.ChoseDuringTimeDialog
import com.ixsaria.main.dialog.NormalSavingDialogBuilder
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.PositioningMode
import com.ixsaria.network.model.SetMode
import com.ixsaria.network.model.SetModeNormal
import com.ixsaria.network.model.SwitchPositioningMode

class LocationModeActivity : BaseMvvmActivity<ActivityLocationModeBinding, LocationModeViewModel>() {
    /**
     * Wheel picker for the power-saving interval in minutes (30, 60 or 120). It is built in
     * initPowerSavingTime, which initView runs before any click can call show.
     */
    private lateinit var pvOptions: OptionsPickerView<String>
    /**
     * Wheel picker for the location interval, built in initLocationPl.
     */
    private lateinit var locationPlOptions: OptionsPickerView<String>
    internal var deviceId: String? = null
    private var petColor: String? = null
    private var petAvatarUrl: String? = null
    private var deviceType: String? = null
    private var deviceName: String? = null
    private var isPowerSavingMode: Boolean = false
    /**
     * Power-saving interval in minutes. The power-saving observer loads it, using 60 when the
     * server gives none. The picker or the mode dialog can change it. It is sent both to the
     * server and inside the Bluetooth command text.
     */
    internal var sdModelJg: Int? = null
    private var isWiFiFence: Boolean = false

    /**
     * Location interval as received from the server. The views show it divided by 60, and the
     * picker stores the picked value times 60, so picking 20 stores 1200 and shows 20min.
     */
    internal var positionPl: Int? = null
    /**
     * These fields mirror the last loaded positioning mode. All of them are resent in every
     * PositioningMode request, so changing one setting keeps the others as loaded.
     */
    internal var sleepLocateSwitch: Boolean? = null
    internal var pointsLocateSwitch: Boolean? = null
    internal var locationShareSwitch: Boolean? = null
    internal var startTime: String? = null
    internal var endTime: String? = null
    /**
     * Display text of the sleep window, built as start - end.
     */
    private var duringTime: String? = null
    /**
     * Set only before a server-side switch to normal mode. It decides which toast the switch
     * result observer shows.
     */
    private var isSwitchNormal: Boolean = false

    /**
     * Bluetooth device names are this prefix plus the last five characters of deviceId, so
     * deviceId 1234567890 targets PET-67890.
     */
    private val TARGET_DEVICE_NAME = "PET-"
    /**
     * lateinit, and assigned only for the pid_gps_xm type in initView.
     */
    private lateinit var bleWrapper: BleManagerWrapper
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        // These extra keys must match the ones written by start, including the capitalised
        // DeviceName.
        deviceId = intent?.getStringExtra("deviceId")
        petColor = intent?.getStringExtra("petColor")
        petAvatarUrl = intent?.getStringExtra("petAvatar")
        deviceType = intent?.getStringExtra("deviceType")
        deviceName = intent?.getStringExtra("DeviceName")

        petColor?.apply {
            mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg(this)
        }

        petAvatarUrl?.apply {
            mBinding.userIconIv.setUrl(this)
        }

        // Both requests are answered through the LiveData observed in initData. With no deviceId,
        // nothing is loaded.
        deviceId?.apply {
            mViewModel.getDeviceInfoFromId(this)
            mViewModel.getDevicePositioningModeFromId(this)
        }

        if (deviceType == "pid_gps_xm") {
            bleWrapper = BleManagerWrapper.getInstance(this)
        }

        // The pickers are built here so that the click handlers set in onResume can show them.
        initPowerSavingTime()
        initLocationPl()
    }

    override fun initData() {
        super.initData()
        // Copies the positioning mode into the fields that later requests resend. It then fills
        // the interval label, the sleep window text and the sleep checkbox.
        mViewModel.devicePositionModeResultLiveData.observe(this, Observer { deviceDateResult ->
            if (deviceDateResult != null) {
                positionPl = deviceDateResult.timeInterval
                sleepLocateSwitch = deviceDateResult.sleepLocateSwitch
                pointsLocateSwitch = deviceDateResult.pointsLocateSwitch
                locationShareSwitch = deviceDateResult.realTimeLocateSwitch
                startTime = deviceDateResult.startTime
                endTime = deviceDateResult.endTime
                duringTime = "$startTime - $endTime"
                // Integer division by 60 turns 600 into 10 for the minute label.
                val minutes = positionPl?.div(60)
                mBinding.xmNormalTimeTv.text = "${minutes}min"
                mBinding.contentTv.text = duringTime
                // Checking the box here sends no request, because its listener in onResume only
                // reacts while the box is pressed.
                mBinding.xmCb.isChecked = sleepLocateSwitch ?: false
            }
        })
        // Device info decides the layout. Only pid_gps_xm shows the mode tabs and loads the
        // power-saving interval, and for it a devicePositioningTypeDevStatus of 1 or 2 means
        // power-saving mode. Every other type hides the tabs.
        mViewModel.deviceInfoListResultLiveData.observe(this, Observer { deviceInfo ->
            if (deviceInfo != null) {
                if (deviceType == "pid_gps_xm") {
                    mViewModel.getDevicePowerSavingFromId(deviceId!!)
                    mBinding.tlStl.visibility = View.VISIBLE
                    isPowerSavingMode =
                        when (deviceInfo.devicePositioningTypeDevStatus) {
                            in 1..2 -> {
                                true
                            }

                            else -> {
                                false
                            }
                        }
                    isWiFiFence = deviceInfo.wifiFenceAlertStatus == "0"
                } else if (deviceType == "pid_gps_lt") {
                    mBinding.tlStl.visibility = View.GONE
                } else {
                    mBinding.tlStl.visibility = View.GONE
                }
                // This runs on every device info result, so the tab look follows each mode switch
                // once info is reloaded.
                setTopTabSelectStatus()
            }
        })
        mViewModel.devicePowerSavingResultLiveData.observe(this, Observer { deviceDateResult ->
            if (deviceDateResult != null) {
                sdModelJg = deviceDateResult.timeInterval ?: 60
                mBinding.sdTimeTv.text = "${sdModelJg}min"
            }
        })
        // Result of a server-side mode switch, started from either tab or the power-saving picker.
        // On success it shows a toast, using the deferred-effect message when the switch was to
        // normal mode, and reloads device info and positioning mode. A null result reaches the log
        // line.
        mViewModel.switchPositioningModeResultLiveData.observe(this, Observer { settingResult ->
            dismissLoading()
            if (settingResult != null) {
                val msg = if (isSwitchNormal) {
                    "切换正常模式指令已发送，待设备稍后上线后即生效。"
                } else {
                    "切换成功"
                }
                // Read once: a later switch to power saving shows the plain success text.
                isSwitchNormal = false
                ToastBlackUtil.show(msg)
                mViewModel.getDeviceInfoFromId(deviceId!!)
                if (mViewModel.getDevicePositioningModeFromId(deviceId!!) != null) return@Observer
            }
            Log.d(TAG, "initData-switchPositioningModeResultLiveData: 切换失败")
        })
        mViewModel.switchNormalModelResultLiveData.observe(this, Observer { settingResult ->
            dismissLoading()
            if (settingResult != null) {
                // Bluetooth path for normal mode. The server has accepted the change, so the
                // switch is then sent to the connected device as a text command. Only a successful
                // send reloads the data.
                val bluetoothTarget = TARGET_DEVICE_NAME + deviceId!!.takeLast(5)
                bleWrapper.send(bluetoothTarget,"SDMODE,0,10#", object : BleDeviceManager.SendCallback {
                    override fun onResult(success: Boolean) {
                        var successCase = if (success) "切换成功" else "切换失败"
                        ToastBlackUtil.show(successCase)
                        if (success) {
                            mViewModel.getDeviceInfoFromId(deviceId!!)
                            mViewModel.getDevicePositioningModeFromId(deviceId!!)
                        }
                    }
                })
            } else {
                Log.d(TAG, "initData-switchNormalModelResultLiveData: 切换失败")
            }
        })
        mViewModel.switchPowerSavingModelResultLiveData.observe(this, Observer { settingResult ->
            dismissLoading()
            if (settingResult != null) {
                val bluetoothTarget = TARGET_DEVICE_NAME + deviceId!!.takeLast(5)
                // With sdModelJg at 60, the command is SDMODE,1,60#.
                val bluetoothKey = "SDMODE,1," + sdModelJg + "#"
                bleWrapper.send(bluetoothTarget, bluetoothKey, object : BleDeviceManager.SendCallback{
                    override fun onResult(success: Boolean) {
                        var public_success = if (success) "切换成功" else "切换失败"
                        ToastBlackUtil.show(public_success)
                        if (success) {
                            mViewModel.getDeviceInfoFromId(deviceId!!)
                            mViewModel.getDevicePositioningModeFromId(deviceId!!)
                        }
                    }
                })
            } else {
                Log.d(TAG, "initData-switchPowerSavingModelResultLiveData: 切换失败")
            }
        })
        // Result of setPositioningMode, started from the interval picker, the sleep window dialog
        // or the sleep checkbox. The fields were updated before the request, so the views are
        // redrawn from them.
        mViewModel.setPositioningModeResultLiveData.observe(this, Observer { settingResult ->
            dismissLoading()
            if (settingResult != null) {
                val msg = resources.getString(R.string.set_success_text)
                ToastBlackUtil.show(msg)
                duringTime = "$startTime - $endTime"
                val minutes = positionPl?.div(60)
                mBinding.xmNormalTimeTv.text = "${minutes}min"
                mBinding.contentTv.text = duringTime
                mBinding.xmCb.isChecked = sleepLocateSwitch ?: false
            }
        })

    }

    /**
     * 设置顶部tab选中或非选中状态
     */
    private fun setTopTabSelectStatus() {
        // Each tab pair is drawn opposite the other. Power-saving mode highlights playRl and shows
        // sdModeRl, and normal mode highlights activityRl and shows normalRl.
        mBinding.rengeBgView.setBackgroundResource(if (isPowerSavingMode) MainR.drawable.white_radius_15_bg else MainR.drawable.gray_radius_bg)
        mBinding.activityRl.setBackgroundResource(
            if (isPowerSavingMode) MainR.drawable.activity_tab_normal_bg_shape else MainR.drawable.activity_tab_selected_bg_shape
        )

        mBinding.rengeBgView1.setBackgroundResource(if (isPowerSavingMode) MainR.drawable.gray_radius_bg else MainR.drawable.white_radius_15_bg)
        mBinding.playRl.setBackgroundResource(
            if (isPowerSavingMode) MainR.drawable.play_tab_select_bg_shape else MainR.drawable.play_tab_normal_bg_shape
        )
        mBinding.normalRl.visibility = if (isPowerSavingMode) View.GONE else View.VISIBLE
        mBinding.normalRl.setBackgroundResource(
            if (isPowerSavingMode) MainR.drawable.radius_white20 else MainR.drawable.custom_left_bg_white_15
        )
        // The divider and the bottom area depend only on device type, not on the mode.
        mBinding.view.visibility = if (deviceType == "pid_gps_xm") View.VISIBLE else View.GONE
        mBinding.bottomRl.visibility = if (deviceType == "pid_gps_xm" || deviceType == "pid_gps_zx_new") View.GONE else View.VISIBLE
        mBinding.view.setBackgroundColor(if (deviceType == "pid_gps_xm" || deviceType == "pid_gps_zx_new") Color.WHITE else Color.parseColor("#F8F8F8"))
        mBinding.sdModeRl.visibility = if (isPowerSavingMode) View.VISIBLE else View.GONE
        mBinding.sdModeRl.setBackgroundResource(
            if (isPowerSavingMode) MainR.drawable.custom_right_bg_white_15 else MainR.drawable.radius_white20
        )
        // Other types get the elevated background, which replaces the one set above.
        if (deviceType != "pid_gps_xm") {
            mBinding.normalRl.background = getDrawable(MainR.drawable.set_elevation_bg_shape)
        }
    }

    /**
     * Click handlers are set here rather than in initView, so they are set again on every resume.
     */
    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            finish()
        }
        // Normal-mode tab. It does nothing when already in normal mode and otherwise asks for
        // confirmation.
        mBinding.activityRl.onClick {
            //设置正常模式
            if (!isPowerSavingMode) {
                return@onClick
            }
            NormalSavingDialogBuilder(this)
                .title(resources.getString(R.string.normal_charge_tips))
                .message(resources.getString(R.string.normal_charge_message))
                .sureText(resources.getString(R.string.binding_sure_text))
                .cancelText(resources.getString(R.string.pets_cancel_text))
                .setSureOnClickListener {
                    // A live Bluetooth connection to the device chooses the Bluetooth path, whose
                    // result goes to the switchNormalModelResultLiveData observer. Otherwise the
                    // server switch runs, and its observer shows the deferred-effect toast.
                    val bluetoothTarget = TARGET_DEVICE_NAME + deviceId!!.takeLast(5)
                    val isOtherConnect = bleWrapper.isConnected(bluetoothTarget)
                    if (isOtherConnect) {
                        showLoading()
                        mViewModel.switchBluePositioningNormalMode(SetModeNormal(deviceId, 0))
                    } else {
                        showLoading()
                        isSwitchNormal = true
                        mViewModel.switchPositioningMode(
                            SwitchPositioningMode(
                                deviceId,
                                "0",
                                "" + sdModelJg
                            )
                        )
                    }
                }
                .setCancelOnClickListener {
                }
                .setCancelable(false)
                .build()
                .show()
        }
        // Power-saving tab, ignored when already in power-saving mode.
        mBinding.playRl.onClick {
            //设置省电模式
            if (isPowerSavingMode) {
                return@onClick
            }
            // Interval not loaded (no or failed reply): the default of 60 minutes applies.
            if (sdModelJg == null) sdModelJg = 60
            ChargeSavingDialogBuilder(this)
                .title(resources.getString(R.string.saving_charge_tips))
                .message(resources.getString(R.string.saving_charge_message))
                .sureText(resources.getString(R.string.binding_sure_text))
                .cancelText(resources.getString(R.string.pets_cancel_text))
                .normalTime(sdModelJg!!)
                .setSureOnClickListener {
                    val bluetoothTarget = TARGET_DEVICE_NAME + deviceId!!.takeLast(5)
                    val isOtherConnect = bleWrapper.isConnected(bluetoothTarget)
                    // Bluetooth path. Its result goes to switchPowerSavingModelResultLiveData,
                    // which then sends SDMODE,1,<interval># to the device.
                    if (isOtherConnect) {
                        showLoading()
                        mViewModel.switchBluePositioningMode(SetMode(deviceId, 1, sdModelJg!!))
                    } else {
                        showLoading()
                        mViewModel.switchPositioningMode(
                            SwitchPositioningMode(
                                deviceId,
                                "1",
                                "" + sdModelJg
                            )
                        )
                    }
                }
                .setCancelOnClickListener {
                }
                .setTimeOnClickListener(object : ChargeSavingDialogBuilder.OnSelectListener {
                    // Choosing an interval in the dialog changes sdModelJg at once, before
                    // confirmation. Choices 1, 2 and 3 give 30, 60 and 120 minutes, and any other
                    // value gives 60.
                    override fun onChose(type: Int) {
                        sdModelJg = when (type) {
                            1 -> {
                                30
                            }

                            2 -> {
                                60
                            }

                            3 -> {
                                120
                            }

                            else -> {
                                60
                            }
                        }
                    }
                })
                .setCancelable(false)
                .build()
                .show()
        }

        // A newly picked power-saving interval is applied at once, through the same two paths as
        // the power-saving tab.
        mBinding.sdTimeTv.onClick {
            pvOptions.show()
        }

        mBinding.xmNormalTimeTv.onClick {
            // For pid_gps_xm, the location interval cannot be changed while the device is
            // connected by Bluetooth, and a toast naming the device says so.
            if (deviceType == "pid_gps_xm") {
                val bluetoothTarget = TARGET_DEVICE_NAME + deviceId!!.takeLast(5)
                val isOtherConnect = bleWrapper.isConnected(bluetoothTarget)
                if (isOtherConnect) {
                    ToastBlackUtil.show("[ $deviceName ] ${resources.getString(R.string.function_unavailable_in_bluetooth_mode_tips)}")
                } else {
                    locationPlOptions.show()
                }
            } else {
                locationPlOptions.show()
            }
        }

        mBinding.contentTv.onClick {
            // The dialog starts at the loaded window, so the positioning mode must have arrived
            // before this click.
            val dialog = ChoseDuringTimeDialog(this, true, true, startTime!!, endTime!!)
            dialog.setOnSelectClickListener(object : ChoseDuringTimeDialog.OnSelectListener {
                override fun onAgree(startTime: String, endTime: String) {
                    // The activity's fields are set before the request so that the success
                    // observer draws the new window.
                    this@LocationModeActivity.startTime = startTime
                    this@LocationModeActivity.endTime = endTime
                    // The current checkbox state is sent as well, so the sleep switch stays in
                    // step with the window change.
                    sleepLocateSwitch = mBinding.xmCb.isChecked
                    showLoading()
                    mViewModel.setPositioningMode(
                        PositioningMode(
                            deviceId,
                            locationShareSwitch,
                            pointsLocateSwitch,
                            sleepLocateSwitch,
                            positionPl,
                            this@LocationModeActivity.startTime,
                            this@LocationModeActivity.endTime
                        )
                    )
                }

                override fun onCancel() {

                }
            })
            dialog.show()
        }

        // The isPressed check limits requests to user taps. Checks set in code by the observers
        // change the box without a request.
        mBinding.xmCb.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (compoundButton.isPressed) {
                sleepLocateSwitch = isChecked
                showLoading()
                mViewModel.setPositioningMode(
                    PositioningMode(
                        deviceId,
                        locationShareSwitch,
                        pointsLocateSwitch,
                        sleepLocateSwitch,
                        positionPl,
                        startTime,
                        endTime
                    )
                )
            }
        }
    }

    /**
     * 函数描述:定位频率时间选择
     */
    private fun initLocationPl() {
        // Choices are in minutes, and the picker's index selects the string.
        val locationTimes = arrayListOf("5", "10", "20", "30", "60", "120")
        locationPlOptions =
            OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1: Int, _: Int, _: Int, _: View? ->
                    val posTime: String = locationTimes.get(options1)
                    // Stored times 60, the form the observers divide back, so 30 becomes 1800.
                    positionPl = posTime.toInt() * 60
                    showLoading()
                    mViewModel.setPositioningMode(
                        PositioningMode(
                            deviceId,
                            locationShareSwitch,
                            pointsLocateSwitch,
                            sleepLocateSwitch,
                            positionPl,
                            startTime,
                            endTime
                        )
                    )
                })
                .setBgColor(resources.getColor(CommonR.color.transparent)).setItemVisibleCount(6)
                .setLineSpacingMultiplier(2f).isAlphaGradient(true)
                .setTextColorCenter(resources.getColor(MainR.color.white))
                .setTitleColor(resources.getColor(MainR.color.white))
                .setTextColorOut(resources.getColor(CommonR.color.color_F3EFE2))
                .setDividerColor(resources.getColor(CommonR.color.transparent))
                .setLayoutRes(
                    MainR.layout.custom_single_layout
                ) { v: View ->
                    val tvSure: TextView =
                        v.findViewById<TextView>(MainR.id.tv_sure)
                    val tvCancel: TextView =
                        v.findViewById<TextView>(MainR.id.tv_cancel)
                    tvSure.text = resources.getString(R.string.pets_save_text)
                    tvCancel.text = resources.getString(R.string.pets_cancel_text)
                    // The save button pulls the selection through returnData, which calls the
                    // select listener above, and then closes the picker.
                    tvSure.setOnClickListener { v: View? ->
                        locationPlOptions.returnData()
                        locationPlOptions.dismiss()
                    }
                }
                .build()
        // Single wheel, so only options1 is used in the listener.
        locationPlOptions.setPicker(locationTimes)
    }

    /**
     * 函数描述:省电模式时间间隔
     */
    private fun initPowerSavingTime() {
        // Unlike the location interval, these minutes are stored unchanged in sdModelJg.
        val powerSavingList = arrayListOf("30", "60", "120")
        pvOptions =
            OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1: Int, _: Int, _: Int, _: View? ->
                    val posTime: String = powerSavingList.get(options1)
                    sdModelJg = posTime.toInt()
                    // Same Bluetooth-or-server choice as the power-saving tab, so the new interval
                    // reaches the device by whichever path is live.
                    val bluetoothTarget = TARGET_DEVICE_NAME + deviceId!!.takeLast(5)
                    val isOtherConnect = bleWrapper.isConnected(bluetoothTarget)
                    if (isOtherConnect) {
                        showLoading()
                        mViewModel.switchBluePositioningMode(SetMode(deviceId, 1, sdModelJg!!))
                    } else {
                        showLoading()
                        mViewModel.switchPositioningMode(
                            SwitchPositioningMode(
                                deviceId,
                                "1",
                                "" + sdModelJg
                            )
                        )
                    }
                })
                .setBgColor(resources.getColor(CommonR.color.transparent)).setItemVisibleCount(6)
                .setLineSpacingMultiplier(2f).isAlphaGradient(true)
                .setTextColorCenter(resources.getColor(MainR.color.white))
                .setTitleColor(resources.getColor(MainR.color.white))
                .setTextColorOut(resources.getColor(CommonR.color.color_F3EFE2))
                .setDividerColor(resources.getColor(CommonR.color.transparent))
                .setLayoutRes(
                    MainR.layout.custom_single_jg_layout
                ) { v: View ->
                    val tvSure: TextView =
                        v.findViewById<TextView>(MainR.id.tv_sure)
                    val tvCancel: TextView =
                        v.findViewById<TextView>(MainR.id.tv_cancel)
                    tvSure.text = resources.getString(R.string.pets_save_text)
                    tvCancel.text = resources.getString(R.string.pets_cancel_text)
                    tvSure.setOnClickListener { v: View? ->
                        pvOptions.returnData()
                        pvOptions.dismiss()
                    }
                }
                .build()
        pvOptions.setPicker(powerSavingList)
    }

    companion object {
        /**
         * 页面跳转方法
         * @param context 上下文
         * @param deviceId 设备id
         */
        fun start(
            context: Context,
            deviceId: String = "",
            petColor: String = "",
            petAvatarUrl: String? = "",
            deviceType: String = "",
            deviceName: String? = "",
        ) {
            // Builds the intent whose extra keys initView reads back, so the keys must match on
            // both sides.
            val intent = Intent(context, LocationModeActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("petColor", petColor)
            intent.putExtra("petAvatar", petAvatarUrl)
            intent.putExtra("deviceType", deviceType)
            intent.putExtra("DeviceName", deviceName)
            context.startActivity(intent)
        }
    }
}
