/*
 * Lists a device's WiFi power-saving fences and lets the user create, edit or delete them. When
 * the device is connected it talks to it over Bluetooth, and otherwise it goes through the view
 * model. initView reads the intent extras, registers the Bluetooth data listener and builds the
 * fence list. initData wires the LiveData observers, and onResume binds the buttons. The device's
 * Bluetooth name is always "PET-" plus the last five characters of deviceId. WiFi choices come
 * from either a parsed Bluetooth scan reply or a server query, and both fill the same choice
 * adapter. currentUi picks which of three panels showUiMethod makes visible.
 */
package com.ixsaria.main.ui.device_set.power_saving_area

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrl
import com.ixsaria.main.ble.BleDeviceManager
import com.ixsaria.main.ble.BleManagerWrapper
import com.ixsaria.main.databinding.ActivityPowerSavingAreaBinding
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.ui.device_set.power_saving_area.adapter.FencesAdapter
import com.ixsaria.main.ui.device_set.power_saving_area.adapter.WifiChoiceAdapter
import com.ixsaria.main.ui.device_set.power_saving_area.adapter.WifiChoiceItem
import com.ixsaria.main.ui.device_set.power_saving_area.create_wifi_fence.CreateWiFiFenceActivity
import com.ixsaria.main.ui.device_set.power_saving_area.wifi.WiFiScanParser
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.WifiFenceList
import org.json.JSONArray
import kotlin.text.Charsets

//WIFI省电区域 / WiFi省电围栏 / wifi fence 
class PowerSavingAreaActivity : BaseMvvmActivity<ActivityPowerSavingAreaBinding, PowerSavingAreaViewModel>() {
    companion object {
        /**
         * Packs the arguments as extras under the keys initView reads back; the avatar is stored
         * under "petAvatar" and the coordinates under the createWiFiFenceWifi keys.
         */
        fun start(
            context: Context,
            deviceId: String ="",
            petColor: String="",
            petAvatarUrl: String="",
            lat: Double,
            lon: Double
        ) {
            val intent = Intent(context, PowerSavingAreaActivity::class.java).apply {
                putExtra("deviceId", deviceId)
                putExtra("petColor", petColor)
                putExtra("petAvatar", petAvatarUrl)
                putExtra("createWiFiFenceWifiLat", lat)
                putExtra("createWiFiFenceWifiLon", lon)
            }
            context.startActivity(intent)
        }
    }

    // 指定要过滤的设备名称
    private val TARGET_DEVICE_NAME = "PET-"
    /**
     * Assigned in initView; the fence-list observer and the delete and details listeners all use
     * it.
     */
    private lateinit var fenceAdapter: FencesAdapter

    private var deviceId: String? = null
    private var petColor: String? = null
    private var petAvatarUrl: String? = null
    private var deviceLat: Double? = null
    private var deviceLon: Double? = null
    private var adapter: WifiChoiceAdapter? =null
    private var wifiIndex: String? =null
    /**
     * Null until a row in the WiFi choice list is tapped, and the confirm button dereferences it
     * with !!.
     */
    private var currentWifiMac: String? =null
    private var currentUi = 0//0初始，1列表展示，2WiFi列表表设备获取
    /**
     * Shared with WifiChoiceAdapter as its constructor items; updateData clears and refills it
     * with each Bluetooth scan result.
     */
    private val itemList: MutableList<WifiChoiceItem> = mutableListOf()
    private var netWifiList: ObservableList<WifiChoiceItem> = ObservableArrayList()
    private lateinit var bleWrapper: BleManagerWrapper//蓝牙的管理类
    // Registered on the shared BLE wrapper in initBleManager and removed again in onDestroy.
    private var dataReceivedListener: BleDeviceManager.OnDataReceivedListener? = null
    /**
     * Recorded by doDeleteWifi and later read by the notification observer to build the WIFIDEL
     * command.
     */
    private var deleteWifiNumber: String =""
    var deleteFenceId: String=""
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        deviceId=intent?.getStringExtra("deviceId")
        petColor=intent?.getStringExtra("petColor")
        petAvatarUrl=intent?.getStringExtra("petAvatar")
        // getDoubleExtra falls back to 0.0, so the coordinates are null only when there is no
        // intent at all.
        deviceLat=intent?.getDoubleExtra("createWiFiFenceWifiLat",0.0)
        deviceLon=intent?.getDoubleExtra("createWiFiFenceWifiLon",0.0)
        petColor?.apply { mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg(this) }
        petAvatarUrl?.apply { mBinding.userIconIv.setUrl(this) }
        // Shows the fence panel first (currentUi 1) and registers the Bluetooth data listener
        // before any scan request can be sent.
        initBleManager()
        val manager = LinearLayoutManager(this)
        fenceAdapter = FencesAdapter(context = this@PowerSavingAreaActivity)
        mBinding.fenceRv.layoutManager = manager
        mBinding.fenceRv.adapter = fenceAdapter
        fenceAdapter.onItemDeleteListener = {
            doDeleteWifi(it)
        }
        fenceAdapter.onItemDetailsListener = {
            // fencePointData is parsed as a JSON array of latitude/longitude objects; the loop
            // keeps only the last point, so with two points the second one's coordinates are used,
            // and an empty array leaves both at 0.0.
            val jsonArray = JSONArray(it.fencePointData)
            val length = jsonArray.length()
            var latitude: Double =0.0
            var longitude: Double =0.0
            for (i in 0 until length) {
                val jsonObject = jsonArray.getJSONObject(i)
                latitude = jsonObject.getDouble("latitude")
                longitude = jsonObject.getDouble("longitude")
            }
            // Opens the editor in edit mode with the tapped fence's fields, each of which is
            // dereferenced with !!.
            CreateWiFiFenceActivity.start(
                context = this,
                deviceId = deviceId!!,
                petColor = petColor!!,
                petAvatarUrl = petAvatarUrl!!,
                mac = it.wifiMac!!,
                lat = latitude,
                lon = longitude,
                fenceId = it.fenceId!!,
                fenceName = it.fenceName!!,
                fenceIcon = it.fenceIcon!!,
                wifiNumber = it.wifiNumber!!,
                isCurrentModify = true
            )
        }
    }

    /**
     * Records the fence ID and WiFi number first, because the observers that finish the deletion
     * read these fields and not the argument.
     */
    private fun doDeleteWifi(wifiFenceList: WifiFenceList) {
        deleteFenceId = wifiFenceList.fenceId!!//记录删除的WiFi围栏ID
        deleteWifiNumber = wifiFenceList.wifiNumber!!
        // For example, deviceId "ABC1234567" gives "PET-34567".
        val deviceName = TARGET_DEVICE_NAME + deviceId!!.takeLast(5)
        // Connected: the view model notifies first, then the observer sends WIFIDEL over Bluetooth
        // and then deletes on the server. Not connected: deleteDeviceWiFiFence is called directly.
        // Both success paths refresh the list.
        if (bleWrapper.isConnected(deviceName)) {
            //1.让手表在蓝牙中删除
            //注意：如果是多个那应该先删除完毕后，在进行正常的接口删除
            mViewModel.notificationsDeleteWiFiFence(deleteFenceId)
        } else {
            mViewModel.deleteDeviceWiFiFence(deleteFenceId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dataReceivedListener?.let { bleWrapper.removeDataReceivedListener(it) }
    }

    /**
     * Reloads the fences when coming back to this screen, for example after
     * CreateWiFiFenceActivity has created or edited one.
     */
    override fun onRestart() {
        super.onRestart()
        deviceId?.apply {
            mViewModel.getWifiFenceList(this)//查询设备的WiFi省电围栏
        }
    }

    override fun initData() {
        super.initData()
        deviceId?.apply {
            // The choice adapter is built only when deviceId is present, and the server WiFi list
            // observer dereferences it with !!.
            initWifiDataList()
            mViewModel.getWifiFenceList(this)//查询设备的WiFi省电围栏
        }
        mViewModel.deleteDeviceWifiResultLiveData.observe(this) {
            if (it != null) {
                // Posts an empty string on the "CREATE_DELETE_WIFI_FENCE" bus channel so other
                // observers of that channel learn a fence was removed.
                LiveDataBus.with("CREATE_DELETE_WIFI_FENCE").postValue("")
                ToastBlackUtil.show(getString(R.string.delete_success))
                mViewModel.getWifiFenceList(deviceId!!)//查询设备的WiFi省电围栏
            }
        }
        mViewModel.deleteNotificationWifiResultLiveData.observe(this) {
            if (it != null) {
                // For example, a wifiNumber of "2" produces "WIFIDEL,2#".
                val commandString = "WIFIDEL,${deleteWifiNumber}#"
                val deviceName = TARGET_DEVICE_NAME + deviceId!!.takeLast(5)
                bleWrapper.send(deviceName, commandString, object : BleDeviceManager.SendCallback {
                    override fun onResult(success: Boolean) {
                        if (success) {
                            // The server deletion runs only after the Bluetooth send reports
                            // success; on failure nothing else happens and the fence stays listed.
                            mViewModel.deleteWiFiFence(deleteFenceId)
                        }
                    }
                })
            }
        }
        mViewModel.deleteWifiResultLiveData.observe(this) {
            if (it != null) {
                LiveDataBus.with("CREATE_DELETE_WIFI_FENCE").postValue("")
                ToastBlackUtil.show(getString(R.string.delete_success))
                mViewModel.getWifiFenceList(deviceId!!)//查询设备的WiFi省电围栏
            }
        }
        mViewModel.wifiFenceListResultLiveData.observe(this) {
            if (it != null) {
                Log.d(TAG, "initData: WiFi围栏列表=$it")
                // Null entries are dropped. The view switches to the fence panel only when
                // something remains, so an empty result leaves the current panel as it is.
                val resultList = it.filterNotNull()
                fenceAdapter.setData(resultList)
                if (resultList.isNotEmpty()) {
                    currentUi = 1
                    showUiMethod()
                }
            } else {
                Log.d(TAG, "initData: WiFi围栏列表为空")
            }
        }
        //通过接口查询到的设备WiFi列表
        mViewModel.wifiListResultLiveData.observe(this){
            dismissLoading()
            if (it!=null){
                // Server results replace the previous list; ids are list positions 0..n-1, and
                // each element is dereferenced with !!.
                netWifiList.clear()
                for (i in it.indices){
                    netWifiList.add(
                        WifiChoiceItem().apply {
                            id = i.toString()
                            title = it[i]!!.wifiName
                            mac= it[i]!!.wifiMac
                        }
                    )
                }
                adapter!!.setDataList(netWifiList)
            }
        }
    }

    private fun initBleManager() {
        currentUi = 1
        showUiMethod()
        bleWrapper = BleManagerWrapper.getInstance(this).apply {
            //接收数据的监听
            addDataReceivedListener(BleDeviceManager.OnDataReceivedListener { deviceName, data ->
                Log.d(
                    TAG,
                    "MainActivity 收到数据: [$deviceName] ${String(data, Charsets.UTF_8)}"
                )
                val string = String(data, Charsets.UTF_8)
                // "SET OK" replies are ignored; only payloads carrying the "WIFISACN:" marker,
                // spelled exactly so, are treated as scan results.
                if (string != "SET OK") {
                    if (string.contains("WIFISACN:")) {
                        Log.d(TAG, "initBleManager: [$deviceName] $string")
                        updateData(string)
                    }
                }
            }.also { dataReceivedListener = it })
        }
    }

    //数据列表更新
    private fun updateData(data: String) {
        if (data.contains("WIFISACN:")) {
            dismissLoading()
            // Removes every occurrence of the marker and hands the remainder to WiFiScanParser; a
            // null parse result is dereferenced with !!.
            val start = data.replace("WIFISACN:", "")
            val nameList = WiFiScanParser.parseWiFiScanResult(start)
            val wifiItems = nameList!!.filterNotNull().map {
                //数据转换成自己需要的内容
                WifiChoiceItem().apply {
                    id = it.index.toString()
                    // A null or empty network name is shown as "unKnown".
                    title = it.name.orEmpty().takeIf { name->name.isNotEmpty() }?:"unKnown"
                    mac = it.macAddress
                }
            }
            itemList.clear()
            itemList.addAll(wifiItems)
            adapter?.apply {
                // setDataList is skipped when the parsed list is empty.
                if (itemList.isNotEmpty()) this.setDataList(itemList)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Click handlers are set again on every resume and replace the earlier ones.
        mBinding.backIv.onClick { finish() }
        mBinding.createWifiFenceTv.onClick {
            // Switches to the WiFi choice panel with a loading indicator, which is dismissed by
            // updateData, by the server list observer or by a failed send.
            currentUi = 2
            showUiMethod()
            showLoading()
            //从手表WiFi列表中选择WiFi
            //1.通过蓝牙获取列表
            val deviceName = TARGET_DEVICE_NAME + deviceId!!.takeLast(5)
            //2.通过从接口查询设备的WiFi列表
            if (bleWrapper.isConnected(deviceName)) {
                // The scan reply arrives later through the data listener registered in
                // initBleManager and not through this callback, which only handles a failed send.
                bleWrapper.send(deviceName, "WIFISCAN#", object : BleDeviceManager.SendCallback {
                    override fun onResult(success: Boolean) {
                        if (!success){
                            dismissLoading()
                            ToastBlackUtil.show(getString(R.string.get_wifi_list_failed_tips))
                            Log.d(TAG, "onResult: 蓝牙指令发送失败")
                        }
                    }
                })
            } else {
                // When not connected over Bluetooth, the device's WiFi list comes from the server
                // instead.
                mViewModel.queryDeviceWifiList(deviceId!!)
            }

        }
        mBinding.createWifiFenceConfirmTv.onClick {
            if (currentWifiMac == null) return@onClick
            // Starts a new fence for the selected MAC at the device position passed in through the
            // intent.
            CreateWiFiFenceActivity.start(
                context = this,
                deviceId = deviceId!!,
                petColor = petColor!!,
                petAvatarUrl = petAvatarUrl!!,
                mac = currentWifiMac!!,
                lat = deviceLat!!,
                lon = deviceLon!!
            )
        }
    }

    //页面切换
    //0初始，1列表展示，2WiFi列表表获取
    private fun showUiMethod() {
        // Exactly one of the three panels is visible for 0, 1 or 2; any other value leaves the
        // visibility unchanged.
        when (currentUi) {
            0 -> {
                mBinding.noConnectLl.visibility = View.VISIBLE
                mBinding.wifiFenceRl.visibility = View.GONE
                mBinding.wifiListRl.visibility = View.GONE
            }

            1 -> {
                mBinding.wifiFenceRl.visibility = View.VISIBLE
                mBinding.noConnectLl.visibility = View.GONE
                mBinding.wifiListRl.visibility = View.GONE
            }

            2 -> {
                mBinding.wifiListRl.visibility = View.VISIBLE
                mBinding.noConnectLl.visibility = View.GONE
                mBinding.wifiFenceRl.visibility = View.GONE
            }

            else -> {}
        }
    }

    fun initWifiDataList() {
        val manager = LinearLayoutManager(this)
        mBinding.wifiRv.layoutManager = manager
        // The row callback marks the tapped position as selected and stores that item's id and MAC
        // for the confirm button.
        adapter = WifiChoiceAdapter(itemList) { position,pair->
            adapter!!.setSelectedPosition(position)
            wifiIndex=pair.id
            currentWifiMac=pair.mac
        }
        mBinding.wifiRv.adapter = adapter
    }
}
