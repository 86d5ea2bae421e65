/*
 * Drives the device-settings and fence screens as a user would, from the launcher through the map,
 * and checks what each screen shows and what lands in the in-memory Backend maps. Each test seeds
 * Backend (device fields, wifiFences, shares, fences) and builds the screen chain with map() or
 * settings(). It then acts through taps, typed text, synthetic touch paths and dialogs, and
 * asserts on toasts, view state and Backend records. uid and petId are set only by map(), so
 * helpers that write them into records, such as fence() and saved(), must run after it.
 */
package com.ixsaria.main

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixsaria.backend.Backend
import com.ixsaria.framework.R as FR
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.device_set.DeviceSetActivity
import com.ixsaria.main.ui.device_set.device_share.DeviceShareActivity
import com.ixsaria.main.ui.device_set.device_share.ShareActivity
import com.ixsaria.main.ui.device_set.device_share.ShareHistoryActivity
import com.ixsaria.main.ui.device_set.location_mode.LocationModeActivity
import com.ixsaria.main.ui.device_set.location_share.LocationShareActivity
import com.ixsaria.main.ui.device_set.power_saving_area.PowerSavingAreaActivity
import com.ixsaria.main.ui.device_set.power_saving_area.create_wifi_fence.CreateWiFiFenceActivity
import com.ixsaria.main.ui.fence.create_fence.CreateFenceActivity
import com.ixsaria.main.ui.fence.create_fence.circle.CircleFenceActivity
import com.ixsaria.main.ui.fence.create_fence.hand_drawn.HandDrawnActivity
import com.ixsaria.main.ui.fence.create_fence.polygon.PolygonActivity
import com.ixsaria.main.ui.fence.fence_map.FenceMapActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Device settings (D1-D9) and fences (F1-F6), from the map through their screens, against the backend stand-in. */
class SettingsJobsTest : AppTest() {
    /**
     * The tracker's identifier; pet() pairs it with the pet, map() gives its device record a
     * product id, and the map counts as loaded once MMKVManager.deviceId equals it.
     */
    private val tracker = "860000000000009"
    /**
     * Filled by map() from account(); read by fence(), saved() and the share assertions, so those
     * must run after map() or settings().
     */
    private lateinit var uid: String
    /**
     * The pet created for uid with the tracker in map(); fence() links each seeded fence to it,
     * and saved() expects it as a new fence's only pet.
     */
    private lateinit var petId: String



    /** A user's tap on a check box (the screens send only while it is pressed). */
    private fun press(box: CheckBox) { box.isPressed = true; box.tap(); box.isPressed = false; idle() }


    /** A finger on [view] through the points given (x, y in pixels), a tap when it is one point. */
    private fun finger(view: View, vararg points: Pair<Float, Float>) {
        // All events share one down time, and each is stamped 300 ms after the one before, so a
        // path of n points spans (n-1) x 300 ms.
        val start = SystemClock.uptimeMillis()
        // A single point is doubled so the gesture still has a DOWN and a separate UP at the same
        // spot, which is a tap. With more points the first is DOWN, the last UP and those between
        // MOVE; four points give DOWN, MOVE, MOVE, UP.
        val path = if (points.size == 1) listOf(points[0], points[0]) else points.toList()
        path.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; path.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // Events go straight to the view, so x and y are relative to its own top-left corner,
            // not the screen's.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 300L, action, x, y, 0))
        }
        idle()
    }

    /** The map view of a map screen. */
    private fun Activity.map(): View = findViewById<ViewGroup>(R.id.map_container).getChildAt(0)

    /** Ann signed in (CN) with Rex wearing the tracker of [product]; the map reached from the launcher, the tracker loaded. */
    private fun map(product: String = "pid_gps_zx"): MainActivity {
        uid = account()
        petId = pet(uid, tracker)
        // Set before sign-in and launch, so the device record the app reads already carries it.
        // d1, d3, d4 and networks() pass pid_gps_xm, d9 and the offline test pass pid_gps_lt, and
        // the rest use pid_gps_zx.
        Backend.device(tracker).productId = product
        signIn(uid)
        // Entered through SplashActivity as from the launcher; reach<MainActivity>() then expects
        // the splash to lead on to the main screen.
        launch<SplashActivity>()
        val main = reach<MainActivity>()
        // The map counts as ready only once the app has stored this tracker as the current device,
        // which the settings icon and the fence tab depend on.
        assertTrue(waitFor { MMKVManager.deviceId == tracker })
        return main
    }

    /** The tracker's settings, from the map's settings icon. */
    private fun settings(product: String = "pid_gps_zx"): DeviceSetActivity {
        val main = map(product)
        // The settings icon is tapped again on each retry until a started intent targets
        // DeviceSetActivity. Under Robolectric a started intent creates no activity, so that
        // intent is built and set up with Robolectric and added to screens.
        assertTrue(waitFor {
            main.findViewById<View>(R.id.set_iv).tap()
            // generateSequence drains started intents until nextStarted() gives null, passing over
            // any other screen's intent on the way.
            generateSequence { nextStarted() }.firstOrNull { it.component?.className == DeviceSetActivity::class.java.name }
                ?.also { screens += org.robolectric.Robolectric.buildActivity(DeviceSetActivity::class.java, it).setup() } != null
        })
        // screens.last() is the controller added just above; get() gives its activity.
        val set = screens.last().get() as DeviceSetActivity
        // The name "Rex" appears only after the screen has loaded the device; on failure the
        // message carries the latest toast, to help see why.
        assertTrue("device info not shown: ${toast()}", waitFor { set.deviceName == "Rex" })
        return set
    }

    /**
     * Confirms the most recent dialog through its R.id.sure button. A confirmation dialog must be
     * open, or getLatestDialog() gives null or an older dialog.
     */
    private fun sure() { ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).tap(); idle() }

    // ---- D. Device settings ----

    @Test
    fun d1_settingsOfATrackerInPowerSavingShowTheModeAndGreyTheRowsItRefuses() {
        // positioningType 1 puts the tracker in power-saving mode, which the screen names with
        // sd_mode.
        Backend.device(tracker).positioningType = 1
        val set = settings("pid_gps_xm")
        assertTrue(waitFor { set.text(R.id.model_value_tv) == app.getString(FR.string.sd_mode) })
        // In this mode round_rl is hidden and the mode row stays black, while the zone and sbfx
        // rows turn grey.
        assertEquals(View.GONE, set.findViewById<View>(R.id.round_rl).visibility)
        assertTrue(set.findViewById<View>(R.id.sd_rl).isShown)
        assertEquals(Color.BLACK, set.findViewById<TextView>(R.id.model_tv).currentTextColor)
        assertEquals(Color.GRAY, set.findViewById<TextView>(R.id.sd_area_tv).currentTextColor)
        assertEquals(Color.GRAY, set.findViewById<TextView>(R.id.sbfx_tv).currentTextColor)
        tap(set, R.id.share_rl)
        // A refused row answers with a toast of the form "[ name ] tip，tip", joined by a
        // full-width comma, and opens no screen, as the end of the test checks.
        assertEquals("[ Rex ] " + app.getString(FR.string.power_saving_mode_aa_tips) + "，" + app.getString(FR.string.function_unavailable_tips), toast())
        tap(set, R.id.sd_rl)
        assertEquals("[ Rex ] " + app.getString(FR.string.power_saving_mode_tips), toast())
        // In its Wi-Fi zone (known on coming back to the screen) the mode rows grey too, and the zone is named.
        Backend.device(tracker).run { wifiMacAddress = "02:00:00:00:00:09"; wifiFenceAlertStatus = "0" }
        // The controller goes through pause, stop, restart and resume so the screen reloads and
        // reads the Wi-Fi fields just set; a MAC with wifiFenceAlertStatus "0" puts the tracker
        // inside its zone.
        screens.last().pause().stop().restart().resume()
        assertTrue(waitFor { set.findViewById<TextView>(R.id.model_tv).currentTextColor == Color.GRAY })
        tap(set, R.id.location_rl)
        assertEquals("[ Rex ] " + app.getString(FR.string.status_prefix_tips) + " [ 02:00:00:00:00:09 ] " +
            app.getString(FR.string.within_power_saving_zone_tips) + "，" + app.getString(FR.string.use_bluetooth_to_control_tips), toast())
        // None of the refused taps may have started a screen of this app other than MainActivity;
        // intents to other packages are not counted.
        assertNull(generateSequence { nextStarted() }.firstOrNull { it.component?.packageName == app.packageName && it.component?.className != MainActivity::class.java.name })
    }

    @Test
    fun d2_setTheReportIntervalAndTheSleepWindowWithItsSwitch() {
        val set = settings()
        tap(set, R.id.location_rl)
        val mode = reach<LocationModeActivity>()
        // 10min and 22:00 - 07:00 are the interval and sleep window the screen shows for the
        // tracker before any change.
        assertTrue(waitFor { mode.text(R.id.xm_normal_time_tv) == "10min" })
        assertEquals("22:00 - 07:00", mode.text(R.id.content_tv))
        // Interval: the third choice, 20 minutes.
        tap(mode, R.id.xm_normal_time_tv)
        // Index 2 is the third interval choice, 20 minutes, saved as timeInterval 1200 (20 x 60
        // seconds).
        mode.findViewById<com.contrarywind.view.WheelView>(R.id.options1).currentItem = 2
        tap(mode, R.id.tv_sure)
        assertTrue(waitFor { toast() == app.getString(FR.string.set_success_text) })
        assertEquals(1200L, (Backend.device(tracker).mode["timeInterval"] as Number).toLong())
        assertEquals("20min", mode.text(R.id.xm_normal_time_tv))
        // Sleep window: the start hour one row on, 23:00 - 07:00.
        tap(mode, R.id.content_tv)
        val dialog = ShadowDialog.getLatestDialog()
        val hours = dialog.findViewById<View>(R.id.pickerView)
        // The finger goes down at y=200, moves up by one item height and lifts there, scrolling
        // the hour picker one row, from 22 to 23. The repeated last point gives a MOVE and an UP
        // at the same spot.
        finger(hours, hours.width / 2f to 200f, hours.width / 2f to 200f - itemHeight(hours), hours.width / 2f to 200f - itemHeight(hours))
        dialog.findViewById<View>(R.id.tv_agree_1).tap()
        // Only the start hour changes; endTime stays 07:00, as checked after the switch.
        assertTrue(waitFor { Backend.device(tracker).mode["startTime"] == "23:00" })
        assertTrue(waitFor { mode.text(R.id.content_tv) == "23:00 - 07:00" })
        // The switch.
        press(mode.findViewById(R.id.xm_cb))
        // Pressing the unchecked box turns the switch on, stored as sleepLocateSwitch true.
        assertTrue(waitFor { Backend.device(tracker).mode["sleepLocateSwitch"] == true })
        assertEquals("07:00", Backend.device(tracker).mode["endTime"])
    }

    /**
     * itemHeight is a private int field of the picker, read by reflection so finger() can move
     * exactly one row.
     */
    private fun itemHeight(picker: View): Float = picker.javaClass.getDeclaredField("itemHeight").apply { isAccessible = true }.getInt(picker).toFloat()

    @Test
    fun d3_switchToNormalAndBackToPowerSavingEvery120MinutesOverTheServer() {
        // Without a Bluetooth link the switch goes to the server; the Bluetooth branch rests on the Bluetooth tracker stand-in.
        Backend.device(tracker).positioningType = 1
        val set = settings("pid_gps_xm")
        tap(set, R.id.location_rl)
        val mode = reach<LocationModeActivity>()
        // 60min is the power-saving interval shown before any switch.
        assertTrue(waitFor { mode.findViewById<View>(R.id.sd_mode_rl).isShown && mode.text(R.id.sd_time_tv) == "60min" })
        tap(mode, R.id.activity_rl)
        sure()
        assertTrue(waitFor { toast() == "切换正常模式指令已发送，待设备稍后上线后即生效。" })
        // The switch to normal mode is already recorded in Backend as positioningType 0 when the
        // toast appears.
        assertEquals(0, Backend.device(tracker).positioningType)
        assertTrue(waitFor { mode.findViewById<View>(R.id.normal_rl).isShown })
        tap(mode, R.id.play_rl)
        // three_rb is the choice that gives powerSavingInterval 120, counted in minutes, unlike
        // timeInterval in d2, where 20 minutes is 1200.
        ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.three_rb).tap()
        sure()
        assertTrue(waitFor { toast() == "切换成功" })
        assertEquals(1, Backend.device(tracker).positioningType)
        assertEquals(120, Backend.device(tracker).powerSavingInterval)
        assertTrue(waitFor { mode.findViewById<View>(R.id.sd_mode_rl).isShown && mode.text(R.id.sd_time_tv) == "120min" })
    }

    @Test
    fun d4_seeAndDeleteAWifiZone() {
        // The zone is seeded before settings() so the list loads it on opening; fencePointData is
        // a list of latitude and longitude maps, here one point.
        Backend.wifiFences["7"] = linkedMapOf("fenceId" to "7", "fenceName" to "Home", "wifiNumber" to "1", "wifiMac" to "02:00:00:00:00:09",
            "deviceId" to tracker, "fenceIcon" to "1", "fencePointData" to listOf(mapOf("latitude" to 22.5431, "longitude" to 114.0579)))
        val set = settings("pid_gps_xm")
        tap(set, R.id.sd_rl)
        val zones = reach<PowerSavingAreaActivity>()
        val list = zones.findViewById<RecyclerView>(R.id.fence_rv)
        assertTrue(waitFor { list.adapter!!.itemCount == 1 })
        assertEquals("Home", list.row(0).findViewById<TextView>(R.id.fence_name).text.toString())
        // swipe(0) exposes the row's view_background, whose tap deletes the zone with no
        // confirmation, unlike shares (d8) and fences (f5), which need sure().
        list.swipe(0).findViewById<View>(R.id.view_background).tap()
        assertTrue(waitFor { toast() == app.getString(FR.string.delete_success) })
        assertTrue(Backend.wifiFences.isEmpty())
        assertTrue(waitFor { list.adapter!!.itemCount == 0 })
    }

    /** The XM tracker's power-saving zones, from its settings, and the list of the Wi-Fi networks it sees, loaded. */
    private fun networks(): Pair<PowerSavingAreaActivity, RecyclerView> {
        val set = settings("pid_gps_xm")
        tap(set, R.id.sd_rl)
        val zones = reach<PowerSavingAreaActivity>()
        // create_wifi_fence_tv fills wifi_rv on the same screen rather than opening another; the
        // tracker is expected to report exactly one network.
        tap(zones, R.id.create_wifi_fence_tv)
        val list = zones.findViewById<RecyclerView>(R.id.wifi_rv)
        assertTrue(waitFor { list.adapter!!.itemCount == 1 })
        return zones to list
    }

    @Test
    fun d5_createAWifiZoneForANetworkTheTrackerSees() {
        val (zones, list) = networks()
        // WiFi-0009 is the one network reported, and its MAC 02:00:00:00:00:09 is what the zone
        // stores.
        assertEquals("WiFi-0009", list.row(0).findViewById<TextView>(R.id.tv_title).text.toString())
        list.row(0).tap()
        tap(zones, R.id.create_wifi_fence_confirm_tv)
        val create = reach<CreateWiFiFenceActivity>()
        create.type(R.id.edt, "Office")
        // company_rb selects icon "2", the value saved as fenceIcon.
        create.findViewById<RadioButton>(R.id.company_rb).tap()
        // The zone's icon is drawn at the 80 px square that the screen asks for.
        val map = create.map().javaClass.getMethod("getMap").invoke(create.map())
        val markers = (map.javaClass.getDeclaredField("overlays").apply { isAccessible = true }.get(map) as List<*>).filterIsInstance<com.amap.api.maps.model.Marker>()
        assertTrue(markers.any { it.icon?.bitmap?.run { width == 80 && height == 80 } == true })
        tap(create, R.id.sure_tv)
        assertTrue(waitFor { toast() == app.getString(FR.string.fence_create_success_tips_text) })
        val zone = Backend.wifiFences.values.single()
        assertEquals(listOf("Office", "1", "2", "02:00:00:00:00:09", uid), listOf(zone["fenceName"], zone["wifiNumber"], zone["fenceIcon"], zone["wifiMac"], zone["ownerUserId"]))
        val point = (zone["fencePointData"] as List<*>).single() as Map<*, *>
        // 1e-4 degrees of latitude is about 11 m (0.0001 x 111195 m).
        assertEquals(22.5431, point["latitude"] as Double, 1e-4)
        // A successful save closes the creation screen.
        assertTrue(create.isFinishing)
    }

    @Test
    fun d6_turnLocationSharingOff() {
        val set = settings()
        tap(set, R.id.location_share_rl)
        val share = reach<LocationShareActivity>()
        val box = share.findViewById<CheckBox>(R.id.xm_cb)
        // The box starts checked because sharing is on in the device record; press() turns it off.
        assertTrue(waitFor { box.isChecked })
        press(box)
        assertTrue(waitFor { toast() == app.getString(FR.string.set_success_text) })
        assertEquals(false, Backend.device(tracker).switches["locationSharingSwitch"])
    }

    @Test
    fun d7_shareTheTrackerByEmailAndTheOtherAccountIsInvited() {
        // Bob's account must exist; the region test shows that an account with no registration is
        // refused.
        val bob = account("bob@example.com")
        val set = settings()
        tap(set, R.id.share_rl)
        tap(reach<DeviceShareActivity>(), R.id.share_device_rl)
        val share = reach<ShareActivity>()
        share.type(R.id.account_number_edt, "bob@example.com")
        tap(share, R.id.share_tv)
        // The share screen finishes on success, and the toast is read only after that.
        assertTrue(waitFor { share.isFinishing })
        assertEquals(app.getString(FR.string.share_successful), toast())
        val invite = Backend.shares.values.single()
        // A share just made is stored with shareStatus "1". d8 seeds "2", which the history shows
        // as share_waitting_text_2.
        assertEquals(listOf(tracker, uid, bob, "1"), listOf(invite["deviceId"], invite["ownerUserId"], invite["recipientUserId"], invite["shareStatus"]))
        // All three permissions are on by default.
        assertEquals(mapOf("positioning" to true, "trajectoryTrack" to true, "healthStatus" to true), invite["devicePermissions"])
    }

    @Test
    fun d8_shareRecordsShowTheirStatusOpenTheShareAndCancelIt() {
        val bob = account("bob@example.com")
        // ownerUserId starts empty because uid exists only once settings() has created the
        // account; it is filled in right after, before the history screen is opened.
        Backend.shares["5"] = linkedMapOf("shareId" to "5", "deviceId" to tracker, "ownerUserId" to "", "recipientUserId" to bob, "shareStatus" to "2")
        val set = settings()
        Backend.shares["5"]!!["ownerUserId"] = uid
        tap(set, R.id.share_rl)
        tap(reach<DeviceShareActivity>(), R.id.history_rl)
        val history = reach<ShareHistoryActivity>()
        val list = history.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(waitFor { list.adapter!!.itemCount == 1 })
        assertEquals(app.getString(FR.string.share_waitting_text_2), list.row(0).findViewById<TextView>(R.id.share_status_tv).text.toString())
        // The record's country_tv shows the pet's name, Rex.
        assertEquals("Rex", list.row(0).findViewById<TextView>(R.id.country_tv).text.toString())
        // The record opens the share screen with the account, read-only.
        list.row(0).findViewById<View>(R.id.content_ll).tap()
        val again = reach<ShareActivity>()
        assertEquals("bob@example.com", again.text(R.id.account_number_edt))
        // An existing record reopens the share screen with the account filled in and the field
        // disabled.
        assertFalse(again.findViewById<View>(R.id.account_number_edt).isEnabled)
        // Cancelling, after the confirmation.
        list.swipe(0).findViewById<View>(R.id.view_background).tap()
        sure()
        assertTrue(waitFor { history.findViewById<View>(R.id.empty_rl).isShown })
        assertTrue(Backend.shares.isEmpty())
    }

    @Test
    fun d9_restartTheTrackerAfterTheConfirmation() {
        val set = settings("pid_gps_lt")
        // statusTime is read first and the thread sleeps 5 ms, so a restart stamped in the same
        // millisecond cannot pass the strict greater-than check.
        val before = Backend.device(tracker).statusTime
        Thread.sleep(5)
        tap(set, R.id.restart_rl)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        sure()
        // The success message comes as a custom toast view, so its text is read from
        // R.id.toast_message rather than through toast().
        assertTrue(waitFor { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_message)?.text == app.getString(FR.string.device_far_restar_success) })
        assertTrue(Backend.device(tracker).statusTime > before)
        assertTrue(Backend.device(tracker).online)
    }

    @Test
    fun shareChecksTheAccountByRegionAndShowsTheServerError() {
        val set = settings()
        tap(set, R.id.share_rl)
        tap(reach<DeviceShareActivity>(), R.id.share_device_rl)
        val share = reach<ShareActivity>()
        tap(share, R.id.share_tv)
        // An empty account gives pn_phone_email; "bob", neither a phone number nor an email, gives
        // pn_right_phone_email.
        assertEquals(app.getString(FR.string.pn_phone_email), toast())
        share.type(R.id.account_number_edt, "bob")
        Thread.sleep(500)
        tap(share, R.id.share_tv)
        assertEquals(app.getString(FR.string.pn_right_phone_email), toast())
        // In China a mobile number will do; this one has no account.
        share.type(R.id.account_number_edt, "13812345678")
        Thread.sleep(500)
        tap(share, R.id.share_tv)
        assertTrue(waitFor { toast() == "account not registered" })
        // Elsewhere only an email.
        MMKVManager.saveCountryCode("DE")
        Thread.sleep(500)
        tap(share, R.id.share_tv)
        assertEquals(app.getString(FR.string.register_right_email_hint), toast())
        // None of the refused attempts closes the screen or stores a share.
        assertFalse(share.isFinishing)
        assertTrue(Backend.shares.isEmpty())
    }

    @Test
    fun commandsToAnOfflineTrackerShowTheServerError() {
        val set = settings("pid_gps_lt")
        // Set after settings(), so the screen loads the device while it is online and only the
        // restart command meets the offline state.
        Backend.device(tracker).online = false
        tap(set, R.id.restart_rl)
        sure()
        assertTrue(waitFor { toast() == "device offline" })
    }

    @Test
    fun aWifiZoneNeedsAName() {
        val (zones, list) = networks()
        list.row(0).tap()
        tap(zones, R.id.create_wifi_fence_confirm_tv)
        val create = reach<CreateWiFiFenceActivity>()
        // Saving with the name field empty is refused before anything reaches Backend.
        tap(create, R.id.sure_tv)
        assertEquals(app.getString(FR.string.enter_fence_name_hint), toast())
        assertTrue(Backend.wifiFences.isEmpty())
    }

    // ---- F. Fences ----

    /** The fence tab of the map. */
    private fun fenceTab(main: MainActivity = map()): MainActivity {
        // Called without an argument it first builds the whole signed-in map; f1, f5 and f6 pass
        // an existing main after seeding fences, so the list loads them.
        tap(main, R.id.tab_fence)
        return main
    }

    /**
     * Seeds a fence straight into Backend.fences and returns its new id. It holds the Backend
     * lock, the same one the pending-position test holds to keep requests unanswered, and uses uid
     * and petId, so map() must run first.
     */
    private fun fence(name: String, type: String, alert: String, points: List<Pair<Double, Double>>, radius: Int? = null): String = synchronized(Backend) {
        Backend.id().also {
            // fenceType "1" is a circle, "2" a polygon and "3" hand-drawn, as saved() checks in f2
            // to f4; fenceAlertType "2" is the danger type of f2. radius stays null for shapes
            // drawn from points.
            Backend.fences[it] = linkedMapOf("fenceId" to it, "fenceName" to name, "ownerUserId" to uid, "fenceType" to type, "fenceAlertType" to alert,
                "fencePointData" to points.map { (lat, lng) -> mapOf("latitude" to lat, "longitude" to lng) }, "fenceRadius" to radius, "fenceStatus" to "1",
                "petId" to listOf(petId))
        }
    }

    @Test
    fun f1_listMyFencesWithTheirPets() {
        val main = map()
        fence("Park", "1", "1", listOf(22.5431 to 114.0579), 100)
        fence("Road", "2", "2", listOf(22.54 to 114.05, 22.55 to 114.05, 22.55 to 114.06))
        fenceTab(main)
        val list = main.findViewById<RecyclerView>(R.id.rv)
        assertTrue(waitFor { list.adapter?.itemCount == 2 })
        assertEquals("Park", list.row(0).findViewById<TextView>(R.id.name).text.toString())
        assertEquals("Road", list.row(1).findViewById<TextView>(R.id.name).text.toString())
        // The Park row's inner list holds one entry, the fence's single pet.
        assertEquals(1, list.row(0).findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        assertFalse(main.findViewById<View>(R.id.empty_rl).isShown)
    }

    /** The editor of a new fence of the kind on [row] of the create screen, with Rex loaded. */
    private inline fun <reified T : Activity> newFence(row: Int): T {
        val main = fenceTab()
        assertTrue("empty list", waitFor { main.findViewById<View>(R.id.empty_rl).isShown })
        tap(main, R.id.add_rl)
        tap(reach<CreateFenceActivity>(), row)
        val editor = reach<T>()
        val pets = editor.findViewById<RecyclerView>(R.id.pets_rv)
        assertTrue("pets", waitFor { pets.adapter!!.itemCount == 1 })
        // Tapping the only pet selects it for the fence.
        pets.row(0).tap()
        return editor
    }

    private fun saved(type: String): Map<String, Any?> {
        assertTrue(waitFor { toast() == app.getString(FR.string.fence_create_success_tips_text) })
        // Exactly one fence may exist after the success toast, made by uid for petId with
        // fenceStatus "1".
        return Backend.fences.values.single().also {
            assertEquals(listOf(type, uid, "1", listOf(petId)), listOf(it["fenceType"], it["ownerUserId"], it["fenceStatus"], it["petId"]))
        }
    }

    @Test
    fun f2_createADangerCircleAroundThePetWithARadius() {
        val circle = newFence<CircleFenceActivity>(R.id.add_circle_rl)
        // isFirstMove clears once the editor has placed the circle, after which the radius shows
        // its default 50.
        assertTrue(waitFor { !circle.isFirstMove })
        assertEquals("50", circle.text(R.id.current_tv))
        circle.type(R.id.edt, "Yard")
        // The shown radius is twice the bar's progress: 80 shows 160 and is saved as fenceRadius
        // 80, and a stored 100 shows 200 in the next test.
        circle.findViewById<SeekBar>(R.id.horizontal_bar).progress = 80
        assertEquals("160", circle.text(R.id.current_tv))
        // Checking dangerous_cb makes the alert type "2".
        circle.findViewById<CheckBox>(R.id.dangerous_cb).tap()
        tap(circle, R.id.sure_tv)
        val fence = saved("1")
        assertEquals(listOf("Yard", "2", 80L), listOf(fence["fenceName"], fence["fenceAlertType"], (fence["fenceRadius"] as Number).toLong()))
        val centre = (fence["fencePointData"] as List<*>).single() as Map<*, *>
        // 1e-3 degrees is about 111 m of latitude.
        assertEquals(22.5431, centre["latitude"] as Double, 1e-3)
        assertEquals(114.0579, centre["longitude"] as Double, 1e-3)
    }

    @Test
    fun f2_aListedCircleOpensFilledInItsEditorAndIsSavedByUpdate() {
        val main = map()
        val id = fence("Park", "1", "2", listOf(22.5431 to 114.0579), 100)
        fenceTab(main)
        val list = main.findViewById<RecyclerView>(R.id.rv)
        assertTrue(waitFor { list.adapter?.itemCount == 1 })
        list.row(0).findViewById<View>(R.id.content_rl).tap()
        val circle = reach<CircleFenceActivity>()
        assertTrue(waitFor { !circle.isFirstMove })
        // The editor fills in the stored fence: the name, radius 100 shown as 200, and alert type
        // "2" as a checked danger box.
        assertEquals(listOf("Park", "200", true), listOf(circle.text(R.id.edt), circle.text(R.id.current_tv), circle.findViewById<CheckBox>(R.id.dangerous_cb).isChecked))
        circle.type(R.id.edt, "Big park")
        tap(circle, R.id.sure_tv)
        assertTrue(waitFor { toast() == app.getString(FR.string.fence_update_success_tips_text) })
        val fence = Backend.fences[id]!!
        // Saving an existing fence updates the record under its own id, keeping the radius, alert
        // type and pet.
        assertEquals(listOf("Big park", "2", 100L, listOf(petId)), listOf(fence["fenceName"], fence["fenceAlertType"], (fence["fenceRadius"] as Number).toLong(), fence["petId"]))
    }

    @Test
    fun savingACircleBeforeThePetsPositionArrivesAsksForAPet() {
        val main = fenceTab()
        assertTrue(waitFor { main.findViewById<View>(R.id.empty_rl).isShown })
        tap(main, R.id.add_rl)
        tap(reach<CreateFenceActivity>(), R.id.add_circle_rl)
        // a slow network: the stand-in answers nothing while the editor opens and the fence is saved
        synchronized(Backend) {
            val circle = reach<CircleFenceActivity>()
            circle.type(R.id.edt, "Yard")
            tap(circle, R.id.sure_tv)
            assertEquals(app.getString(FR.string.please_chose_pet_tips_text), toast())
            assertFalse(circle.isFinishing)
        }
        assertTrue(Backend.fences.isEmpty())
    }

    @Test
    fun f3_createAPolygonByTappingItsCorners() {
        val polygon = newFence<PolygonActivity>(R.id.add_more_rectangle_rl)
        polygon.type(R.id.edt_hand, "Block")
        tap(polygon, R.id.start_tv)
        val map = polygon.map()
        // Each corner is one tap at a fraction of the map's size; three taps make a triangle, one
        // fencePointData entry per corner.
        for ((x, y) in listOf(0.2f to 0.2f, 0.8f to 0.2f, 0.5f to 0.8f)) finger(map, map.width * x to map.height * y)
        tap(polygon, R.id.sure_tv)
        val fence = saved("2")
        assertEquals(listOf("Block", "1"), listOf(fence["fenceName"], fence["fenceAlertType"]))
        assertEquals(3, (fence["fencePointData"] as List<*>).size)
    }

    @Test
    fun f4_createAHandDrawnFenceByAFingersPath() {
        val drawn = newFence<HandDrawnActivity>(R.id.add_hand_rl)
        drawn.type(R.id.edt_hand, "Walk")
        tap(drawn, R.id.start_tv)
        val map = drawn.map()
        val (w, h) = map.width.toFloat() to map.height.toFloat()
        // One drag through four corners of the map, 300 ms per segment; the saved path must keep
        // exactly these 4 points, and the message prints them if not.
        finger(map, w * 0.2f to h * 0.2f, w * 0.8f to h * 0.2f, w * 0.8f to h * 0.8f, w * 0.2f to h * 0.8f)
        tap(drawn, R.id.sure_tv)
        val fence = saved("3")
        assertEquals("Walk", fence["fenceName"])
        assertEquals(fence["fencePointData"].toString(), 4, (fence["fencePointData"] as List<*>).size)
    }

    @Test
    fun f5_deleteAFenceAfterTheConfirmation() {
        val main = map()
        fence("Park", "1", "1", listOf(22.5431 to 114.0579), 100)
        fenceTab(main)
        val list = main.findViewById<RecyclerView>(R.id.rv)
        assertTrue(waitFor { list.adapter?.itemCount == 1 })
        // Unlike a Wi-Fi zone, a fence is deleted only after sure().
        list.swipe(0).findViewById<View>(R.id.view_background).tap()
        sure()
        assertTrue(waitFor { main.findViewById<View>(R.id.empty_rl).isShown })
        assertTrue(Backend.fences.isEmpty())
    }

    @Test
    fun f6_allFencesOnOneMapColouredByAlertType() {
        val main = map()
        fence("Park", "1", "1", listOf(22.5431 to 114.0579), 100)
        fence("Road", "2", "2", listOf(22.54 to 114.05, 22.55 to 114.05, 22.55 to 114.06))
        fenceTab(main)
        // back_iv on the fence tab opens the map of all fences.
        tap(main, R.id.back_iv)
        val all = reach<FenceMapActivity>()
        val overlays = waitForOverlays(all, 2)
        // Alert type "1" (Park, a circle) is stroked 0xFFB7D16F and alert type "2" (Road, a
        // polygon) 0xFFF16886. These hex literals are Longs in Kotlin, so toInt() gives the
        // negative Int the getter returns.
        assertEquals(0xFFB7D16F.toInt(), overlays.first { it.javaClass.simpleName == "Circle" }.let { it.javaClass.getMethod("getStrokeColor").invoke(it) })
        assertEquals(0xFFF16886.toInt(), overlays.first { it.javaClass.simpleName == "Polygon" }.let { it.javaClass.getMethod("getStrokeColor").invoke(it) })
    }

    /** The overlays of a screen's AMap stand-in, once there are [count] circles and polygons. */
    private fun waitForOverlays(activity: Activity, count: Int): List<Any> {
        // Reflection as in d5; shapes are picked by class simple name, so markers and null entries
        // are dropped.
        val map = activity.map().javaClass.getMethod("getMap").invoke(activity.map())
        val field = map.javaClass.getDeclaredField("overlays").apply { isAccessible = true }
        fun shapes() = (field.get(map) as List<*>).filterNotNull().filter { it.javaClass.simpleName in setOf("Circle", "Polygon") }
        // At least count shapes are needed, so extra overlays do not fail the wait; the list is
        // read again afterwards to return the latest.
        assertTrue(waitFor { shapes().size >= count })
        return shapes()
    }

    @Test
    fun aFenceNeedsANameAndAPetAndAtMostFiveAreKept() {
        val circle = newFence<CircleFenceActivity>(R.id.add_circle_rl)
        assertTrue(waitFor { !circle.isFirstMove })
        tap(circle, R.id.sure_tv)
        assertEquals(app.getString(FR.string.input_fence_name_hint), toast())
        circle.type(R.id.edt, "Yard")
        // Tapping the only pet again deselects the pet newFence selected, so the next save lacks a
        // pet.
        circle.findViewById<RecyclerView>(R.id.pets_rv).row(0).tap()
        Thread.sleep(500)
        tap(circle, R.id.sure_tv)
        assertEquals(app.getString(FR.string.please_chose_pet_tips_text), toast())
        assertTrue(Backend.fences.isEmpty())
        // Five fences: the list refuses a sixth.
        repeat(5) { fence("F$it", "1", "1", listOf(22.5431 to 114.0579), 100) }
        // The main screen is looked up in screens because newFence kept it only as a local.
        val main = screens.first { it.get() is MainActivity }.get() as MainActivity
        tap(main, R.id.tab_location)
        tap(main, R.id.tab_fence)
        assertTrue(waitFor { main.findViewById<RecyclerView>(R.id.rv).adapter?.itemCount == 5 })
        Thread.sleep(500)
        // With five fences listed, the add button is refused with fence_end.
        tap(main, R.id.add_iv)
        assertEquals(app.getString(FR.string.fence_end), toast())
    }
}
