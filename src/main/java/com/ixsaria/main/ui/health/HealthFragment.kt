/*
 * Runs a pet health and walking screen: it reloads the user's pets whenever it becomes visible,
 * builds the day and week bar-chart labels, runs a walking timer and tracks the distance and
 * calories of an active walk. Location messages from LiveDataBus are turned into distance and
 * calorie increments, which are stored per pet in MMKVManager and shown only when the walking pet
 * is the one on screen. A long press on the end icon stops the timer and sends an
 * EndWalkingPetEntity built from those stored totals and startTimestamp. walkingPetId, lastLatLng,
 * startTimestamp and timeAccumulator are the shared walk state; timeAccumulator is lateinit, so
 * setupTimeAccumulator must run before startTimer or the end-walk long press.
 */
package com.ixsaria.main.ui.health

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.activityViewModels
import com.bigkoo.pickerview.view.TimePickerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.DevicesViewModel
import com.ixsaria.main.R
import com.ixsaria.main.adapter.FragmentAdapter
import com.ixsaria.main.databinding.FragmentHealthBinding
import com.ixsaria.main.dialog.WalkingCancelDialog
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.ui.health.rink.AllFragment
import com.ixsaria.main.ui.health.rink.FriendsFragment
import com.ixsaria.main.ui.health.viewmodel.HealthViewModel
import com.ixsaria.main.utils.DoMileAndCaloriesUtils
import com.ixsaria.main.utils.TimeAccumulator
import com.ixsaria.main.widget.ImageViewLongPress
import com.ixsaria.network.model.EndWalkingPetEntity
import com.ixsaria.network.model.Pet
import java.time.LocalDate
import java.util.Calendar
import kotlin.math.roundToInt
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class HealthFragment : BaseMvvmFragment<FragmentHealthBinding, HealthViewModel>() {

    /**
     * Scoped to the host activity, so every fragment of that activity shares this instance, unlike
     * the fragment's own mViewModel.
     */
    private val viewModel: DevicesViewModel by activityViewModels()

    var currentPet: Pet? = null
    var petsList: MutableList<Pet> = mutableListOf()
    private var currentIndex = 1
    var pvTime: TimePickerView? = null
    /**
     * Holds 24 hourly slots for the day chart, with a label on every third hour (0, 3 … 21) and
     * blanks between.
     */
    var labels_day = arrayOf("0", "", "",
        "3", "", "",
        "6","", "",
        "9","", "",
        "12","", "",
        "15","", "",
        "18","", "",
        "21","", "")

    /**
     * Week labels start on Sunday, giving seven slots in Sunday-to-Saturday order.
     */
    var labels_week: MutableList<String> = mutableListOf("S", "M", "T", "W", "T", "F", "S")

    private lateinit var commonNavigator: CommonNavigator
    private var dayBarChart: BarChart? = null
    private val dayEntries: MutableList<BarEntry> = ArrayList()
    private var weekBarChart: BarChart? = null
    private val weekEntries: MutableList<BarEntry> = ArrayList()
    private lateinit var today: LocalDate
    private var chargeDay: LocalDate? = null

    private var currentChoseStartDate = ""
    private var currentChoseEndDate = ""
    private var currentChoseDate = ""
    private var currentChoseModelType = true

    var selectedDate: Calendar = Calendar.getInstance()
    var startDate: Calendar = Calendar.getInstance()
    var endDate: Calendar = Calendar.getInstance()
    var stepAdjustment=1.0

    // 目标相关变量
    private var targetStepCount: Int = 0
    private var targetCalorie: Double = 0.0
    private var targetExerciseTime: Int = 0

    /**
     * Refetches the pet list for the stored user id each time the fragment becomes visible; hiding
     * it triggers no request.
     */
    override fun onFragmentVisible(isVisibleToUser: Boolean) {
        super.onFragmentVisible(isVisibleToUser)
        Log.d(TAG, "onFragmentVisible: isVisibleToUser:$isVisibleToUser")
        if (isVisibleToUser) {
            mViewModel.getPetsList(MMKVManager.getUserId())
        }
    }

    /**
     * Order matters: the timer is created before initWalkingUiData wires the long press that stops
     * it, and the location observer is attached last.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initDefault()
        initBarChart()
        setDate()
        initDateDialog()
        setupTimeAccumulator()
        initWalkingUiData()
        initDataLiveBus()
    }

    private fun initDataLiveBus() {
        // 接收消息
        LiveDataBus.with<String>("change_location")
            .observe(this) { location ->
                if (!walkingPetId.isNullOrEmpty()) {
                    // The message carries "latitude-longitude" split on "-", with the first part
                    // taken as latitude and the second as longitude.
                    val currentLatLng = LatLng(
                        location.split("-")[0].toDouble(),
                        location.split("-")[1].toDouble()
                    )
                    // The first fix of a walk only becomes the baseline; no distance is counted
                    // until a second fix arrives.
                    if (lastLatLng == null) {
                        lastLatLng = currentLatLng
                    } else {
                        // A move is counted only when both latitude and longitude differ from the
                        // baseline; otherwise the baseline stays and the next fix is measured from
                        // it.
                        if (lastLatLng!!.latitude != currentLatLng.latitude && lastLatLng!!.longitude != currentLatLng.longitude) {
                            // Any failure below skips the rest of the step, including the baseline
                            // update, so the next fix is measured from the older point.
                            try {
                                val mile = MMKVManager.getWalkingKilometers(walkingPetId!!)
                                val distance = DoMileAndCaloriesUtils.calculateHaversineDistance(
                                    lastLatLng!!.longitude, lastLatLng!!.latitude,
                                    currentLatLng.longitude, currentLatLng.latitude
                                )
                                // The distance is treated as metres and added to the stored
                                // kilometres, then rounded to two decimals, e.g. 1.234 km + 150 →
                                // 1.384 → 138.4 → 138 → 1.38.
                                val kilometers = ((mile + distance / 1000) * 100).roundToInt() / 100.0
                                // Totals keep accumulating for walkingPetId even when another pet
                                // is on screen; only the visible text is gated on the match.
                                if (walkingPetId == currentPet?.petId) {
                                    mileText = "$kilometers"
                                    mBinding?.mileTv?.text = mileText
                                }
                                MMKVManager.saveWalkingKilometers(kilometers, walkingPetId!!)
                                val calories = MMKVManager.getWalkingCalories(walkingPetId!!)
                                // Derived by dividing the step distance by 0.7 and truncating,
                                // e.g. 70 gives 100, which is then passed to countCalories.
                                val time = (distance / 0.7).toInt()
                                val countCalories =
                                    DoMileAndCaloriesUtils.countCalories(currentPet?.petWeight!!, time)
                                // Rounded to two decimals the same way as the kilometres before
                                // being shown and stored.
                                val kcal =
                                    (((calories + countCalories) * 100).roundToInt()) / 100.0
                                if (walkingPetId == currentPet?.petId) {
                                    caloriesText = "$kcal"
                                    mBinding?.qiankaTv?.text = caloriesText
                                }
                                MMKVManager.saveWalkingCalories(kcal, walkingPetId!!)
                                lastLatLng = currentLatLng
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
    }


    private fun initWalkingUiData() {
        resetWalkingUI()

        // The helper is bound to the end icon so that ending a walk needs a long press rather than
        // a tap.
        imageViewLongPress = ImageViewLongPress()
        imageViewLongPress.attachToImageView(mBinding?.endIv)
        imageViewLongPress.setOnLongPressListener(object :
            ImageViewLongPress.OnLongPressListener {
            override fun onLongClick() {
                timeAccumulator.stop()
                mBinding?.hourTv?.text = "00"
                mBinding?.minuteTv?.text = "00"
                mBinding?.secondTv?.text = "00"
                // Reads the totals the location observer has been saving for this pet, so the
                // request carries everything counted so far.
                val mile = MMKVManager.getWalkingKilometers(currentPet?.petId!!)
                val calorie = MMKVManager.getWalkingCalories(currentPet?.petId!!)
                val endTimestamp = System.currentTimeMillis() / 1000
                // Both timestamps are in seconds, e.g. a start of 1000 and an end of 1600 give
                // 600.
                val seconds = endTimestamp - startTimestamp
                mViewModel.endWalkingPet(
                    EndWalkingPetEntity(
                        currentProgressId,
                        MMKVManager.getUserId(),
                        currentPet?.petId,
                        startTimestamp,
                        endTimestamp,
                        mile,
                        calorie,
                        seconds.toInt()
                    )
                )
            }
        })

    }


    /**
     * The minute-formatted callback is left empty; the screen is driven only by the hours, minutes
     * and seconds variant.
     */
    private fun setupTimeAccumulator() {
        timeAccumulator = TimeAccumulator().apply {
            setOnTimeUpdateListener(object : TimeAccumulator.OnTimeUpdateListener {
                override fun onTimeUpdated(formattedTime: String) {}
                override fun onTimeUpdated(hours: Long, minutes: Long, seconds: Long) {
                    if (currentPet?.petId!!.isNotEmpty()) {
                        mBinding?.startEndWalkingIv?.setImageResource(R.mipmap.health_kai_icon_bb)
                        // Each unit is padded to two digits, e.g. 7 becomes "07" and 12 stays
                        // "12".
                        mBinding?.hourTv?.text = if (hours >= 10) "$hours" else "0$hours"
                        mBinding?.minuteTv?.text = if (minutes >= 10) "$minutes" else "0$minutes"
                        mBinding?.secondTv?.text = if (seconds >= 10) "$seconds" else "0$seconds"
                    }
                }
            })
        }
    }

    fun startTimer() {
        // A zero startTimestamp means the walk start is unknown, so counting begins at zero;
        // otherwise the elapsed seconds are converted to milliseconds, e.g. 90 s becomes 90000.
        if (startTimestamp == 0L) {
            timeAccumulator.start(0)
        } else {
            //获取当前时间戳到seconds
            val seconds = System.currentTimeMillis() / 1000 - startTimestamp
            timeAccumulator.start(seconds * 1000)//当前走了多长时间
        }
    }

    /**
     * Both ranking tabs receive the same pet id and the currently chosen start and end dates, so
     * those dates must be set before this is called.
     */
    private fun initAdapter() {
        val petId = currentPet?.petId
        if (petId.isNullOrEmpty()) {
            Log.w(TAG, "initAdapter: petId is null or empty, skip initialization")
            return
        }
        // A fresh adapter on childFragmentManager replaces any earlier one each time this runs.
        rinkFragmentAdapter = FragmentAdapter(childFragmentManager)
        rinkFragmentAdapter.addFragment(
            AllFragment.newInstance(petId, currentChoseStartDate, currentChoseEndDate),
            "all"
        )
        rinkFragmentAdapter.addFragment(
            FriendsFragment.newInstance(petId, currentChoseStartDate, currentChoseEndDate),
            "friends"
        )
        mBinding?.viewpager?.setAdapter(rinkFragmentAdapter)
        initMagicIndicatorLayout()
    }

    private val strTitle: Array<String?> = arrayOfNulls(2)
    private lateinit var rinkFragmentAdapter: FragmentAdapter
    var walkingPetStatus: Boolean = false//该宠物是否在遛
    var isPauseOrPlay = false
    var refreshProgress = 0
    var currentProgressId = ""//宠物遛起来后，本次宠物遛的progressId
    /**
     * May differ from currentPet, which is the pet on screen; location updates are credited to
     * this id.
     */
    var walkingPetId: String? = ""//遛起来的宠物id
    private var currentRankIndex = 1
    private lateinit var timeAccumulator: TimeAccumulator
    /**
     * Epoch seconds of the walk start, used both to resume the timer and to compute the duration
     * sent when the walk ends.
     */
    var startTimestamp: Long = 0
    private lateinit var imageViewLongPress: ImageViewLongPress
    /**
     * Baseline for the next distance step; it advances only after a counted move has been stored.
     */
    private var lastLatLng: LatLng? = null
    /**
     * Keeps the last shown kilometre and calorie text as two-decimal strings.
     */
    private var mileText = "0.00"
    private var caloriesText = "0.00"
    private var walkingCancelDialog: WalkingCancelDialog? = null
}
