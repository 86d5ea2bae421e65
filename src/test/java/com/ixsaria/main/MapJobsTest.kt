/*
 * Drives the main screen's map tab from a saved session under Robolectric: each test seeds
 * accounts, pets and trackers in the shared Backend object, signs in, launches the splash screen,
 * and opens MainActivity from the intent the splash screen starts. Tests then act through taps and
 * tracker pushes and read results off the map's drawn overlays, its camera and the screen's views.
 * Expected positions are given in WGS-84 and passed through the app's own GCJ-02 converter, so
 * they compare exactly with what AMap draws. Work that finishes asynchronously is awaited with
 * waitFor or by idling the main looper. Backend is changed inside synchronized(Backend) wherever
 * other threads may be reading it.
 */
package com.ixsaria.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Overlay
import com.amap.api.maps.model.Polyline
import com.ixsaria.backend.Backend
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.device_fragment.BottomDeviceFragment
import com.ixsaria.main.dialog.DatePickerBottomSheetFragment
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.history_trace.HistoryTraceActivity
import com.ixsaria.main.utils.CoordinateTransformUtils
import com.ixsaria.main.utils.GetDeviceDetailsAddressInfoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import com.ixsaria.framework.R as FR

/** The map jobs, from the launcher to the main screen's location tab on the AMap stand-in. */
class MapJobsTest : AppTest() {
    /**
     * The first tracker's id, worn by Rex; mainScreen treats the first id it is given as the one
     * that must end up selected.
     */
    private val rex = "860000000000001"
    /**
     * The second tracker's id, used for a second pet that is either shared from Bob or owned by
     * Ann.
     */
    private val bo = "860000000000002"

    /**
     * The MapView is taken as the first child of map_container, so the cast fails if the layout
     * puts any other view there first.
     */
    private fun map(screen: Activity): MapView = screen.findViewById<ViewGroup>(R.id.map_container).getChildAt(0) as MapView

    /**
     * AMap exposes no list of what it has drawn, so its private "overlays" field is read by
     * reflection; the unchecked cast relies on that field holding a List of every marker and
     * polyline added.
     */
    @Suppress("UNCHECKED_CAST")
    private fun overlays(screen: Activity): List<Overlay> =
        AMap::class.java.getDeclaredField("overlays").apply { isAccessible = true }.get(map(screen).map) as List<Overlay>

    /** The marker titled [title] (a tracker's id for its pet), where AMap draws it. */
    private fun marker(screen: Activity, title: String) = overlays(screen).filterIsInstance<Marker>().lastOrNull { it.title == title }

    /**
     * Returns every polyline on the map; depending on the test this is the live trail, the history
     * trace or a line drawn while a fence is shown.
     */
    private fun lines(screen: Activity) = overlays(screen).filterIsInstance<Polyline>()

    /** A position as AMap draws it (GCJ-02). */
    private fun gcj(lat: Double, lng: Double) = CoordinateTransformUtils.wgs84ToGcj02GaoDe(lat, lng)

    /**
     * The camera target is in GCJ-02, so tests compare it with gcj() values and never with raw
     * tracker coordinates.
     */
    private fun centre(screen: Activity) = map(screen).map.cameraPosition.target

    /** The latest toast's text, the app's own toast layouts included. */
    private fun shown(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_message)?.text?.toString() ?: toast()

    /** A tap on the map where [marker] is drawn. */
    private fun tapMap(screen: Activity, marker: Marker) {
        // Projects the marker's GCJ-02 position to screen pixels, so the touch lands where the
        // marker appears rather than at a fixed point.
        val view = map(screen)
        val p = view.map.projection.toScreenLocation(marker.position)
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart, count as a click, which AMap resolves
        // to the marker or bubble under it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x.toFloat(), p.y.toFloat(), 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat(), 0))
        // Runs the click handlers queued on the main looper, so the caller sees the overlays that
        // the tap adds or removes.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next map app the main screen opens (an intent to view a route). */
    private fun navigation() = generateSequence { nextStarted() }.firstOrNull { it.action == Intent.ACTION_VIEW }

    /** A pet of [uid] in a colour the app offers. */
    private fun colouredPet(uid: String, deviceId: String, name: String): String =
        pet(uid, deviceId, name).also { synchronized(Backend) { Backend.pets[it]!!["petColor"] = "#009FFD" } }

    /** The main screen the launcher opens for [uid] with a saved session, once the markers of all [devices] are on the map. */
    private fun mainScreen(uid: String, vararg devices: String): MainActivity {
        // signIn saves the session, so the splash screen goes straight to MainActivity, and launch
        // opens MainActivity from that started intent.
        signIn(uid)
        launch<SplashActivity>()
        val main = launch<MainActivity>(nextStarted())
        // Waits for every device's marker and for the first device to be selected; devices must
        // not be empty, since devices[0] is read.
        assertTrue(waitFor { devices.all { marker(main, it) != null } && main.currentDeviceId == devices[0] })
        return main
    }

    /** Ann's main screen with her pet Rex wearing the first tracker. */
    private fun annWithRex(): MainActivity = account().let { colouredPet(it, rex, "Rex"); mainScreen(it, rex) }

    /** The phone's GPS reports a fix at this place (location permission granted). */
    private fun phoneAt(main: MainActivity, lat: Double, lng: Double) {
        // Permissions are granted before the tap, because the tap must be able to register a GPS
        // listener.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = main.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        tap(main, R.id.to_myself_location_iv)
        // Simulating a fix before the listener is registered would reach no one, so the test waits
        // for the registration first.
        assertTrue(waitFor { shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isNotEmpty() })
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
        // Delivers the location callback now, so the caller can rely on the phone's position being
        // known.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun m1_myAndSharedPetsAreOnTheMapWithTheirStatus() {
        val ann = account()
        colouredPet(ann, rex, "Rex")
        val bob = account("bob@example.com")
        colouredPet(bob, bo, "Bo")
        synchronized(Backend) {
            // A share record that gives Ann access to Bob's tracker; the test expects Bo's tile
            // and marker on her screen next to Rex's.
            Backend.shares["s1"] = linkedMapOf("shareId" to "s1", "deviceId" to bo, "ownerUserId" to bob, "recipientUserId" to ann, "shareStatus" to "2")
            // A battery of 15 with charging set should show both the "15%" label and the charging
            // battery icon checked below.
            Backend.device(rex).apply { battery = 15; charging = true; moveTo(22.55, 114.06) }
            Backend.device(bo).apply { moveTo(22.60, 114.10); online = false }
        }
        // lastRequestTime is a static field that survives from one test to the next, so it is
        // reset to 0 before this screen asks for an address.
        GetDeviceDetailsAddressInfoUtils::class.java.getDeclaredField("lastRequestTime").apply { isAccessible = true }.setLong(null, 0)
        val main = mainScreen(ann, rex, bo)
        assertEquals(gcj(22.55, 114.06).latitude, marker(main, rex)!!.position.latitude, 1e-9)
        assertEquals(gcj(22.60, 114.10).longitude, marker(main, bo)!!.position.longitude, 1e-9)
        // With two devices, the camera centres on the first one, Rex.
        assertEquals(gcj(22.55, 114.06).latitude, centre(main).latitude, 1e-9)
        // The address text is the lookup's answer for a position with no known address; waitFor is
        // needed because it arrives asynchronously.
        assertTrue(waitFor { main.text(R.id.power_level_tv) == "15%" && main.text(R.id.address_tv) == "No address found for the given coordinates." })
        assertEquals("Rex", main.text(R.id.name_tv))
        assertEquals(R.mipmap.location_pets_mes_battery_icon_aa_ing, shadowOf(main.findViewById<ImageView>(R.id.power_level_iv).drawable).createdFromResId)
        val tiles = main.supportFragmentManager.fragments.filterIsInstance<BottomDeviceFragment>()
        // Tiles follow the order of the device list: Ann's own tracker first, then the shared one.
        assertEquals(listOf(rex, bo), tiles.map { it.deviceId })
        // At 15% battery the first tile shows its power badge.
        assertTrue(tiles[0].view!!.findViewById<View>(R.id.power_level_logo_view).visibility == View.VISIBLE)
    }

    @Test
    fun m2_tappingAnotherTileSelectsItsPet() {
        val ann = account()
        colouredPet(ann, rex, "Rex")
        colouredPet(ann, bo, "Bo")
        synchronized(Backend) { Backend.device(bo).apply { moveTo(22.60, 114.10); battery = 50 } }
        val main = mainScreen(ann, rex, bo)
        val tiles = main.supportFragmentManager.fragments.filterIsInstance<BottomDeviceFragment>()
        // Tapping the avatar on Bo's tile switches the selection, which updates the top bar and
        // recentres the camera.
        tiles.first { it.deviceId == bo }.view!!.findViewById<View>(R.id.image_avatar).tap()
        assertTrue(waitFor { main.currentDeviceId == bo && main.text(R.id.power_level_tv) == "50%" })
        assertEquals(gcj(22.60, 114.10).latitude, centre(main).latitude, 1e-9)
        // The selection is also persisted through MMKV, not only held by the screen.
        assertEquals(bo, MMKVManager.getDeviceId())
    }

    @Test
    fun aPetListFetchedAgainRefreshesTheTopOfTheMap() {
        val main = annWithRex()
        assertTrue(waitFor { main.text(R.id.name_tv) == "Rex" })
        // Renames the only pet directly in Backend, so the change can reach the screen only
        // through a fresh fetch of the pet list.
        synchronized(Backend) { Backend.pets.values.single()["petName"] = "Max" }
        // as the bind screen asks for the pet list again
        LiveDataBus.with<String>("refresh_device_list").postValue("add")
        // The wait's result is ignored so that a failure is reported by the assertEquals below,
        // showing the name that was actually found.
        waitFor { main.text(R.id.name_tv) == "Max" }
        assertEquals("Max", main.text(R.id.name_tv))
    }

    @Test
    fun m3_refreshingThePositionMovesTheMapWhenTheTrackerAnswers() {
        val main = annWithRex()
        // The marker follows the tracker's move, but the camera stays put until the position is
        // refreshed.
        Backend.device(rex).moveTo(22.56, 114.07)
        assertTrue(waitFor { marker(main, rex)!!.position.latitude == gcj(22.56, 114.07).latitude })
        // The camera is still on Rex's first position, which m9's destination coordinates also
        // show.
        assertEquals(gcj(22.5431, 114.0579).latitude, centre(main).latitude, 1e-9)
        tap(main, R.id.to_pet_location_iv)
        // A refresh only succeeds when the tracker answers, and the success toast is shown after
        // that answer.
        assertTrue(waitFor { shown() == app.getString(FR.string.location_refresh_success) })
        assertEquals(gcj(22.56, 114.07).latitude, centre(main).latitude, 1e-9)
        // The track holds two points, the earlier move and the position reported for the refresh.
        assertEquals(2, Backend.device(rex).track.size)
    }

    @Test
    fun m3_anOfflineTrackerIsNotAsked() {
        val main = annWithRex()
        Backend.device(rex).online = false
        // The tap must come after the app has learned that the tracker is offline, so the test
        // pushes connection_state until the view model reports deviceStatus "0".
        assertTrue(pushing(Backend.device(rex), "connection_state") { ViewModelProvider(main)[DevicesViewModel::class.java].getDeviceInfo(rex).value?.deviceStatus == "0" })
        tap(main, R.id.to_pet_location_iv)
        assertEquals(app.getString(FR.string.device_offline), shown())
        // No position was requested, so the tracker's track stays empty.
        assertEquals(0, Backend.device(rex).track.size)
    }

    @Test
    fun m4_liveTrackingStreamsPositionsUntilStopped() {
        // A one-second report interval, so two idle seconds below move the countdown; the finally
        // block restores 10 because Backend is shared across tests.
        Backend.liveInterval = 1
        try {
            val main = annWithRex()
            tap(main, R.id.live_rl)
            // the tracker reports every second; the first position starts the five-minute countdown
            assertTrue(waitFor { main.text(R.id.live_tv) == "05:00" })
            assertTrue(Backend.device(rex).track.isNotEmpty())
                // Advances the main looper's clock by two seconds, so the countdown drops from
                // 05:00 to 04:5x.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertTrue(main.text(R.id.live_tv).matches(Regex("04:5\\d")))
            tap(main, R.id.live_btn_tv)
            // Stopping restores the live label and clears the tracker's live session on the
            // backend.
            assertTrue(waitFor { main.text(R.id.live_tv) == app.getString(FR.string.live_text) && Backend.device(rex).live == null })
            assertEquals(View.GONE, main.findViewById<View>(R.id.live_btn_tv).visibility)
        } finally {
            Backend.liveInterval = 10
        }
    }

    @Test
    fun m4_liveTrackingStopsItselfAfterFiveMinutes() {
        val main = annWithRex()
        tap(main, R.id.live_rl)
        assertTrue(waitFor { main.text(R.id.live_tv) == "05:00" })
        // 310 seconds is more than the five-minute countdown, so the app ends live tracking
        // without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(310))
        assertTrue(waitFor { main.text(R.id.live_tv) == app.getString(FR.string.live_text) && Backend.device(rex).live == null })
    }

    @Test
    fun m7_theTrailFollowsThePetWhileOn() {
        val main = annWithRex()
        // The trail starts with the tap, so both later moves must appear in the trail in order.
        tap(main, R.id.trace_btn)
        Backend.device(rex).moveTo(22.55, 114.06)
        Backend.device(rex).moveTo(22.56, 114.07)
        assertTrue(waitFor { lines(main).any { it.points.size >= 2 } })
        val trail = lines(main).single()
        // The trail holds exactly the two moves, converted to GCJ-02, in the order they were
        // reported.
        assertEquals(listOf(gcj(22.55, 114.06), gcj(22.56, 114.07)), trail.points)
        assertEquals(0xFF009FFD.toInt(), trail.color)
        // Tapping the trail button again turns the trail off and removes its polyline.
        again(main.findViewById(R.id.trace_btn))
        assertTrue(lines(main).isEmpty())
    }

    @Test
    fun m8_nearbyPetsCanBeFollowedAndUnfollowed() {
        val ann = account()
        val rexPet = colouredPet(ann, rex, "Rex")
        val bob = account("bob@example.com")
        val boPet = colouredPet(bob, bo, "Bo")
        // Bo belongs to Bob and is not shared with Ann; it is placed at Rex's default-area
        // position so that it counts as nearby.
        Backend.device(bo).moveTo(22.55, 114.06)
        val main = mainScreen(ann, rex)
        // The nearby-pets toggle draws markers for other users' pets.
        tap(main, R.id.fj_pet_iv)
        assertTrue(waitFor { marker(main, bo) != null })
        // Tapping a nearby pet's marker adds a bubble marker whose title starts with "bubble_".
        tapMap(main, marker(main, bo)!!)
        val bubble = overlays(main).filterIsInstance<Marker>().single { it.title.orEmpty().startsWith("bubble_") }
        // A tap on the bubble records a follow from Ann's pet to Bo's pet in Backend.follows.
        tapMap(main, bubble)
        assertTrue(waitFor { synchronized(Backend) { Backend.follows.any { it["followerPetId"] == rexPet && it["followedPetId"] == boPet } } })
        // The bubble is looked up again, since a new one may replace it; tapping it a second time
        // removes the follow.
        tapMap(main, overlays(main).filterIsInstance<Marker>().single { it.title.orEmpty().startsWith("bubble_") })
        assertTrue(waitFor { synchronized(Backend) { Backend.follows.isEmpty() } })
        // Turning the nearby toggle off removes the markers of the other users' pets.
        again(main.findViewById(R.id.fj_pet_iv))
        assertNull(marker(main, bo))
    }

    @Test
    fun m9_navigationOpensTheChosenMapAppFromMeToThePet() {
        val main = annWithRex()
        // Navigation needs the phone's own fix as the start point.
        phoneAt(main, 22.54, 114.05)
        // Registers the map app's package, so the app treats that app as installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        tap(main, R.id.to_go_iv)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.gaode_tv).tap()
        val intent = navigation()!!
        assertEquals("com.autonavi.minimap", intent.`package`)
        // The start is the phone's fix and the end is Rex's position, both given in WGS-84 rather
        // than the drawn GCJ-02.
        assertEquals(listOf("22.54", "114.05", "22.5431", "114.0579"), listOf("slat", "slon", "dlat", "dlon").map { intent.data!!.getQueryParameter(it) })
        assertEquals("1", intent.data!!.getQueryParameter("dev"))  // the points are WGS-84, for the app to convert
        // an app that is not installed is named in a toast
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.baidu_tv).tap()
        // Choosing an app that is not installed starts no intent; a toast names the missing app
        // instead.
        assertNull(navigation())
        assertEquals("百度地图未安装,请选择其它地图", shown())
    }

    @Test
    fun m9_withoutMyPositionNavigationAsksForGps() {
        val main = annWithRex()
        tap(main, R.id.to_go_iv)
        // Without a phone fix, the app asks for GPS and opens nothing.
        assertEquals(app.getString(FR.string.need_open_gps_servce), shown())
        assertNull(navigation())
    }

    @Test
    fun m10_myPositionAndSatelliteLayer() {
        val main = annWithRex()
        phoneAt(main, 22.50, 114.00)
        // A second tap on the locate button, after the fix has arrived, centres the camera on the
        // phone.
        again(main.findViewById(R.id.to_myself_location_iv))
        assertEquals(gcj(22.50, 114.00).latitude, centre(main).latitude, 1e-9)
        tap(main, R.id.to_charge_iv)
        // The layer button switches mapType between 2 and 4, one value per tap.
        assertEquals(2, map(main).map.mapType)
        again(main.findViewById(R.id.to_charge_iv))
        assertEquals(4, map(main).map.mapType)
    }

    @Test
    fun m14_theTopBarAndTileFollowWhatTheTrackerPushes() {
        val main = annWithRex()
        val tile = main.supportFragmentManager.fragments.filterIsInstance<BottomDeviceFragment>().single().requireView()
        val d = Backend.device(rex)
        d.battery = 12
        // Pushes real_time_status_data until the new battery level shows in the top bar and the
        // tile's power badge appears.
        assertTrue(pushing(d, "real_time_status_data") { main.text(R.id.power_level_tv) == "12%" && tile.findViewById<View>(R.id.power_level_logo_view).isShown })
        // A safety alert of "1" should show the outside-fence icon in the top bar and the fence
        // badge on the tile, and hide the inside icon.
        synchronized(Backend) { d.safetyAlert = "1" }
        assertTrue(pushing(d, "fence_alert_status") { main.findViewById<View>(R.id.out_iv).isShown && tile.findViewById<View>(R.id.fence_logo_view).isShown })
        assertFalse(main.findViewById<View>(R.id.in_iv).isShown)
        d.online = false
        // Going offline switches the signal icon, and the tile then hides its fence badge.
        assertTrue(pushing(d, "connection_state") { shadowOf(main.findViewById<ImageView>(R.id.signal_iv).drawable).createdFromResId == R.mipmap.location_pets_mes_wifi_icon_a })
        assertFalse(tile.findViewById<View>(R.id.fence_logo_view).isShown)
    }

    @Test
    fun m14_aTrackerEnteringItsWifiZoneCentresTheMapOnTheZone() {
        val ann = account()
        colouredPet(ann, rex, "Rex")
        // The product id is set before the screen opens, so the app reads it with the device.
        val d = Backend.device(rex).apply { productId = "pid_gps_xm" }
        // The fence is keyed to one of the tracker's own networks, so the tracker can later report
        // being connected to it.
        val mac = d.wifiNetworks.values.first()
        synchronized(Backend) {
            Backend.wifiFences["w1"] = linkedMapOf("fenceId" to "w1", "fenceName" to "Home", "deviceId" to rex, "wifiMac" to mac, "fenceIcon" to "1",
                "fencePointData" to listOf(mapOf("latitude" to 22.60, "longitude" to 114.10)), "fenceRadius" to 50, "fenceStatus" to "1")
        }
        val main = mainScreen(ann, rex)
        // Waits until the fence's lines are drawn before the tracker reports joining the network.
        assertTrue(waitFor { lines(main).isNotEmpty() })
        // Reporting the fence's network, with alert status "0", makes the map centre on the
        // fence's point.
        synchronized(Backend) { d.wifiMacAddress = mac; d.wifiFenceAlertStatus = "0" }
        assertTrue(waitFor { centre(main).latitude == gcj(22.60, 114.10).latitude })
    }

    @Test
    fun m14_loggingInElsewhereLogsOut() {
        val ann = account()
        colouredPet(ann, rex, "Rex")
        mainScreen(ann, rex)
        // A second login for Ann on the backend invalidates the first session, as a login on
        // another phone would.
        synchronized(Backend) { Backend.login(ann) }
        assertTrue(waitFor { MMKVManager.getToken().isEmpty() })
        // After logging out, the app returns to the splash screen.
        assertEquals(SplashActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    /** A point of the tracker's stored track at [hour]:00 today, as its reports leave them. */
    private fun tracked(hour: Int, lat: Double, lng: Double) = synchronized(Backend) {
        // The time is hour:00 today in the system zone, as epoch milliseconds; appended under the
        // lock because the app may be reading the track at the same time.
        Backend.device(rex).track += linkedMapOf("time" to LocalDate.now().atTime(hour, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(),
            "deviceLatitude" to lat, "deviceLongitude" to lng, "flag" to 1, "satelliteCount" to 8, "gpsReportType" to 1, "heading" to 90.0, "gpsSpeed" to 1.5)
    }

    @Test
    fun m16_historyTraceOfADayPlaysBackAndChangesDay() {
        val main = annWithRex()
        tracked(8, 22.55, 114.06)
        tracked(9, 22.56, 114.07)
        tracked(10, 22.57, 114.08)
        tap(main, R.id.to_line_iv)
        // The history screen is opened from the intent the trace button starts.
        val trace = launch<HistoryTraceActivity>(nextStarted())
        assertTrue(waitFor { lines(trace).isNotEmpty() })
        assertEquals(listOf(gcj(22.55, 114.06), gcj(22.56, 114.07), gcj(22.57, 114.08)), lines(trace).single().points)
        // Start and current time both show the first point and end time shows the last; "GPS(8)"
        // comes from the point's satelliteCount of 8.
        assertEquals(listOf("08:00:00", "08:00:00", "10:00:00", "GPS(8)"), listOf(R.id.start_time, R.id.current_time_tv, R.id.end_time, R.id.dingwei_tv).map { trace.text(it) })
        // play, pause, seek and step
        tap(trace, R.id.playBtn)
        // 1.5 s of playback reaches the last point; the second tap pauses it there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        again(trace.findViewById(R.id.playBtn))
        assertEquals("10:00:00", trace.text(R.id.current_time_tv))
        val bar = trace.findViewById<SeekBar>(R.id.horizontal_bar)
        // DPAD_LEFT moves the seek bar back one step, from the third point to the second.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        assertEquals("09:00:00", trace.text(R.id.current_time_tv))
        // The step-back button moves one point further back, to 08:00.
        tap(trace, R.id.last_single_iv)
        assertEquals("08:00:00", trace.text(R.id.current_time_tv))
        // points and line hidden
        tap(trace, R.id.point_iv)
        tap(trace, R.id.line_iv)
        assertFalse(lines(trace).single().isVisible)
        // All three point markers are hidden, and possibly other markers too, hence the >= check.
        assertTrue(overlays(trace).filterIsInstance<Marker>().count { !it.isVisible } >= 3)
        // the day before has no trace; the next day and a picked date bring it back
        tap(trace, R.id.last_iv)
        assertTrue(waitFor { shown() == app.getString(FR.string.no_trace_text) })
        assertEquals(LocalDate.now().minusDays(1).toString(), trace.text(R.id.date_tv))
        assertFalse(trace.findViewById<View>(R.id.info_ll).isShown)
        // Going to the next day returns to today, where the points bring the info panel back.
        tap(trace, R.id.next_tv)
        assertTrue(waitFor { trace.findViewById<View>(R.id.info_ll).isShown })
        tap(trace, R.id.date_tv)
        val picker = trace.supportFragmentManager.findFragmentByTag("BottomSheetDatePicker") as DatePickerBottomSheetFragment
        val day = LocalDate.now().minusDays(3)
        // DatePicker months start at 0, so monthValue is reduced by one.
        picker.requireView().findViewById<DatePicker>(R.id.datePicker).updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        picker.requireView().findViewById<View>(R.id.btn_confirm).tap()
        assertTrue(waitFor { !trace.findViewById<View>(R.id.info_ll).isShown })
        assertEquals(day.toString(), trace.text(R.id.date_tv))
    }
}
