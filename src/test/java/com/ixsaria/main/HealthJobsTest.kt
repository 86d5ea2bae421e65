/*
 * Drives the health tab through the real launcher path, with Backend seeded first and then read
 * back. Each test seeds accounts, pets, tracker activity or walks in Backend, then reaches the
 * main screen with healthTab. It then taps views, fills dialogs or feeds touch and GPS events, and
 * asserts on both the shown text and the rows Backend holds. Every read or write of Backend's maps
 * is taken under synchronized(Backend). The main looper's clock is moved with later and idle, and
 * real time with Thread.sleep.
 */
package com.ixsaria.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixsaria.backend.Backend
import com.ixsaria.framework.R as FR
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.health.HealthFragment
import com.ixsaria.main.ui.health.rink.AllFragment
import com.ixsaria.main.ui.health.rink.FriendsFragment
import com.ixsaria.main.ui.health.rink.MoreActivity
import com.ixsaria.main.ui.health.step_correction.StepCorrectionActivity
import com.ixsaria.main.ui.health.walking_history.WalkingPetLogsActivity
import com.ixsaria.main.widget.EasyPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate

/** The health jobs (H1-H7), from the launcher through the main screen's health tab, against the backend stand-in. */
class HealthJobsTest : AppTest() {

    /**
     * Advances the paused main looper's clock by the given seconds, running every task that falls
     * due on the way.
     */
    private fun later(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** [uid] signed in, the launcher's main screen on the health tab with the pet of the selected tracker shown. */
    private fun healthTab(uid: String): Pair<MainActivity, HealthFragment> {
        // Signing in comes first, so the launcher forwards to the main screen rather than to
        // log-in.
        signIn(uid)
        // The launcher is started only for the intent it sends out; that intent then opens the
        // main screen.
        val main = launch<MainActivity>(launch<SplashActivity>().let { nextStarted() })
        // The selected tracker's id being saved marks the point where the main screen has loaded
        // the account's devices.
        assertTrue(waitFor { MMKVManager.getDeviceId().isNotEmpty() })
        tap(main, R.id.tab_health)
        // The health screen is the only child of the navigation host fragment once its tab is
        // selected.
        val health = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.single() as HealthFragment
        assertTrue(waitFor { health.currentPet != null })
        return main to health
    }

    /**
     * Reads the pet's row under the same lock the test takes for every Backend access; the
     * assertion fails if the pet does not exist.
     */
    private fun petRow(petId: String) = synchronized(Backend) { Backend.pets[petId]!! }

    @Test
    fun h1_dayAndWeekActivityAndOtherDates() {
        val uid = account()
        val petId = pet(uid)
        Backend.device("860000000000009").activity(1200, 35)
        // 86_400_000 ms is one day, so these 300 steps and 10 minutes fall on the day before.
        Backend.device("860000000000009").activity(300, 10, System.currentTimeMillis() - 86_400_000L)
        val (main, health) = healthTab(uid)
        assertTrue(waitFor { main.text(R.id.bushu_number_tv) == "1200" })
        assertEquals("35", main.text(R.id.min_tv))
        assertEquals(app.getString(FR.string.min_text), main.text(R.id.r_mm))
        assertEquals(app.getString(FR.string.health_today_text), main.text(R.id.chose_date_tv))
        // the day before
        tap(main, R.id.last_iv)
        // The date label for a day other than today is the ISO date with slashes, e.g. 2024-05-07
        // shown as 2024/05/07.
        assertEquals(LocalDate.now().minusDays(1).toString().replace("-", "/"), main.text(R.id.chose_date_tv))
        assertTrue(waitFor { main.text(R.id.bushu_number_tv) == "300" })
        // its week: the week chart, steps over the whole week
        tap(main, R.id.day_week_tv)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.week_chart).visibility)
        assertEquals(app.getString(FR.string.day_text), main.text(R.id.day_week_tv))
        // The week total is today's 1200 plus the day before's 300. On a Sunday the check passes
        // without it, as that day and the day before do not fall in the same week here. The shown
        // text is the failure message.
        assertTrue(main.text(R.id.bushu_number_tv), waitFor { main.text(R.id.bushu_number_tv) == "1500" || LocalDate.now().dayOfWeek.value == 7 })
        // a date picked in the date dialog, and pull to refresh
        again(main.findViewById(R.id.day_week_tv))
        assertTrue(waitFor { main.text(R.id.bushu_number_tv) == "300" })
        tap(main, R.id.chose_date_tv)
        // Confirms the date picker as it stands, which the test expects to be today.
        health.pvTime!!.returnData()
        assertEquals(app.getString(FR.string.health_today_text), main.text(R.id.chose_date_tv))
        assertTrue(waitFor { main.text(R.id.bushu_number_tv) == "1200" })
        // 100 more steps today make the refreshed day total 1300.
        Backend.device("860000000000009").activity(100, 5)
        main.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh).autoRefresh()
        assertTrue(waitFor { main.text(R.id.bushu_number_tv) == "1300" })
        assertEquals(petId, MMKVManager.getPetId())
    }

    @Test
    fun h2_choosingAnotherPetShowsItsActivity() {
        val uid = account()
        pet(uid, "860000000000009", "Rex")
        val bella = pet(uid, "860000000000008", "Bella")
        Backend.device("860000000000009").activity(1200, 35)
        Backend.device("860000000000008").activity(700, 20)
        val (main, health) = healthTab(uid)
        val shown = health.currentPet!!.petId
        health.requireView().findViewById<View>(R.id.user_icon_rl).tap()
        val list = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerview)
        // The pet list's order is not fixed, so the test picks the first pet that is not shown and
        // works out its expected steps from which one it is.
        val other = health.petsList.indexOfFirst { it.petId != shown }
        list.row(other).findViewById<View>(R.id.head_iv).tap()
        idle()
        val steps = if (health.petsList[other].petId == bella) "700" else "1200"
        assertTrue(waitFor { main.text(R.id.bushu_number_tv) == steps })
        assertEquals(health.petsList[other].petId, health.currentPet!!.petId)
    }

    /** Drags a wheel of the duration dialog by [rows] rows up. */
    private fun EasyPickerView.scrollRows(rows: Int) {
        // itemHeight is private, so it is read by reflection; one row of drag is that many pixels.
        val row = EasyPickerView::class.java.getDeclaredField("itemHeight").apply { isAccessible = true }.getInt(this)
        val t = SystemClock.uptimeMillis()
        // Down at y 500; the move and the up arrive two and four seconds later by their event
        // times, rows × itemHeight pixels higher.
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 500f, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10f, 500f - rows * row, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 10f, 500f - rows * row, 0))
    }

    @Test
    fun h3_dailyGoalsReachTheServerAndShow() {
        val uid = account()
        val petId = pet(uid)
        val (main, _) = healthTab(uid)
        assertTrue(waitFor { main.text(R.id.target_step_tv) == app.getString(FR.string.set_step_text) })
        // steps, in ten thousands
        tap(main, R.id.target_step_tv)
        // The step goal is typed in ten thousands: 3 becomes 30000 steps.
        ShadowDialog.getLatestDialog().run { findViewById<EditText>(R.id.edt).setText("3"); findViewById<View>(R.id.sure).tap() }
        assertTrue(waitFor { main.text(R.id.target_step_tv).contains("30000") })
        assertEquals(30000L, petRow(petId)["targetStepCount"])
        // calories, in thousands
        tap(main, R.id.target_calorie_tv)
        // The calorie goal is typed in thousands: 2 becomes 2000.
        ShadowDialog.getLatestDialog().run { findViewById<EditText>(R.id.edt).setText("2"); findViewById<View>(R.id.sure).tap() }
        assertTrue(waitFor { main.text(R.id.target_calorie_tv).contains("2000") })
        assertEquals(2000.0, (petRow(petId)["targetCalorie"] as Number).toDouble(), 0.0)
        // exercise time: 1 h 30 min on the wheels
        tap(main, R.id.set_exercise_duration_ll)
        ShadowDialog.getLatestDialog().run {
            // One row on the hour wheel and thirty on the minute wheel give 1 h 30 min, stored as
            // 90 minutes.
            findViewById<EasyPickerView>(R.id.pickerView).scrollRows(1)
            findViewById<EasyPickerView>(R.id.pickerView1).scrollRows(30)
            findViewById<View>(R.id.tv_agree_1).tap()
        }
        assertTrue(waitFor { main.text(R.id.setted_time_tv) == "1h 30m" })
        assertEquals(90L, petRow(petId)["targetExerciseTime"])
        // Setting the exercise time leaves the step goal already saved at 30000.
        assertEquals(30000L, petRow(petId)["targetStepCount"])
    }

    @Test
    fun goalsCorrectionAndWalksAreTheOwnersOnly() {
        val owner = account("bob@example.com")
        val petId = pet(owner)
        val uid = account()
        synchronized(Backend) {
            // Shares the owner's tracker with the signed-in account, so the pet shown belongs to
            // another user.
            Backend.shares["7"] = linkedMapOf("shareId" to "7", "deviceId" to "860000000000009", "ownerUserId" to owner, "recipientUserId" to uid, "shareStatus" to "2")
        }
        val (main, health) = healthTab(uid)
        assertEquals(petId, health.currentPet!!.petId)
        // The last dialog before the taps; if it is still the latest afterwards, none of the taps
        // opened a dialog.
        val dialog = ShadowDialog.getLatestDialog()
        // Goal, step correction and walk controls are all tapped; none may react for a pet the
        // user does not own.
        listOf(R.id.target_step_tv, R.id.target_calorie_tv, R.id.set_exercise_duration_ll, R.id.step_iv, R.id.play_rl).forEach { tap(main, it) }
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
        // Drains every started intent and checks that none opens step correction.
        assertTrue(generateSequence { nextStarted() }.none { it.component?.className == StepCorrectionActivity::class.java.name })
        assertEquals(View.GONE, main.findViewById<View>(R.id.lc_ll).visibility)
    }

    @Test
    fun h4_stepCorrectionFactorIsSent() {
        val uid = account()
        val petId = pet(uid)
        val (main, _) = healthTab(uid)
        tap(main, R.id.step_iv)
        val correction = launch<StepCorrectionActivity>(nextStarted())
        // A pet with no correction set shows a factor of 1.0.
        assertEquals("1.0", correction.text(R.id.step_edt))
        correction.findViewById<EditText>(R.id.step_edt).setText("2.5")
        tap(correction, R.id.sure_tv)
        assertTrue(waitFor { correction.isFinishing })
        assertEquals(2.5, petRow(petId)["stepAdjustment"])
        assertEquals(app.getString(FR.string.set_success_text), toast())
    }

    @Test
    fun stepCorrectionFactorMustBeANumberFromZeroToTen() {
        // Opened directly with a pet id, with no sign-in, since only the input checks are under
        // test.
        val correction = launch<StepCorrectionActivity>(android.content.Intent(app, StepCorrectionActivity::class.java).putExtra("petId", "1"))
        val field = correction.findViewById<EditText>(R.id.step_edt)
        val sure = correction.findViewById<View>(R.id.sure_tv)
        // Each bad input gets its own hint: empty, not a number, and above ten.
        mapOf("" to FR.string.enter_adjustment_factor_hint, "abc" to FR.string.enter_valid_number_hint, "10.5" to FR.string.adjustment_factor_range_tips)
            .forEach { (typed, hint) -> field.setText(typed); again(sure); assertEquals(app.getString(hint), toast()) }
        // No bad input may close the screen.
        assertFalse(correction.isFinishing)
    }

    /** The phone's GPS reports [fixes] (latitude to longitude), six seconds apart. */
    private fun MainActivity.move(vararg fixes: Pair<Double, Double>) = fixes.forEach { (lat, lng) ->
        later(6)
        // Each fix has 5 m accuracy and the current wall and elapsed times, so it reads as fresh.
        shadowOf(getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER)
            .apply { latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() })
        idle()
    }

    @Test
    fun h5_walkStartsCountsThePhonesMovesPausesAndEndsOnALongPress() {
        val uid = account()
        val petId = pet(uid)
        // Location permission must be granted before the main screen starts, or the walk gets no
        // GPS fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val (main, _) = healthTab(uid)
        later(1)
        tap(main, R.id.play_rl)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.lc_ll).visibility)
        tap(main, R.id.start_walking_iv)
        assertTrue(waitFor { main.findViewById<View>(R.id.end_iv).visibility == View.VISIBLE })
        val walk = synchronized(Backend) { Backend.walks.values.single() }
        // Starting a walk creates one Backend walk in progress, status "0".
        assertEquals("0", walk["taskProgressStatus"])
        // The wait is both real time and looper time, so the shown seconds reach 2 whichever clock
        // the timer reads.
        Thread.sleep(2000)
        later(1)
        assertTrue(main.text(R.id.second_tv).toInt() >= 2)
        // the phone moves about 1.1 km north
        main.move(22.5431 to 114.0579, 22.5531 to 114.0580)
        assertEquals("1.11", main.text(R.id.mile_tv))
        // pause: the timer stops
        tap(main, R.id.start_end_walking_iv)
        val paused = main.text(R.id.second_tv)
        Thread.sleep(1000)
        later(2)
        // While paused neither real nor looper time moves the seconds shown.
        assertEquals(paused, main.text(R.id.second_tv))
        tap(main, R.id.start_end_walking_iv)
        // a short press only tells to hold; a long press ends the walk
        val end = main.findViewById<View>(R.id.end_iv)
        val t = SystemClock.uptimeMillis()
        end.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Down and up at the same moment are a short press: the walk goes on and the distance
        // stays.
        end.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals("1.11", main.text(R.id.mile_tv))
        end.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        later(3)
        // The up comes three seconds after the down, by both the looper and the event time, which
        // ends the walk.
        end.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // Ending sets status "1" and posts the distance and the pet on the walk row.
        assertTrue(waitFor { synchronized(Backend) { walk["taskProgressStatus"] == "1" } })
        assertEquals(1.11, (walk["distance"] as Number).toDouble(), 0.0)
        assertEquals(petId, walk["petId"])
        assertTrue(waitFor { main.findViewById<View>(R.id.start_walking_iv).visibility == View.VISIBLE })
        // After the end the distance is reset to 0.00 for the next walk.
        assertEquals("0.00", main.text(R.id.mile_tv))
        // a second walk counts from its own start, not on from the first walk's total and last point
        tap(main, R.id.start_walking_iv)
        assertTrue(waitFor { main.findViewById<View>(R.id.end_iv).visibility == View.VISIBLE })
        main.move(22.5531 to 114.0581, 22.5581 to 114.0582)
        // 0.005° of latitude is about 0.56 km; the new walk starts at 0 and at its own first fix,
        // not at the first walk's last point.
        assertEquals("0.56", main.text(R.id.mile_tv))
    }

    @Test
    fun aWalkSouthAndWestOfZeroAddsUp() {
        val uid = account()
        pet(uid)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val (main, _) = healthTab(uid)
        later(1)
        tap(main, R.id.play_rl)
        tap(main, R.id.start_walking_iv)
        assertTrue(waitFor { main.findViewById<View>(R.id.end_iv).visibility == View.VISIBLE })
        // about 1.1 km north in Rio de Janeiro, posted as "-22.9068--43.1729"
        main.move(-22.9068 to -43.1729, -22.8968 to -43.1730)
        assertEquals("1.11", main.text(R.id.mile_tv))
    }

    @Test
    fun unfinishedWalksResumeAndOnesOverAnHourAreClosedAtAnHour() {
        val uid = account()
        val rex = pet(uid, "860000000000009", "Rex")
        val now = System.currentTimeMillis() / 1000
        synchronized(Backend) {
            // A walk begun 600 s ago and never ended.
            Backend.walks["1"] = linkedMapOf("progressId" to "1", "userId" to uid, "petId" to rex, "startTimestamp" to now - 600, "taskProgressStatus" to "0")
        }
        val (main, _) = healthTab(uid)
        tap(main, R.id.play_rl)
        assertTrue(waitFor { main.findViewById<View>(R.id.end_iv).visibility == View.VISIBLE })
        // The resumed walk shows the 10 minutes already gone since its start.
        assertEquals("10", main.text(R.id.minute_tv))
        // over an hour: closed with an hour's time
        val old = synchronized(Backend) {
            // Moving the start 4000 s back puts the open walk over the hour.
            Backend.walks["1"]!!["startTimestamp"] = now - 4000
            Backend.walks["1"]!!
        }
        val (again, _) = healthTab(uid)
        assertTrue(waitFor { synchronized(Backend) { old["taskProgressStatus"] == "1" } })
        // The end is set to start + 3600, not to now, so the walk counts exactly one hour.
        assertEquals(now - 4000 + 3600, old["endTimestamp"])
        assertEquals(3600L, old["totalExerciseTime"])
        assertEquals(app.getString(FR.string.walking_pet_is_end_tips_text), toast())
        assertTrue(waitFor { again.findViewById<View>(R.id.start_walking_iv).visibility == View.VISIBLE })
    }

    @Test
    fun h6_walksOfTheDayFromTheWalkCount() {
        val uid = account()
        val petId = pet(uid)
        val now = System.currentTimeMillis() / 1000
        synchronized(Backend) {
            // One finished walk of 1.5 km, so the day's walk count is 1.
            Backend.walks["1"] = linkedMapOf("progressId" to "1", "userId" to uid, "petId" to petId, "startTimestamp" to now - 60,
                "endTimestamp" to now, "distance" to 1.5, "calorie" to 42.0, "totalExerciseTime" to 60, "taskProgressStatus" to "1", "createTime" to "2026-01-01 08:00:00")
        }
        val (main, _) = healthTab(uid)
        assertTrue(waitFor { main.text(R.id.walking_count_tv) == "1" })
        tap(main, R.id.walking_count_ll)
        val logs = launch<WalkingPetLogsActivity>(nextStarted())
        assertTrue(waitFor { logs.walkingPetLogsAdapter.data.size == 1 })
        // Only the start of the distance is checked, as the row may format it with more digits or
        // a unit.
        assertTrue(logs.findViewById<RecyclerView>(R.id.rv).row(0).text(R.id.item_mile_tv).startsWith("1.5"))
    }

    @Test
    fun h7_rankingsLikeFollowAndTheFullList() {
        val uid = account()
        val rex = pet(uid, "860000000000009", "Rex")
        val bob = account("bob@example.com")
        val max = pet(bob, "860000000000007", "Max")
        Backend.device("860000000000009").activity(1200, 35)
        // The other account's pet has more steps, so it ranks first in the all list.
        Backend.device("860000000000007").activity(5000, 60)
        val (main, health) = healthTab(uid)
        val all = health.childFragmentManager.fragments.filterIsInstance<AllFragment>().single()
        assertTrue(waitFor { all.rinkAdapter.data.size == 2 })
        val list = all.requireView().findViewById<RecyclerView>(R.id.rv)
        val first = list.row(0)
        assertEquals("Max", first.text(R.id.title_tv))
        assertEquals("5000", first.text(R.id.number_aa))
        first.findViewById<View>(R.id.like_iv).tap()
        // A like records the shown pet as initiator and the ranked pet as target.
        assertTrue(waitFor { synchronized(Backend) { Backend.activityLikes.any { it["initiatorPetId"] == rex && it["targetPetId"] == max } } })
        first.findViewById<View>(R.id.follow_tv).tap()
        // A follow from the ranking records the follower and followed pets, with source "4".
        assertTrue(waitFor { synchronized(Backend) { Backend.follows.any { it["followerPetId"] == rex && it["followedPetId"] == max && it["followSource"] == "4" } } })
        assertTrue(waitFor { list.row(0).text(R.id.follow_tv) == app.getString(FR.string.community_followed_text) })
        // friends: only once Max follows back
        synchronized(Backend) { Backend.follows += linkedMapOf<String, Any?>("followerPetId" to max, "followedPetId" to rex) }
        // Page 1 of the ranking pager is the friends list.
        main.findViewById<View>(R.id.viewpager).let { (it as androidx.viewpager.widget.ViewPager).currentItem = 1 }
        idle()
        val friends = health.childFragmentManager.fragments.filterIsInstance<FriendsFragment>().single()
        // Both pets appear once the follows are mutual.
        assertTrue(waitFor { friends.rinkAdapter.data.size == 2 })
        // the full list
        tap(main, R.id.more_tv)
        val more = launch<MoreActivity>(nextStarted())
        val rows = more.findViewById<RecyclerView>(R.id.rv)
        assertTrue(waitFor { rows.adapter!!.itemCount == 2 })
        // Tapping like on the liked row again removes the like from Backend.
        again(rows.row(0).findViewById(R.id.like_iv))
        assertTrue(waitFor { synchronized(Backend) { Backend.activityLikes.isEmpty() } })
    }
}
