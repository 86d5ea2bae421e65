/*
 * Drives the main screen's device controls against Backend, a simulated XM tracker reached over
 * Bluetooth, and pushes delivered straight to the push service. map creates an account whose pet
 * wears a device of a given product, launches from the splash screen and waits until the battery
 * level shows. openPanel swipes the controls panel open, and touch presses a control the way a
 * finger does. Commands go through Backend unless an XM tracker is linked over Bluetooth. In that
 * case the tracker records the frames and Backend's findPet and light stay 0. The Bluetooth
 * singletons are cleared before each test, and xmNearby grants the permissions and switches on the
 * adapter that connecting needs.
 */
package com.ixsaria.main

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import cn.jiguang.api.JCoreInterface
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.PushService
import com.ixsaria.backend.Backend
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.ble.BleDeviceManager
import com.ixsaria.main.ble.BleManagerWrapper
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.start.XmTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.ixsaria.framework.R as FR

/** The main screen's device controls (M5 find, M6 light, M11 Bluetooth tracker, M12 intercom, M13 video, M15 push) against the stand-ins. */
class ControlsJobsTest : AppTest() {

    /**
     * The device id the XM tests use, always together with product pid_gps_xm.
     */
    private val xmId = "860000000000021"

    /** The Bluetooth link is process-wide; each test starts it again on its own application's adapter. */
    @Before
    fun freshBluetooth() = listOf(BleManagerWrapper::class.java, BleDeviceManager::class.java)
        .forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }


    /** Ann's map screen as the launcher reaches it, with Rex wearing [deviceId] (a [product] tracker) selected and its state loaded. */
    private fun map(deviceId: String = "860000000000009", product: String = "pid_gps_zx"): MainActivity {
        val uid = account()
        // productId is set on the Backend device before the pet is created and the app launched,
        // so the first load already sees the product.
        Backend.device(deviceId).productId = product
        pet(uid, deviceId)
        signIn(uid)
        launch<SplashActivity>()
        val main = launch<MainActivity>(nextStarted())
        // The battery text being non-empty is taken as the sign that the device state has loaded.
        assertTrue(waitFor { main.text(R.id.power_level_tv).isNotEmpty() })
        return main
    }


    /** A finger's press and release on [v]: pressed while the click runs, as a real tap. */
    private fun touch(v: View) {
        // Both events share the same down time, and the up comes 50 ms after the down at the same
        // point. The view sees a press and then a release, and runs its click while still pressed.
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }

    /** Swipes down on the map's top bar, which opens the controls panel. */
    private fun openPanel(main: MainActivity) {
        val top = main.findViewById<View>(R.id.map_top)
        val t = SystemClock.uptimeMillis()
        // The drag runs from y 20 to y 160 in two moves over 150 ms. The idle afterwards lets the
        // panel open before the sound switch is checked as shown.
        top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 20f, 0))
        top.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100f, 90f, 0))
        top.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100f, 160f, 0))
        top.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100f, 160f, 0))
        idle(600)
        assertTrue(main.findViewById<View>(R.id.sound_cb).isShown)
    }

    /** The latest toast's text, plain or in the app's black toast layouts. */
    private fun shown(): String? = toast() ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_message)?.text?.toString()

    @Test
    fun m5_ringTheBuzzerOnAndOff() {
        val main = map()
        openPanel(main)
        val sound = main.findViewById<CheckBox>(R.id.sound_cb)
        touch(sound)
        // The switch is disabled while its command is pending. Waiting for findPet 11 in Backend
        // and for the switch to be enabled again covers both the request and the reply. Turning it
        // off expects findPet 0.
        assertTrue(waitFor { Backend.device("860000000000009").findPet == 11 && sound.isEnabled })
        assertTrue(sound.isChecked)
        assertEquals(app.getString(FR.string.sound_open_success), shown())
        touch(sound)
        assertTrue(waitFor { Backend.device("860000000000009").findPet == 0 && sound.isEnabled })
        assertFalse(sound.isChecked)
        assertEquals(app.getString(FR.string.sound_close_success), shown())
    }

    @Test
    fun m6_switchTheNightLightWhiteColourAndOff() {
        val main = map()
        openPanel(main)
        val device = Backend.device("860000000000009")
        // white_rb, color_rb and close_rb are expected to set Backend's light to 5, 6 and 0. The
        // radio group is enabled again once each reply is in.
        touch(main.findViewById<RadioButton>(R.id.white_rb))
        assertTrue(waitFor { device.light == 5 && main.findViewById<View>(R.id.led_rg).isEnabled })
        assertTrue(main.findViewById<RadioButton>(R.id.white_rb).isChecked)
        assertEquals(app.getString(FR.string.open_light_toast_text), shown())
        touch(main.findViewById<RadioButton>(R.id.color_rb))
        assertTrue(waitFor { device.light == 6 && main.findViewById<View>(R.id.led_rg).isEnabled })
        touch(main.findViewById<RadioButton>(R.id.close_rb))
        assertTrue(waitFor { device.light == 0 && main.findViewById<View>(R.id.led_rg).isEnabled })
        assertTrue(main.findViewById<RadioButton>(R.id.close_rb).isChecked)
        assertEquals(app.getString(FR.string.close_light_toast_text), shown())
    }

    @Test
    fun xmControlsAreRefusedInAWifiZoneOrPowerSavingWithoutBluetooth() {
        val device = Backend.device(xmId)
        // A Wi-Fi MAC with wifiFenceAlertStatus "0" is set before launch. With no Bluetooth link,
        // this state is expected to block the server commands.
        synchronized(Backend) { device.wifiMacAddress = "a4:5e:60:01:02:03"; device.wifiFenceAlertStatus = "0" }
        val main = map(xmId, "pid_gps_xm")
        openPanel(main)
        val sound = main.findViewById<CheckBox>(R.id.sound_cb)
        touch(sound)
        // The refusal toast starts with the pet's name in brackets and includes the zone's MAC.
        // The switch stays unchecked.
        assertTrue(shown()!!.startsWith("[ Rex ] ") && "a4:5e:60:01:02:03" in shown()!!)
        assertFalse(sound.isChecked)
        // power saving: the same refusal, with its own text
        synchronized(Backend) { device.wifiFenceAlertStatus = "1"; device.positioningType = 1 }
        // Pausing and resuming the last launched screen makes it read the device again after the
        // status changes.
        screens.last().pause().resume()
        val devices = androidx.lifecycle.ViewModelProvider(main)[DevicesViewModel::class.java]
        // Waits until the view model's device info reports devicePositioningTypeDevStatus 1 for
        // this device.
        assertTrue(pushing(device, "device_positioning_type_status") { devices.getDeviceInfo(xmId).value?.devicePositioningTypeDevStatus == 1 })
        // Clearing the toasts ensures shown() reads the power-saving refusal, not the earlier
        // Wi-Fi one.
        ShadowToast.reset()
        touch(main.findViewById<RadioButton>(R.id.white_rb))
        assertEquals("[ Rex ] " + app.getString(FR.string.power_saving_mode_tips), shown())
        // light stays 0, so nothing reached Backend.
        assertEquals(0, device.light)
    }

    @Test
    fun aServerErrorPutsTheBuzzerSwitchBack() {
        val main = map()
        openPanel(main)
        // the tracker goes off line after the panel opened: the server refuses the command
        synchronized(Backend) { Backend.device("860000000000009").online = false }
        val sound = main.findViewById<CheckBox>(R.id.sound_cb)
        touch(sound)
        // the tap checked the box; the refusal unchecks it again
        assertTrue(waitFor { sound.isEnabled && !sound.isChecked })
        // findPet stays 0 in Backend.
        assertEquals(0, Backend.device("860000000000009").findPet)
    }

    /** Ann's XM tracker near the phone, whose Bluetooth, GPS and the app's permissions are on, as a user allows them. */
    private fun xmNearby(): XmTracker {
        // The location and Bluetooth permissions are granted and GPS is enabled, as the app's
        // connection checks need.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // the phone's one adapter, as the app reaches it through the manager and as the default
        @Suppress("DEPRECATION")
        listOf(app.getSystemService(BluetoothManager::class.java).adapter, BluetoothAdapter.getDefaultAdapter()).forEach { it.enable() }
        // inRange(app) makes the tracker reachable from this application before it is returned.
        return XmTracker(xmId).apply { inRange(app) }
    }

    /** Waits for [done] while the tracker sends its frame again each second, as it reports its state again (a frame may be lost on the link). */
    private fun resending(send: () -> Unit, done: () -> Boolean): Boolean {
        // send runs on poll 0 and on every twentieth poll after it (20, 40, and so on), while done
        // is checked on every poll.
        var polls = 0
        return waitFor { if (polls++ % 20 == 0) send(); done() }
    }

    private fun connect(main: MainActivity, tracker: XmTracker) {
        tap(main, R.id.xm_bluetooth_iv)
        // The small Bluetooth icon on the map is shown once the link is up.
        assertTrue(waitFor { tracker.connected && main.findViewById<View>(R.id.small_bluetooth_icon_iv).isShown })
    }

    @Test
    fun m11_bluetoothTrackerRelaysItsStatusChargingWifiZoneAndTrail() {
        val tracker = xmNearby()
        val main = map(xmId, "pid_gps_xm")
        connect(main, tracker)
        val device = Backend.device(xmId)
        // The battery level and program version set on the tracker must reach Backend through the
        // phone. The battery then shows as 55% on screen.
        tracker.battery = 55
        tracker.programVersion = "V1.0.7"
        assertTrue(resending({ tracker.sendStatus() }) { device.battery == 55 && device.programVersion == "V1.0.7" })
        assertTrue(waitFor { main.text(R.id.power_level_tv) == "55%" })
        assertTrue(resending({ tracker.charge(true) }) { device.charging })
        // Reporting the Wi-Fi zone as inside sets wifiFenceAlertStatus "0" and that MAC on the
        // Backend device.
        assertTrue(resending({ tracker.wifiZone("a4:5e:60:01:02:03", inside = true) }) { device.wifiFenceAlertStatus == "0" && device.wifiMacAddress == "a4:5e:60:01:02:03" })
        // the phone's GPS fixes (asked for with the my-position button) become the linked tracker's trail
        tap(main, R.id.to_myself_location_iv)
        idle(700)
        shadowOf(main.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 22.6; longitude = 114.1; time = System.currentTimeMillis() })
        assertTrue(waitFor { device.latitude == 22.6 && device.longitude == 114.1 })
        // The newest trail point must carry flag 3.
        assertEquals(3, synchronized(Backend) { device.track.last()["flag"] })
    }

    @Test
    fun m5m6_overBluetoothTheTrackerTakesTheCommands() {
        val tracker = xmNearby()
        val main = map(xmId, "pid_gps_xm")
        connect(main, tracker)
        openPanel(main)
        val sound = main.findViewById<CheckBox>(R.id.sound_cb)
        touch(sound)
        // Over the link, the tracker's buzzer state changes; the sound switch is enabled again and
        // checked.
        assertTrue(waitFor { tracker.buzzer && sound.isEnabled })
        assertTrue(sound.isChecked)
        touch(main.findViewById<RadioButton>(R.id.color_rb))
        assertTrue(waitFor { tracker.lightMode == 4 && main.findViewById<View>(R.id.led_rg).isEnabled })
        assertTrue(main.findViewById<RadioButton>(R.id.color_rb).isChecked)
        // The tracker receives exactly these two frames, in tap order.
        assertEquals(listOf("REPORT,1#", "lightswitch,4,0,600#"), tracker.received)
        // nothing went through the server
        assertEquals(0, Backend.device(xmId).findPet)
        assertEquals(0, Backend.device(xmId).light)
    }

    @Test
    fun bluetoothAsksForPermissionsAndBluetoothAndAManualDisconnectHoldsTheControlsForAMinute() {
        val main = map(xmId, "pid_gps_xm")
        tap(main, R.id.xm_bluetooth_iv)
        // The first tap comes before any permission is granted, so the app must request a set that
        // includes BLUETOOTH_SCAN.
        assertTrue(Manifest.permission.BLUETOOTH_SCAN in shadowOf(main).lastRequestedPermission.requestedPermissions)
        val tracker = xmNearby()
        @Suppress("DEPRECATION")
        app.getSystemService(BluetoothManager::class.java).adapter.disable()
        Thread.sleep(600)
        tap(main, R.id.xm_bluetooth_iv)
        val ask = shadowOf(main).nextStartedActivityForResult
        // With the adapter off, the tap asks the system to enable Bluetooth. RESULT_OK is answered
        // only after the adapter is on and the tracker is in range, so the connection can
        // complete.
        assertEquals(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.action)
        @Suppress("DEPRECATION")
        app.getSystemService(BluetoothManager::class.java).adapter.enable()
        tracker.inRange(app)
        shadowOf(main).receiveResult(ask.intent, android.app.Activity.RESULT_OK, null)
        assertTrue(waitFor { tracker.connected && main.findViewById<View>(R.id.small_bluetooth_icon_iv).isShown })
        // the user drops the link: a minute's wait before the controls take commands again
        Thread.sleep(600)
        // A tap while connected drops the link. After that, both the icon and the sound switch
        // answer with the reconnect-delay tip, and the tracker receives no frame.
        tap(main, R.id.xm_bluetooth_iv)
        assertEquals(app.getString(FR.string.bluetooth_reconnect_delay_tips), shown())
        assertFalse(main.findViewById<View>(R.id.small_bluetooth_icon_iv).isShown)
        openPanel(main)
        touch(main.findViewById<CheckBox>(R.id.sound_cb))
        assertEquals(app.getString(FR.string.bluetooth_reconnect_delay_tips), shown())
        assertFalse(main.findViewById<CheckBox>(R.id.sound_cb).isChecked)
        assertEquals(emptyList<String>(), tracker.received)
    }

    @Test
    fun m10_grantingLocationCentresOnMyPositionAndStartsNoIntercom() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = map("860000000000031", "pid_gps_lt")
        idle(700)
        // The map asks for the location; the user allows it, answered as the system does.
        com.ixsaria.start.allow(main, shadowOf(main).peekNextStartedActivityForResult().intent)
        idle(700)
        shadowOf(main.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.6; longitude = 114.1; time = System.currentTimeMillis() })
        idle()
        tap(main, R.id.to_myself_location_iv)
        // After the fix, the my-position button shows map_icon_location_b. The pid_gps_lt device
        // in Backend has opened no stream.
        assertEquals(R.mipmap.map_icon_location_b, shadowOf(main.findViewById<android.widget.ImageView>(R.id.to_myself_location_iv).drawable).createdFromResId)
        assertFalse(Backend.device("860000000000031").streaming)
    }

    @Test
    fun m12_intercomOpensTheStreamThenShowsTheLicenceRefusal() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val main = map("860000000000031", "pid_gps_lt")
        tap(main, R.id.lt_dj_iv)
        // The intercom opens the device's stream in Backend and then shows the refusal toast.
        // isConnectTuTk stays false.
        assertTrue(waitFor { shown() == "TUTK SDK初始化失败" })
        // the stand-in opened the stream; the refusal path dismisses the loading and sends no closeStream, as its code does
        assertTrue(Backend.device("860000000000031").streaming)
        assertFalse(main.isConnectTuTk)
    }

    @Test
    fun intercomAsksForTheMicrophoneAndADenialGreysTheButton() {
        val main = map("860000000000031", "pid_gps_lt")
        tap(main, R.id.lt_dj_iv)
        val ask = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), ask.requestedPermissions.toList())
        // The denial is passed back to onRequestPermissionsResult with the same request code. The
        // button falls back to lt_dj_normal, and no stream is opened.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        assertEquals(R.mipmap.lt_dj_normal, shadowOf(main.findViewById<android.widget.ImageView>(R.id.lt_dj_iv).drawable).createdFromResId)
        assertFalse(Backend.device("860000000000031").streaming)
    }

    @Test
    fun m13_videoDialogShowsTheLicenceRefusalAndBackClosesTheStream() {
        val main = map("860000000000031", "pid_gps_lt")
        tap(main, R.id.lt_sp_iv)
        // The video dialog is found by its tag. After the refusal its loading view is hidden, and
        // its back button must close the stream and remove the dialog.
        val video = main.supportFragmentManager.findFragmentByTag("video_dialog") as DialogFragment
        assertTrue(waitFor { shown() == "TUTK SDK初始化失败" })
        assertTrue(Backend.device("860000000000031").streaming)
        assertFalse(video.requireView().findViewById<View>(R.id.loading_view).isShown)
        video.requireView().findViewById<View>(R.id.video_back_iv).tap()
        assertTrue(waitFor { !Backend.device("860000000000031").streaming && !video.isAdded })
    }

    @Test
    fun m15_theRegistrationIdIsBoundOnce() {
        val main = map()
        val uid = MMKVManager.getUserId()
        // The registration id is written to the user's record in Backend and also kept in MMKV.
        assertTrue(waitFor { Backend.users[uid]!!["registrationId"] == JCoreInterface.getRegistrationID(app) })
        assertEquals(JCoreInterface.getRegistrationID(app), MMKVManager.registrationId)
        // The server record is cleared and the first screen destroyed. A new main screen must then
        // leave registrationId null, because MMKV still holds the bound id.
        synchronized(Backend) { Backend.users[uid]!!["registrationId"] = null }
        screens.removeAt(0).pause().stop().destroy()
        val again = launch<MainActivity>()
        assertTrue(waitFor { again.text(R.id.power_level_tv).isNotEmpty() })
        assertNull(Backend.users[uid]!!["registrationId"])
    }

    /**
     * Delivers a notification straight to the push service, with messageType and unreadNoticeCount
     * in its JSON extras. msgId is "m" followed by the type.
     */
    private fun push(type: Int, unread: Int, title: String = "", content: String = "") = PushService.deliver(app, NotificationMessage().apply {
        msgId = "m$type"; notificationTitle = title; notificationContent = content
        notificationExtras = "{\"messageType\":$type,\"unreadNoticeCount\":$unread}"
    })

    @Test
    fun m15_pushesReachTheReceiverAndRefreshTheScreen() {
        val main = map()
        val ann = MMKVManager.getUserId()
        // Bob shares his Max with Ann: the invitation push brings the share dialog
        val bob = Backend.account("bob@example.com", "abc123")
        pet(bob, "860000000000041", "Max")
        // A share record with status "1", sent to the signed-in user for the second account's pet.
        // Push type 1 with 1 unread should open the share dialog and set the badge to 1.
        val share = synchronized(Backend) { Backend.id().also { Backend.shares[it] = linkedMapOf("shareId" to it, "deviceId" to "860000000000041",
            "ownerUserId" to bob, "recipientUserId" to ann, "shareStatus" to "1", "devicePermissions" to null) } }
        push(1, 1)
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(1, JPushInterface.badgeNumber)
        // accepted: Max joins Ann's pets; when Bob cancels, the cancel push takes it away again
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).tap()
        // Accepting sets shareStatus "2", and the pager gains the shared pet, going to 2 pages.
        // Removing the share and sending type 13 brings it back to 1.
        assertTrue(waitFor { Backend.shares[share]!!["shareStatus"] == "2" })
        val pager = main.findViewById<ViewPager2>(R.id.viewPager)
        assertTrue(waitFor { pager.adapter!!.itemCount == 2 })
        synchronized(Backend) { Backend.shares.remove(share) }
        push(13, 1, content = "Max is no longer shared")
        assertTrue(waitFor { pager.adapter!!.itemCount == 1 })
        // an alert: the banner shows it and the unread count lights the red dot
        synchronized(Backend) { Backend.notify(ann, 4, "sosNoticeEnabled", "SOS") }
        idle(3000)
        push(4, 2, "SOS", "Rex pressed the button")
        assertTrue(waitFor { main.findViewById<View>(R.id.red_point_view)?.isShown == true })
        assertEquals("Rex pressed the button", main.findViewById<TextView>(R.id.tv_tip_message).text.toString())
        assertEquals(2, JPushInterface.badgeNumber)
    }
}
