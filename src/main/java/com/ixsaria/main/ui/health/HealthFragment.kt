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

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.ixsaria.common.R as CommonR
import com.ixsaria.framework.R as FrameworkR
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.ext.loadRoundImage
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.DisplayUtils
import com.ixsaria.glide.setUrl
import com.ixsaria.main.DevicesViewModel
import com.ixsaria.main.R
import com.ixsaria.main.adapter.AvatarAdapter
import com.ixsaria.main.adapter.FragmentAdapter
import com.ixsaria.main.databinding.FragmentHealthBinding
import com.ixsaria.main.dialog.ExerciseDurationDialog
import com.ixsaria.main.dialog.InPutDialogBuilderUtils
import com.ixsaria.main.dialog.WalkingCancelDialog
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.ui.health.rink.AllFragment
import com.ixsaria.main.ui.health.rink.FriendsFragment
import com.ixsaria.main.ui.health.rink.MoreActivity
import com.ixsaria.main.ui.health.step_correction.StepCorrectionActivity
import com.ixsaria.main.ui.health.viewmodel.HealthViewModel
import com.ixsaria.main.ui.health.walking_history.WalkingPetLogsActivity
import com.ixsaria.main.utils.DateUtils
import com.ixsaria.main.utils.DoMileAndCaloriesUtils
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.utils.TimeAccumulator
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.main.widget.ImageViewLongPress
import com.ixsaria.main.widget.SelectMineListPagerTitleView
import com.ixsaria.main.widget.TopRoundedBarChartRenderer
import com.ixsaria.network.model.ActiveTimeBean
import com.ixsaria.network.model.ActiveTimeEntity
import com.ixsaria.network.model.ActivityDataBean
import com.ixsaria.network.model.ActivityDataEntity
import com.ixsaria.network.model.EndWalkingPetEntity
import com.ixsaria.network.model.ExerciseTargetReminderEntity
import com.ixsaria.network.model.Pet
import com.ixsaria.network.model.PetTaskGoal
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.UnfinishedTaskBean
import com.ixsaria.network.model.WalkingPetEntity
import com.luck.picture.lib.thread.PictureThreadUtils
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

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
                    // The message carries "latitude-longitude" split on a "-" that follows a digit,
                    // so a leading minus stays with its number; the first part is taken as
                    // latitude and the second as longitude.
                    val currentLatLng = LatLng(
                        location.split(Regex("(?<=\\d)-"))[0].toDouble(),
                        location.split(Regex("(?<=\\d)-"))[1].toDouble()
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
                                    DoMileAndCaloriesUtils.countCalories((if (walkingPetId == currentPet?.petId) currentPet else petsList.firstOrNull { it.petId == walkingPetId })?.petWeight!!, time)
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
            override fun onLongPressCompleted() {
                timeAccumulator.stop()
                mBinding?.hourTv?.text = "00"
                mBinding?.minuteTv?.text = "00"
                mBinding?.secondTv?.text = "00"
                // Reads the totals the location observer has been saving for this pet, so the
                // request carries everything counted so far.
                val mile = MMKVManager.getWalkingKilometers(walkingPetId!!)
                val calorie = MMKVManager.getWalkingCalories(walkingPetId!!)
                val endTimestamp = System.currentTimeMillis() / 1000
                // Both timestamps are in seconds, e.g. a start of 1000 and an end of 1600 give
                // 600.
                val seconds = endTimestamp - startTimestamp
                mViewModel.endWalkingPet(
                    EndWalkingPetEntity(
                        currentProgressId,
                        MMKVManager.getUserId(),
                        walkingPetId,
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
    var currentProgressId: String? = ""//宠物遛起来后，本次宠物遛的progressId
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
    private var rankPageChangeListener: ViewPager.OnPageChangeListener? = null

    /*
     * Shows a two-tab pager topped by a line indicator and feeds view-model results into the screen.
     * Tapping a tab title and swiping the pager both set currentRankIndex: tab 0 gives 1 and tab 1
     * gives 2. initData starts one lifecycle coroutine for each view-model flow and hands each a
     * collector built around this fragment. closeAnimator ends a running pull-to-refresh and resets
     * refreshProgress.
     */

    /**
     * Both guards log and return early, leaving commonNavigator null and the indicator unbound for
     * that call.
     */
    private fun initMagicIndicatorLayout() {
        // Check if Fragment is attached to a context
        if (!isAdded || context == null) {
            Log.w(TAG, "initMagicIndicatorLayout: Fragment not attached to context")
            return
        }

        // Check if mBinding is available
        if (mBinding == null) {
            Log.w(TAG, "initMagicIndicatorLayout: binding is null")
            return
        }
        
        // The labels are read here rather than at construction because getString needs the
        // attached context checked above.
        strTitle[0] = getString(com.ixsaria.framework.R.string.community_all_text)
        strTitle[1] = getString(com.ixsaria.framework.R.string.community_friends_text)

        commonNavigator = CommonNavigator(requireContext())
        commonNavigator!!.setScrollPivotX(0.8f)
        commonNavigator!!.setAdjustMode(true)

        val adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return strTitle.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // Every title gets the same colours and size; only the label at index differs, so
                // the index must stay below strTitle's size.
                val pagerTitleView = SelectMineListPagerTitleView(requireContext())
                pagerTitleView.setNormalColor(Color.parseColor("#333333"))
                pagerTitleView.setSelectedColor(resources.getColor(R.color.black))
                pagerTitleView.text = strTitle[index]
                pagerTitleView.textSize = 13f
                // Moving the pager also fires onPageSelected, which sets the same rank index
                // again, so taps and swipes stay consistent.
                pagerTitleView.setOnClickListener {
                    mBinding?.viewpager?.currentItem = index
                    // Map the selected tab to the rank index: 0->1, 1->2
                    currentRankIndex = if (index == 0) 1 else 2
                }
                return pagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.lineWidth = DisplayUtils.dpToPx(requireContext(), 20f).toFloat()
                indicator.lineHeight = DisplayUtils.dpToPx(requireContext(), 2f).toFloat()
                indicator.setColors(resources.getColor(R.color.main_color))
                indicator.roundRadius = DisplayUtils.dpToPx(requireContext(), 2f).toFloat()
                // In exact mode the line keeps its fixed 20 dp width instead of stretching to the
                // width of the title.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                return indicator
            }
        }
        commonNavigator!!.adapter = adapter

        // The indicator is attached only when both views exist in the binding;
        // ViewPagerHelper.bind forwards the pager's scroll and selection events to it.
        mBinding?.viewpager?.let { viewPager ->
            mBinding?.magicIndicator?.let { magicIndicator ->
                magicIndicator.navigator = commonNavigator
                ViewPagerHelper.bind(magicIndicator, viewPager)
                // A separate listener is needed so that swipes, not only title clicks, update
                // currentRankIndex.
                rankPageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
                rankPageChangeListener = object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Map the selected page to the rank index: 0->1, 1->2
                        currentRankIndex = if (position == 0) 1 else 2
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                }
                viewPager.addOnPageChangeListener(rankPageChangeListener!!)
            }
        }
    }

    /**
     * Each flow gets its own coroutine because collect suspends for as long as its flow runs, so a
     * later collect placed after it in the same coroutine would never start.
     */
    override fun initData() {
        super.initData()
        
        lifecycleScope.launch {
            // Every collector receives this fragment, so its updates reach the screen through the
            // fragment's own members.
            mViewModel.petsResult.collect(HealthInitDataPetsCollector( this@HealthFragment))
        }
        
        // Monitor active time list result in real-time
        lifecycleScope.launch {
            mViewModel.activeTimeListResult.collect(HealthInitDataWeekProcessCollector(this@HealthFragment))
        }
        
        // Monitor bar chart list result in real-time
        lifecycleScope.launch {
            mViewModel.barChartListResult.collect(HealthInitDataBarChartCollector(this@HealthFragment))
        }
        
        // Monitor activity data result in real-time
        lifecycleScope.launch {
            mViewModel.activityDataResult.collect(HealthInitDataActivityCollector(this@HealthFragment))
        }

        lifecycleScope.launch {
            mViewModel.sportTargetDataResult.collect(HealthInitDataOrUpdateCollector(this@HealthFragment))
        }
        
        // Monitor unfinished task data result in real-time
        lifecycleScope.launch {
            mViewModel.unfinishedTaskDataResult.collect(HealthInitDataUnfinishedTaskCollector(this@HealthFragment))
        }
        
        // Monitor start walking pet data result in real-time
        lifecycleScope.launch {
            mViewModel.startWalkingPetDataResult.collect(HealthInitDataWalkingStartCollector(this@HealthFragment))
        }
        
        // Monitor end walking pet data result in real-time
        lifecycleScope.launch {
            mViewModel.endWalkingPetDataResult.collect(HealthInitDataWalkingResetCollector(this@HealthFragment))
        }
        
    }

    /**
     * Does nothing when the binding is null or no refresh is in progress, so it can be called
     * after every result.
     */
    internal fun closeAnimator() {
        mBinding?.refresh?.let {
            if (it.isRefreshing) {
                it.finishRefresh()
                refreshProgress = 0
            }
        }
    }

    /*
     * Drives the pet health screen: once resumed, its taps switch between an activity and a play
     * section, step the chosen date back or forward, toggle between a one-day and a week range, edit
     * goals, start or pause a walk and change the shown pet. Most handlers rewrite the shared date
     * fields (currentChoseDate, currentChoseStartDate, currentChoseEndDate, currentChoseModelType) and
     * then call getOrUpdateActivityData to reload. Goal and reminder edits go through the view model's
     * getSetPetInfo. Several actions are ignored unless the user id from MMKVManager equals the
     * current pet's ownerUserId.
     */
    /**
     * Keeps the selected pet, goal targets and date range in mutable fields that the handlers
     * registered in onResume read and overwrite. The internal fields can also be reached from other
     * code in the module.
     */

    // Attaches the click and refresh listeners of the health screen
    override fun onResume() {
        super.onResume()
        mBinding?.apply {

            activityRl.onClick {
                if(currentIndex==1){
                    return@onClick
                }else{
                    currentIndex = 1
                    // The index is changed before initDefault runs.
                    initDefault()
                }
            }
            playRl.onClick {
                if(currentIndex==2){
                    return@onClick
                }else{
                    // Only the pet's owner may open the play section. Anyone else's tap is dropped
                    // before currentIndex changes.
                    if(MMKVManager.getUserId()!=currentPet?.ownerUserId){
                        return@onClick
                    }
                    currentIndex = 2
                    initDefault()
                    // After switching, the play section asks the view model for the owner's
                    // unfinished task on this pet.
                    mViewModel.getUnfinishedTask(MMKVManager.getUserId(),currentPet?.petId!!)
                }
            }
            moreTv.onClick {
                // moreTv and morePointTv open the same screen and pass the chosen date along.
                MoreActivity.start(requireContext(), currentPet?.petId!!,currentPet?.petAvatarUrl!!,currentPet?.petColor!!,currentChoseDate)

            }
            morePointTv.onClick {
                MoreActivity.start(requireContext(), currentPet?.petId!!,currentPet?.petAvatarUrl!!,currentPet?.petColor!!,currentChoseDate)
            }
            choseDateTv.onClick {
                pvTime?.show()
            }


            lastIv.onClick {
                // Stepping back always leaves a later day to return to, so the forward arrow is
                // shown.
                dateNextIv.visibility = View.VISIBLE
                currentChoseDate = getLastDate()
                choseDateTv.text = currentChoseDate.replace("-","/")
                // In one-day mode, start and end both equal the new date. Otherwise the date is
                // turned into a timestamp, and getDayWeek's startTime and stopTime bound the week
                // that contains it.
                if(currentChoseModelType){
                    dayWeekTv.text = getString(FrameworkR.string.week_test)
                    currentChoseStartDate = currentChoseDate
                    currentChoseEndDate = currentChoseDate
                }else{
                    dayWeekTv.text = getString(FrameworkR.string.day_text)
                    val weekDate: Map<String, String> = getDayWeek(DateUtils.dateToStamp(currentChoseDate))
                    currentChoseStartDate = weekDate["startTime"].toString()
                    currentChoseEndDate = weekDate["stopTime"].toString()
                }
                getOrUpdateActivityData()
            }
            dateNextIv.onClick {
                currentChoseDate = getNextDate()
                // On reaching today, the forward arrow is hidden and the label shows the today
                // text instead of the date.
                if(currentChoseDate == today.toString()){
                    dateNextIv.visibility = View.GONE
                    choseDateTv.text = getString(FrameworkR.string.health_today_text)

                }else{
                    dateNextIv.visibility = View.VISIBLE
                    choseDateTv.text = currentChoseDate.replace("-","/")
                }
                if(currentChoseModelType){
                    dayWeekTv.text = getString(FrameworkR.string.week_test)
                    currentChoseStartDate = currentChoseDate
                    currentChoseEndDate = currentChoseDate
                }else{
                    dayWeekTv.text = getString(FrameworkR.string.day_text)
                    val weekDate: Map<String, String> = getDayWeek(DateUtils.dateToStamp(currentChoseDate))
                    currentChoseStartDate = weekDate["startTime"].toString()
                    currentChoseEndDate = weekDate["stopTime"].toString()
                }
                getOrUpdateActivityData()
            }

            dayWeekTv.onClick {
                // Each tap flips the mode and recomputes the range from the date already chosen,
                // so the day itself is kept.
                currentChoseModelType= !currentChoseModelType
                // One-day mode shows the day chart together with the progress ring and the step,
                // calorie, pai and more blocks. Week mode hides all of them and shows only the
                // week chart.
                if(currentChoseModelType) {
                    dayWeekTv.text = getString(FrameworkR.string.week_test)
                    currentChoseStartDate = currentChoseDate
                    currentChoseEndDate = currentChoseDate
                    dayBarChart?.visibility = View.VISIBLE
                    weekBarChart?.visibility = View.GONE
                    circleProcessRl.visibility = View.VISIBLE
                    stepLl.visibility = View.VISIBLE
                    calorieTimeLl.visibility = View.VISIBLE
                    paiLl.visibility = View.VISIBLE
                    morePointTv.visibility = View.VISIBLE
                    moreLl.visibility = View.VISIBLE
                }else{
                    dayWeekTv.text = getString(FrameworkR.string.day_text)
                    val weekDate: Map<String, String> = getDayWeek(DateUtils.dateToStamp(currentChoseDate))
                    currentChoseStartDate = weekDate["startTime"].toString()
                    currentChoseEndDate = weekDate["stopTime"].toString()
                    dayBarChart?.visibility = View.GONE
                    weekBarChart?.visibility = View.VISIBLE
                    circleProcessRl.visibility = View.GONE
                    stepLl.visibility = View.GONE
                    calorieTimeLl.visibility = View.GONE
                    paiLl.visibility = View.GONE
                    morePointTv.visibility = View.GONE
                    moreLl.visibility = View.GONE
                }
                getOrUpdateActivityData()
            }
            setExerciseDurationLl.onClick {
                if(MMKVManager.getUserId()!=currentPet?.ownerUserId){
                    return@onClick
                }
                // The duration dialog opens at the current targetExerciseTime.
                val dialog = ExerciseDurationDialog(requireContext(),true,true,targetExerciseTime)
                dialog.setOnSelectClickListener { status, time->
                    if (status){
                        // The reminder entity gets 0 as its second value when the chosen time is
                        // 0, and 1 otherwise: 30 sends (30, 1) and 0 sends (0, 0).
                        mViewModel.getSetPetInfo(UISt.SET_PET_CONFIG_TAG,MMKVManager.getUserId(),currentPet?.petId!!,petTaskReminder = ExerciseTargetReminderEntity(time,if(time==0) 0 else 1),true,false)
                    }

                }
                dialog.show()
            }
            stepIv.onClick {
                if(MMKVManager.getUserId()!=currentPet?.ownerUserId){
                    return@onClick
                }
                // The current stepAdjustment travels with the pet's id, avatar and colour.
                StepCorrectionActivity.start(requireContext(),currentPet?.petId!!,
                    currentPet?.petAvatarUrl!!,currentPet?.petColor!!,stepAdjustment)
            }
            targetStepTv.onClick {
                if(MMKVManager.getUserId()!=currentPet?.ownerUserId){
                    return@onClick
                }
                val inPutDialogBuilderUtils = InPutDialogBuilderUtils(requireContext())
                inPutDialogBuilderUtils.title(getString(FrameworkR.string.target_step_count_text))
                    .cancelText(getString(FrameworkR.string.pets_cancel_text))
                    .sureText(getString(FrameworkR.string.pets_save_text))
                    .setCancelable(false)
                    .targetNumber(targetStepCount)
                    .setEditTextContentListener(object :
                        InPutDialogBuilderUtils.getEditTextContentListener {
                        override fun getContent(dialog: Dialog, time: String) {
                            dialog.dismiss()
                            // Text that is not an integer sends nothing. It is multiplied by
                            // 10000, so entering 3 sends stepsGoal 30000.
                            val steps = time.toIntOrNull() ?: return
                            mViewModel.getSetPetInfo(UISt.SET_PET_CONFIG_TAG,MMKVManager.getUserId(),currentPet?.petId!!,petTaskGoal = PetTaskGoal(stepsGoal = steps*10000),true,false)
                        }
                    })
                    .build().show()

            }
            targetCalorieTv.onClick {
                if(MMKVManager.getUserId()!=currentPet?.ownerUserId){
                    return@onClick
                }
                val inPutDialogBuilderUtils = InPutDialogBuilderUtils(requireContext())
                inPutDialogBuilderUtils.title(getString(FrameworkR.string.target_calorie_text))
                    .cancelText(getString(FrameworkR.string.pets_cancel_text))
                    .sureText(getString(FrameworkR.string.pets_save_text))
                    .targetNumber(targetCalorie)
                    .setCancelable(false)
                    .setEditTextContentListener(object :
                        InPutDialogBuilderUtils.getEditTextContentListener {
                        override fun getContent(dialog: Dialog, time: String) {
                            dialog.dismiss()
                            // The entered value is multiplied by 1000, so entering 2 sends
                            // kCalGoal 2000; text that is not an integer sends nothing.
                            val kCal = time.toIntOrNull() ?: return
                            mViewModel.getSetPetInfo(UISt.SET_PET_CONFIG_TAG,MMKVManager.getUserId(),currentPet?.petId!!,petTaskGoal = PetTaskGoal(kCalGoal = kCal*1000),true,false)
                        }
                    })
                    .build().show()

            }

            startWalkingIv.onClick {
                // With no walk id recorded, the walking UI is reset before the start request is
                // sent.
                if(walkingPetId.isNullOrEmpty()){
                    resetWalkingUI()
                    // A new walk counts from its own start, not from the last walk's totals and point.
                    lastLatLng = null
                    MMKVManager.saveWalkingKilometers(0.0, currentPet?.petId!!)
                    MMKVManager.saveWalkingCalories(0.0, currentPet?.petId!!)
                    // The start time is sent in whole seconds: integer division drops the
                    // milliseconds, so 12345 ms becomes 12.
                    mViewModel.startWalkingPet(WalkingPetEntity(MMKVManager.getUserId(),currentPet?.petId,System.currentTimeMillis()/1000))
                }else{
                    if(walkingCancelDialog==null){
                        walkingCancelDialog = WalkingCancelDialog(requireContext(), getString(FrameworkR.string.haved_pet_walking_tips_text),0)
                    }
                    walkingCancelDialog?.show()
                }
            }
            startEndWalkingIv.onClick {
                // The icon and the accumulator both follow the new flag: true shows
                // health_kai_icon_bb and resumes counting, false shows health_kai_icon_a and
                // pauses.
                isPauseOrPlay = !isPauseOrPlay
                mBinding?.startEndWalkingIv?.setImageResource(if (isPauseOrPlay) R.mipmap.health_kai_icon_bb else R.mipmap.health_kai_icon_a)
                if (isPauseOrPlay){
                    timeAccumulator.resume()
                }else{
                    timeAccumulator.pause()
                }

            }

            userIconRl.onClick {
                // With exactly one pet there is nothing to switch to, so no picker opens. With
                // zero or several pets the list is shown.
                if (1 == petsList.size){
                    return@onClick
                }
                val inflate = layoutInflater.inflate(R.layout.health_avatar_chose_dialog_layout, null)
                // The fourth argument makes the popup focusable.
                val amendPopupWindow = PopupWindow(
                    inflate,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
                )
                // The popup is anchored under headIv and shifted 15 dp down, converted to pixels
                // for the device.
                amendPopupWindow.showAsDropDown(
                    mBinding?.headIv,
                    0,
                    DisplayUtils.dpToPx(requireContext(), 15f)
                )
                val recycleview = inflate.findViewById<RecyclerView>(R.id.recyclerview)
                recycleview.layoutManager = LinearLayoutManager(requireContext())
                val avatarAdapter = AvatarAdapter(requireContext(), petsList)
                recycleview.adapter = avatarAdapter
                // The adapter marks the current pet's entry by its deviceId.
                avatarAdapter.setAvatarBgStatus(currentPet?.deviceId)
                avatarAdapter.setOnClickItemListener { position ->
                    val entity = petsList[position]
                    if(currentPet?.petId!=entity.petId){
                        currentPet = entity
                        // The new choice is stored through MMKVManager, then the header and data
                        // are refreshed before the popup closes.
                        MMKVManager.setCurrentHealthPetInfo(currentPet!!)
                        mBinding?.headIv?.loadRoundImage(entity.petAvatarUrl,entity.petColor)
                        getOrUpdateActivityData()
                        amendPopupWindow.dismiss()
                    }
                }
            }
            refresh.setOnRefreshListener {
                // The progress counter starts again from zero for this refresh.
                refreshProgress = 0
                getOrUpdateActivityData()
            }
            walkingCountLl.onClick {
                Log.d(TAG, "onResume: 点击溜宠次数")
                // The walking logs open for the chosen date. The owner id is passed along, and the
                // !! on it means the pet must have one.
                WalkingPetLogsActivity.start(requireContext(), currentPet?.petId!!,currentPet?.petAvatarUrl!!,currentPet?.petColor!!,currentChoseDate,currentPet?.ownerUserId!!)
            }
        }
    }

    /*
     * Drives the health screen: it renders the day's activity figures from an ActivityDataBean and
     * manages the pet-walking session controls. updateActivityData fills the exercise-time progress
     * bar, the step, distance and calorie counters, their target labels and the remaining time.
     * checkHasUnfinishedTask handles a walk the server reports as unfinished. A walk older than an
     * hour is ended through the view model using cached distance and calories. A walk for the current
     * pet restores the session fields, switches the buttons to their running state and calls
     * startTimer. resetWalkingUI returns the counters and buttons to idle, clearing the shared session
     * flags.
     */

    /**
     * 初始化遛宠UI
     */
    internal fun resetWalkingUI() {
        mileText = "0.00"
        caloriesText = "0.00"
        mBinding?.qiankaTv?.text = caloriesText
        mBinding?.mileTv?.text = mileText
        mBinding?.hourTv?.text = "00"
        mBinding?.minuteTv?.text = "00"
        mBinding?.secondTv?.text = "00"
        walkingPetStatus = false
        // Stopping the timer together with clearing walkingPetStatus leaves the session idle; the
        // start button is then the only walking control shown.
        timeAccumulator.stop()
        mBinding?.startWalkingIv?.visibility = View.VISIBLE
        mBinding?.startEndWalkingIv?.visibility = View.GONE
        mBinding?.endIv?.visibility = View.GONE
    }

    /**
     * 是否存在未完成的遛宠任务
     */
    internal fun checkHasUnfinishedTask(task: UnfinishedTaskBean) {
        // Only status "0" is handled; any other status leaves every field and view unchanged.
        if (task.taskProgressStatus == "0") {
            // 判断遛宠任务的开始时间和当前时间是否大于一小时
            val currentTime = System.currentTimeMillis() / 1000
            // Times are compared in seconds, hence the division by 1000; e.g. start 1000 and now
            // 4700 gives 3700, which is at least 3600, so the walk is closed.
            if (currentTime - task.startTimestamp!! >= 3600) {
                ToastBlackUtil.show(getString(com.ixsaria.framework.R.string.walking_pet_is_end_tips_text))
                // The end time and the duration are fixed at one hour after the start, however
                // long ago the walk began.
                val endTimeStamp = task.startTimestamp!! + 3600
                // Distance and calories are looked up by the task's petId.
                val kilometers =
                    MMKVManager.getWalkingKilometers(task.petId!!)
                val calories =
                    MMKVManager.getWalkingCalories(task.petId!!)
                mViewModel.endWalkingPet(
                    EndWalkingPetEntity(
                        task.progressId!!,
                        task.userId,
                        task.petId,
                        task.startTimestamp!!,
                        endTimeStamp,
                        kilometers,
                        calories,
                        3600
                    )
                )
                // Returning here skips the restore branch and the walkingPetId assignment below.
                return
            }
            // A walk for another pet does not switch the UI to the running state, but its pet id
            // is still recorded below.
            if (task.petId == currentPet?.petId) {
                val kilometers =
                    MMKVManager.getWalkingKilometers(currentPet?.petId!!)
                val calories =
                    MMKVManager.getWalkingCalories(currentPet?.petId!!)
                mileText = kilometers.toString()
                caloriesText = calories.toString()

                currentProgressId = task.progressId
                startTimestamp = task.startTimestamp!!
                // Restored session is marked as running and walking, matching the running-state
                // icon set on the start/end button.
                isPauseOrPlay = true
                walkingPetStatus = true
                mBinding?.startWalkingIv?.visibility = View.GONE
                mBinding?.startEndWalkingIv?.visibility = View.VISIBLE
                mBinding?.startEndWalkingIv?.setImageResource(com.ixsaria.main.R.mipmap.health_kai_icon_bb)
                mBinding?.endIv?.visibility = View.VISIBLE

                startTimer()
            }
            walkingPetId = task.petId
        }
    }

    /**
     * 更新活动数据
     */
    @SuppressLint("SetTextI18n")
    internal fun updateActivityData(activityData: ActivityDataBean?) {
        // A null bean leaves the screen untouched.
        activityData ?: return
        targetExerciseTime = activityData.targetExerciseTime

        val dailyWalkingTime = activityData.exerciseTime


        // Without a target the bar's maximum falls back to 720, the same cap used for the progress
        // below.
        mBinding?.progressBar?.setMaxProgress(if (targetExerciseTime == 0) 720 else targetExerciseTime)



        //判断是否设置过运动时间目标值
        if (targetExerciseTime > 0) {
            mBinding?.noSetSportTimeLl?.visibility = View.GONE
            mBinding?.settedSportTimeLl?.visibility = View.VISIBLE
            mBinding?.settedTimeTv?.text = formatMinutesAsTime(targetExerciseTime)
        } else {
            mBinding?.noSetSportTimeLl?.visibility = View.VISIBLE
            mBinding?.settedSportTimeLl?.visibility = View.GONE
        }


        // The progress animation runs on the UI thread over 1500 ms.
        PictureThreadUtils.runOnUiThread {
            Log.d(TAG, "updateActivityData: exerciseTime=${activityData.exerciseTime}")
            Log.d(TAG, "updateActivityData: targetExerciseTime=${targetExerciseTime}")

            // Progress is clamped to the bar's maximum: target 30 with 45 minutes shows 30, and no
            // target with 800 minutes shows 720.
            if (activityData.exerciseTime == 0) {
                mBinding?.progressBar?.setProgressWithAnimation(0, 1500)
            } else {
                if (targetExerciseTime == 0) {
                    if (activityData.exerciseTime > 720) {
                        mBinding?.progressBar?.setProgressWithAnimation(720, 1500)
                    } else {
                        mBinding?.progressBar?.setProgressWithAnimation(
                            activityData.exerciseTime,
                            1500
                        )
                    }
                } else {
                    if (activityData.exerciseTime < targetExerciseTime) {
                        mBinding?.progressBar?.setProgressWithAnimation(
                            activityData.exerciseTime,
                            1500
                        )
                    } else {
                        mBinding?.progressBar?.setProgressWithAnimation(
                            targetExerciseTime,
                            1500
                        )
                    }
                }
            }
        }


        mBinding?.walkingCountTv?.text = activityData.petWalksCount.toString()
        mBinding?.minTv?.text = activityData.exerciseTime.toString()
        stepAdjustment = activityData.stepAdjustment
        // Displayed steps are the device count scaled by stepAdjustment and truncated by toInt.
        mBinding?.bushuNumberTv?.text =
            (stepAdjustment * activityData.deviceStepCounting).toInt().toString()


        if (activityData.targetStepCount > 0) {
            targetStepCount = activityData.targetStepCount
            mBinding?.targetStepTv?.text = "${getString(com.ixsaria.framework.R.string.set_target_text)}${activityData.targetStepCount}${getString(com.ixsaria.framework.R.string.set_target_step_text)}" //目标步数
            // The first color is used only when the count strictly exceeds the target; reaching it
            // exactly keeps the other color.
            if ((stepAdjustment * activityData.deviceStepCounting).toInt() > activityData.targetStepCount) {
                mBinding?.targetStepTv?.setTextColor(Color.parseColor("#49E2CF"))
            } else {
                mBinding?.targetStepTv?.setTextColor(Color.parseColor("#868686"))
            }
        } else {
            mBinding?.targetStepTv?.text = getString(com.ixsaria.framework.R.string.set_step_text) //设置目标步数
            mBinding?.targetStepTv?.setTextColor(Color.parseColor("#868686"))
        }
        mBinding?.juliNumberTv?.text = activityData.exerciseDistance.toString()
        mBinding?.kNumberTv?.text = activityData.caloriesBurned.toString()
        if (activityData.targetCalorie > 0) {
            targetCalorie = activityData.targetCalorie
            mBinding?.targetCalorieTv?.text = "${getString(com.ixsaria.framework.R.string.set_target_text)}${activityData.targetCalorie}${getString(com.ixsaria.framework.R.string.set_target_calorie_text)}" //目标热量
            // Same strict comparison as for steps: calories equal to the target keep the second
            // color.
            if (activityData.caloriesBurned > activityData.targetCalorie) {
                mBinding?.targetCalorieTv?.setTextColor(Color.parseColor("#49E2CF"))
            } else {
                mBinding?.targetCalorieTv?.setTextColor(Color.parseColor("#868686"))
            }
        } else {
            mBinding?.targetCalorieTv?.text = getString(com.ixsaria.framework.R.string.set_calorie_text) //设置目标热量
            mBinding?.targetCalorieTv?.setTextColor(Color.parseColor("#868686"))
        }

        // 拆分剩余时间并显示
        val remainingTime = activityData.restTime
        // restTime (minutes) is split into whole hours and leftover minutes, e.g. 125 gives 2 and 5; zero
        // hides the hour fields and shows "0".
        if (remainingTime == 0) {
            mBinding?.rNumberTv?.visibility = View.GONE
            mBinding?.rHh?.visibility = View.GONE
            mBinding?.rNumberTvM?.text = "0"
        } else {
            val remainingHours = remainingTime / 60
            val remainingMinutes = remainingTime % 60


            // Under 60 the hour fields are hidden, so only the minutes value is visible.
            if (remainingHours == 0) {
                mBinding?.rNumberTv?.visibility = View.GONE
                mBinding?.rHh?.visibility = View.GONE
            } else {
                mBinding?.rNumberTv?.visibility = View.VISIBLE
                mBinding?.rHh?.visibility = View.VISIBLE
            }

            mBinding?.rNumberTv?.text = remainingHours.toString()
            mBinding?.rNumberTvM?.text = remainingMinutes.toString()
        }
    }

    /*
     * Shows a pet's activity for a chosen day or for the Sunday-to-Saturday week around it. A bottom
     * date picker stores the chosen date and, depending on day or week mode, the start and end dates
     * of the range. It then calls getOrUpdateActivityData, which clears the charts and the week strip
     * and asks the view model for three data sets. getDayWeek turns the chosen date into its week
     * bounds for both the picker callback and the requests. Timers and long-press helpers are released
     * in onDestroy only if they were ever assigned.
     */

    /**
     * Expects currentChoseDate, currentChoseStartDate and currentChoseEndDate to be set first,
     * because getDayWeek force-unwraps currentChoseDate.
     */
    fun getOrUpdateActivityData() {
        resetAllCharts()
        initAdapter()
        resetWeekStatus()

        // Padding the dates with the first and last second makes the range cover whole days, even
        // when start and end are the same date.
        val startTime = currentChoseStartDate + " 00:00:00"
        val stopTime = currentChoseEndDate + " 23:59:59"

        // Week containing the selected date
        val dayOfWeek = getDayWeek(DateUtils.dateToStamp(currentChoseDate))
        val dayWeekStartTime = dayOfWeek["startTime"] + " 00:00:00"
        val dayWeekStopTime = dayOfWeek["stopTime"] + " 23:59:59"
        // Always sends type 2 for the chosen date's week, whatever the mode, so the week strip
        // stays filled in day mode too.
        mViewModel.getActiveTimeList(
            ActiveTimeEntity(
                currentPet?.petId, currentPet?.ownerUserId,
                currentPet?.deviceId, dayWeekStartTime, dayWeekStopTime,
                2
            )
        )

        // Type 1 = single day, 2 = week
        mViewModel.getBarChartTimeList(
            ActiveTimeEntity(
                currentPet?.petId, currentPet?.ownerUserId,
                currentPet?.deviceId, startTime, stopTime,
                if (currentChoseModelType) 1 else 2
            )
        )

        mViewModel.getActivityData(
            ActivityDataEntity(
                currentPet?.petId, currentPet?.ownerUserId,
                currentPet?.deviceId, startTime, stopTime,
                if (currentChoseModelType) 1 else 2
            )
        )
    }

    private fun initDateDialog() {
        val ca = Calendar.getInstance()
        val mYear = ca[Calendar.YEAR]
        val mMonth = ca[Calendar.MONTH]
        val mDay = ca[Calendar.DATE]
        // The selectable range runs from January 1 twenty years back up to today, so future dates
        // cannot be picked.
        startDate.set(mYear - 20, 0, 1)
        selectedDate.set(mYear, mMonth, mDay)
        endDate.set(mYear, mMonth, mDay)
        pvTime = TimePickerBuilder(requireContext()) { date, v ->
            val dateFromDatePicker = getTime(date)
            // getTime returns "yyyy-MM-dd HH:mm:ss", so the first piece is the ISO date that the
            // today check and getDayWeek expect.
            val splitTime: List<String> = dateFromDatePicker.split(" ".toRegex())
            currentChoseDate = splitTime.toTypedArray()[0]
            currentChoseDate?.let {
                // The next-day arrow is hidden on today because the range ends there, and the
                // label then shows the localized "today" text.
                if (it == today.toString()) {
                    mBinding?.dateNextIv?.visibility = View.GONE
                    mBinding?.choseDateTv?.text = getString(FrameworkR.string.health_today_text)
                } else {
                    mBinding?.dateNextIv?.visibility = View.VISIBLE
                    mBinding?.choseDateTv?.text = currentChoseDate?.replace("-", "/")
                }

                if (currentChoseModelType) {
                    currentChoseStartDate = currentChoseDate
                    currentChoseEndDate = currentChoseStartDate
                } else {
                    // For a Wednesday pick, the start date is the Sunday three days earlier and
                    // the end date is the Saturday three days later.
                    val daysOfWeek = getDayWeek(DateUtils.dateToStamp(currentChoseDate))
                    currentChoseStartDate = daysOfWeek["startTime"].toString()
                    currentChoseEndDate = daysOfWeek["stopTime"].toString()
                }
                // Runs only after a confirmed pick, so cancelling the picker leaves the current
                // range and charts as they are.
                getOrUpdateActivityData()
            }
        }
            .setDate(selectedDate).setRangDate(startDate, endDate)
            .setContentTextSize(18).setTextColorCenter(resources.getColor(R.color.white))
            .setTimeSelectChangeListener { }
            .setLabel("", "", "", "", "", "").setType(
                booleanArrayOf(
                    true,
                    true,
                    true,
                    false,
                    false,
                    false
                )
            ) // 是否显示为对话框样式
            .isDialog(false).addOnCancelClickListener {
                Log.i(
                    "pvTime",
                    "onCancelClickListener"
                )
            }.setBgColor(resources.getColor(CommonR.color.transparent))
            .setItemVisibleCount(9).setLineSpacingMultiplier(2.0f)
            .isAlphaGradient(true).setTitleColor(Color.parseColor("#999999"))
            .setTextColorOut(resources.getColor(R.color.white))
            .setDividerColor(resources.getColor(CommonR.color.transparent))
            .setLayoutRes(
                R.layout.custom_pick_time_layout
            ) { v ->
                val tvTitle = v.findViewById<TextView>(R.id.title_tv)
                // The custom layout replaces the picker's own buttons, so confirm and cancel must
                // be wired here.
                tvTitle.setText(FrameworkR.string.chose_date_text)
                val tvFinish = v.findViewById<TextView>(R.id.tv_finish)
                tvFinish.setText(FrameworkR.string.pets_save_text)
                tvFinish.setOnClickListener {
                    // returnData fires the selection callback above with the wheel's current date,
                    // and dismiss then closes the picker.
                    pvTime?.returnData()
                    pvTime?.dismiss()
                }
                val tvCancel = v.findViewById<TextView>(R.id.iv_cancel)
                tvCancel.setText(FrameworkR.string.pets_cancel_text)
                // Dismisses without returnData, so no date is applied.
                tvCancel.setOnClickListener { pvTime?.dismiss() }
            }
            .build()
        // Runs only when the picker exposes a dialog; it pins the content full width to the bottom
        // edge.
        pvTime?.dialog?.run {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime?.dialogContainerLayout?.layoutParams = params
            window?.run {
                setWindowAnimations(R.style.BottomDialogStyle) // 修改动画样式
                setGravity(Gravity.BOTTOM) // 改成Bottom,底部显示
                setDimAmount(0.3f)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lateinit fields may never have been assigned before destruction, and reading an
        // unassigned lateinit throws, so each is checked first.
        if (this::timeAccumulator.isInitialized) {
            timeAccumulator.stop()
        }
        if (this::imageViewLongPress.isInitialized) {
            imageViewLongPress.release()
        }
    }

    /**
     * Sets all seven day bars to zero and restores the default circle, white text and grey
     * connector before new week data arrives.
     */
    fun resetWeekStatus() {
        mBinding?.run {
            sundayProgressBar?.setProgress(0)
            mondayProgressBar?.setProgress(0)
            tuesdayProgressBar?.setProgress(0)
            wednesdayProgressBar?.setProgress(0)
            thursdayProgressBar?.setProgress(0)
            fridayProgressBar?.setProgress(0)
            saturdayProgressBar?.setProgress(0)

            oneTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape)
            oneTv?.setTextColor(Color.parseColor("#FFFFFF"))
            oneLine?.setBackgroundColor(Color.parseColor("#999999"))
            twoTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape)
            twoTv?.setTextColor(Color.parseColor("#FFFFFF"))
            twoLine?.setBackgroundColor(Color.parseColor("#999999"))
            threeTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape)
            threeTv?.setTextColor(Color.parseColor("#FFFFFF"))
            threeLine?.setBackgroundColor(Color.parseColor("#999999"))
            fourTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape)
            fourTv?.setTextColor(Color.parseColor("#FFFFFF"))
            fourLine?.setBackgroundColor(Color.parseColor("#999999"))
            fiveTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape)
            fiveTv?.setTextColor(Color.parseColor("#FFFFFF"))
            fiveLine?.setBackgroundColor(Color.parseColor("#999999"))
            sixTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape)
            sixTv?.setTextColor(Color.parseColor("#FFFFFF"))
            sixLine?.setBackgroundColor(Color.parseColor("#999999"))
            sevenTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape)
            sevenTv?.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    /**
     * Keeps the time part in the string, although the picker shows only year, month and day and
     * the caller keeps just the date.
     */
    private fun getTime(date: Date): String {
        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(date)
    }

    /**
     * currentTime supplies the millisecond base for the offsets, while the weekday comes from
     * parsing currentChoseDate, so both must describe the same day.
     */
    fun getDayWeek(currentTime: Long): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        val cal = Calendar.getInstance()
        val time = currentChoseDate!!.split("-")

        // Calendar months are zero-based, so the parsed month is lowered by one; the time of day
        // is kept but does not change the weekday.
        cal[time[0].toInt(), time[1].toInt() - 1] = time[2].toInt()
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so mWay - 1 days back lands on
        // Sunday and 7 - mWay days ahead lands on Saturday.
        val mWay = cal[Calendar.DAY_OF_WEEK]

        // Sunday-based week: step back to Sunday and forward to Saturday
        val indexStart = currentTime - (mWay - 1) * 86400000
        // On a Sunday (mWay 1) the start stays on the chosen day and the end moves six days ahead;
        // on a Saturday (mWay 7) the end stays put.
        val indexStop = currentTime + (7 - mWay) * 86400000
        map["startTime"] = DateUtils.getFormattedDate(indexStart)
        map["stopTime"] = DateUtils.getFormattedDate(indexStop)
        return map
    }

    /**
     * Chart references are cached from the binding before they are configured, so they stay null
     * if the binding is not yet available.
     */
    private fun initBarChart() {
        dayBarChart = mBinding?.dayChart
        weekBarChart = mBinding?.weekChart
        setDayBarChart()
        setWeekBarChart()
    }

    /*
     * Renders a pet health screen with two tabs, toggled by currentIndex, and fills a combined pet
     * list from a PetsList response. setCurrentDeviceInfo rebuilds petsList from owned and shared pets
     * and picks currentPet by the stored device id. It then asks the view model for each pet's
     * unfinished tasks and triggers an activity-data refresh. initDefault reads currentIndex,
     * currentPet and currentChoseModelType to set every tab background, icon, text colour and panel
     * visibility, so those fields must be set before it runs.
     */

    /**
     * Sets both tab styles together, so one tab always looks selected and the other normal, never
     * both selected.
     */
    private fun initDefault() {
        if (1 == currentIndex) {
            mBinding?.rengeBgView?.background =
                requireContext().getDrawable(R.drawable.gray_radius_bg)
            mBinding?.activityRl?.background =
                requireContext().getDrawable(R.drawable.activity_tab_selected_bg_shape)
            mBinding?.activeTv?.setTextColor(Color.BLACK)
            mBinding?.activityIv?.setImageResource(R.mipmap.health_seltool_activity_sel_ye)
            mBinding?.rengeBgView1?.background =
                requireContext().getDrawable(R.drawable.white_radius_15_bg)
            mBinding?.playRl?.background =
                requireContext().getDrawable(R.drawable.play_tab_normal_bg_shape)
            mBinding?.walkingPetTv?.setTextColor(Color.parseColor("#A9A9A9"))
            // A petType of exactly "1" picks the first icon pair; null or any other value picks
            // the other.
            if ("1" == currentPet?.petType) {
                mBinding?.playIv?.setImageResource(R.mipmap.health_seltool_mission_sel_aa)
            } else {
                mBinding?.playIv?.setImageResource(R.mipmap.health_seltool_mission_sel_bb)
            }
            // The activity tab hides lcLl and shows the date row and refresh view; the other
            // branch does the reverse.
            mBinding?.lcLl?.visibility = View.GONE
            mBinding?.dateCl?.visibility = View.VISIBLE
            mBinding?.refresh?.visibility = View.VISIBLE
            if (currentChoseModelType) {
                mBinding?.dayChart?.visibility = View.VISIBLE
                mBinding?.weekChart?.visibility = View.GONE
                mBinding?.dayWeekTv?.text =
                    getString(com.ixsaria.framework.R.string.week_test)

            } else {
                mBinding?.dayChart?.visibility = View.GONE
                mBinding?.weekChart?.visibility = View.VISIBLE
                mBinding?.dayWeekTv?.text =
                    getString(com.ixsaria.framework.R.string.day_text)
            }
        } else {
            // Any currentIndex other than 1, including the default 0, lands here.
            mBinding?.rengeBgView?.background =
                requireContext().getDrawable(R.drawable.white_radius_15_bg)
            mBinding?.activityRl?.background =
                requireContext().getDrawable(R.drawable.activity_tab_normal_bg_shape)
            mBinding?.activeTv?.setTextColor(Color.parseColor("#A9A9A9"))
            mBinding?.activityIv?.setImageResource(R.mipmap.health_seltool_activity_sel_no_a)

            mBinding?.rengeBgView1?.background =
                requireContext().getDrawable(R.drawable.gray_radius_bg)
            mBinding?.playRl?.background =
                requireContext().getDrawable(R.drawable.play_tab_select_bg_shape)
            mBinding?.walkingPetTv?.setTextColor(Color.BLACK)
            if ("1" == currentPet?.petType) {
                mBinding?.playIv?.setImageResource(R.mipmap.health_seltool_mission_sel_a)
            } else {
                mBinding?.playIv?.setImageResource(R.mipmap.health_seltool_mission_sel_b)
            }
            mBinding?.lcLl?.visibility = View.VISIBLE
            mBinding?.dateCl?.visibility = View.GONE
            mBinding?.refresh?.visibility = View.GONE
        }
    }

    /**
     * Replaces petsList with owned pets first, then shared pets, and copies each entry field by
     * field into a new Pet.
     */
    fun setCurrentDeviceInfo(pets: PetsList) {
        petsList.clear()
        // Read once and compared against every pet below.
        val deviceId = MMKVManager.getDeviceId()
        pets.userPetList?.forEach {
            petsList.add(
                Pet(
                    petId = it?.petId,
                    petColor = it?.petColor,
                    petName = it?.petName,
                    petBreed = it?.petBreed,
                    petWeight = it?.petWeight,
                    petGender = it?.petGender,
                    deviceId = it?.deviceId,
                    birthDate = it?.birthDate,
                    petType = it?.petType,
                    petAvatarUrl = it?.petAvatarUrl,
                    ownerUserId = it?.ownerUserId
                )
            )
        }
        // Null entries in either list still add a Pet whose fields are all null.
        pets.deviceShareList?.forEach {
            petsList.add(
                Pet(
                    petId = it?.petId,
                    petColor = it?.petColor,
                    petName = it?.petName,
                    petBreed = it?.petBreed,
                    petWeight = it?.petWeight,
                    petGender = it?.petGender,
                    deviceId = it?.deviceId,
                    birthDate = it?.birthDate,
                    petType = it?.petType,
                    petAvatarUrl = it?.petAvatarUrl,
                    ownerUserId = it?.ownerUserId
                )
            )
        }

        // When several pets share the stored device id, the last one wins, overwriting the saved
        // ids, currentPet and avatar. When none match, currentPet keeps its earlier value.
        petsList.forEach {
            if (deviceId == it.deviceId) {
                MMKVManager.savePetId(it.petId)
                MMKVManager.saveOwnUserId(it.ownerUserId)
                currentPet = it
                mBinding?.userIconRl?.background =
                    SetAvatarColorUtils.getDrawableBg(it.petColor)
                mBinding?.headIv?.setUrl(it.petAvatarUrl)
            }
            // Runs for every pet, matched or not. A pet with a null ownerUserId or petId throws
            // here.
            mViewModel.getUnfinishedTask(it.ownerUserId!!, it.petId!!)
        }
        // Runs once, after the whole list is processed.
        getOrUpdateActivityData()
    }

    /*
     * Drives a health screen showing daily and weekly activity: a row of seven per-day progress bars
     * with highlighted markers, and two MPAndroidChart bar charts. One chart has 24 hourly bars and
     * the other has 7 daily bars, and both start with zero values. The date helpers keep the chosen
     * date as an ISO string. setDate seeds it from today, and getLastDate and getNextDate step from
     * it. setDate must run before the stepping helpers, and the label fields must be set before either
     * chart is built, since all are lateinit. Both chart builders catch and log any exception, so a
     * failure partway leaves the chart only partly configured.
     */

    /**
     * 设置星期的进度条的数据
     */
    fun setWeekProcessData(data: List<ActiveTimeBean?>?) {
        //数据越界检查
        Log.d(TAG, "setWeekProcessData: 设置星期天上的进度条数据为：${data?.size} -- $data")
        // Any other size, including null or empty, leaves every view untouched. Index 0 is Sunday
        // and index 6 is Saturday.
        if (data != null && data.size == 7) {
            // Each !! throws NullPointerException when an element or its activeTime is null, after
            // the earlier bars have already been set.
            mBinding?.sundayProgressBar?.setProgress(data[0]?.activeTime!!)
            mBinding?.mondayProgressBar?.setProgress(data[1]?.activeTime!!)
            mBinding?.tuesdayProgressBar?.setProgress(data[2]?.activeTime!!)
            mBinding?.wednesdayProgressBar?.setProgress(data[3]?.activeTime!!)
            mBinding?.thursdayProgressBar?.setProgress(data[4]?.activeTime!!)
            mBinding?.fridayProgressBar?.setProgress(data[5]?.activeTime!!)
            mBinding?.saturdayProgressBar?.setProgress(data[6]?.activeTime!!)
            //设置有数据的样式
            if (data[0]?.activeTime!! > 0) {
                mBinding?.oneTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.oneTv?.setTextColor(Color.parseColor("#000000"))
                mBinding?.oneLine?.setBackgroundColor(Color.parseColor("#3993D1"))
            }
            if (data[1]?.activeTime!! > 0) {
                mBinding?.twoTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.twoTv?.setTextColor(Color.parseColor("#000000"))
                mBinding?.twoLine?.setBackgroundColor(Color.parseColor("#3993D1"))
            }
            if (data[2]?.activeTime!! > 0) {
                mBinding?.threeTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.threeTv?.setTextColor(Color.parseColor("#000000"))
                mBinding?.threeLine?.setBackgroundColor(Color.parseColor("#3993D1"))
            }
            if (data[3]?.activeTime!! > 0) {
                mBinding?.fourTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.fourTv?.setTextColor(Color.parseColor("#000000"))
                mBinding?.fourLine?.setBackgroundColor(Color.parseColor("#3993D1"))
            }
            if (data[4]?.activeTime!! > 0) {
                mBinding?.fiveTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.fiveTv?.setTextColor(Color.parseColor("#000000"))
                mBinding?.fiveLine?.setBackgroundColor(Color.parseColor("#3993D1"))
            }
            if (data[5]?.activeTime!! > 0) {
                mBinding?.sixTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.sixTv?.setTextColor(Color.parseColor("#000000"))
                mBinding?.sixLine?.setBackgroundColor(Color.parseColor("#3993D1"))
            }
            // Saturday is the last marker, so only its circle and text change.
            if (data[6]?.activeTime!!>0){
                mBinding?.sevenTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.sevenTv?.setTextColor(Color.parseColor("#000000"))
                //没有最后的下探线
            }
        }
    }

    /**
     * Resets the selection to today, so the chosen, start and end dates all hold the same string.
     */
    private fun setDate() {
        currentChoseDate = getCurrentDate()

        currentChoseStartDate = currentChoseDate
        currentChoseEndDate = currentChoseDate

        // Today hides the next-day arrow and shows the localized today text. Any other date shows
        // its digits with slashes, so yyyy-MM-dd reads yyyy/MM/dd.
        if (currentChoseDate == today.toString()) {
            mBinding?.dateNextIv?.visibility = View.GONE
            mBinding?.choseDateTv?.text = getString(com.ixsaria.framework.R.string.health_today_text)
        } else {
            mBinding?.dateNextIv?.visibility = View.VISIBLE
            mBinding?.choseDateTv?.text = currentChoseDate.replace("-", "/")
        }
    }

    /**
     * 获取日期的外切方法
     */
    fun getLastDate(): String {
        // LocalDate.parse expects the ISO form that setDate stores. minusDays and plusDays roll
        // over month and year ends, so the first of a month steps back to the previous month's
        // last day.
        chargeDay= LocalDate.parse(currentChoseDate)
        return chargeDay?.minusDays(1).toString()
    }

    fun getNextDate(): String {
        chargeDay= LocalDate.parse(currentChoseDate)
        return chargeDay?.plusDays(1).toString()
    }

    /**
     * Side effect: refreshes today, which setDate compares the chosen date against.
     */
    fun getCurrentDate():String{
        today = LocalDate.now()
        return today.toString()
    }

    //初始化柱形图数据
    fun setDayBarChart() {
        try {
            // Basic styling, axes, legend and animation are set up first; the data and renderer
            // are attached last, and invalidate then redraws.
            dayBarChart?.let {
                // 基础配置
                it.setDrawBarShadow(false)
                it.setDrawValueAboveBar(true)
                it.description.isEnabled = false
                it.setPinchZoom(false)
                it.setDrawGridBackground(false)
                it.setTouchEnabled(false)
                it.extraTopOffset =15f

                // X轴配置
                configureXAxis(it)

                // Y轴配置
                configureYAxis(it)

                // Legend配置
                configureLegend(it)

                // 启用动画
                it.animateY(1000)


                // 创建数据集
                val entries = prepareBarEntries()
                val dataSet = createBarDataSet(entries, getString(com.ixsaria.framework.R.string.health_active_time_text))

                it.setDrawBarShadow(true)
                // The renderer gets this chart's animator and viewport handler, so it draws with
                // the chart's animation progress and bounds.
                it.renderer = TopRoundedBarChartRenderer(11f,it,
                    it.animator, it.viewPortHandler)
                // 应用数据到图表
                val barData = BarData(dataSet)
                // Bar width is in x-axis units. With bars one unit apart, 0.8 leaves a 0.2 gap
                // between neighbours.
                barData.barWidth =0.8f
                barData.setDrawValues(false);// 关闭顶部柱状图上的文本显示
                it.data = barData
                it.invalidate()
            }
        } catch (e: Exception) {
            Log.e(TAG, "setDayBarChart: 初始化失败", e)
        }
    }

    //x轴配置字题
    private fun configureXAxis(chart: BarChart) {
        chart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            granularity = 1f
            axisLineColor = Color.BLACK
            axisLineWidth = 1f
            // One label per hour index; IndexAxisValueFormatter maps x value 5 to labels_day[5].
            labelCount = labels_day.size
            valueFormatter = IndexAxisValueFormatter(labels_day)

        }
    }

    //Y轴配置字题
    private fun configureYAxis(chart: BarChart) {
        chart.axisLeft.apply {
            axisMinimum = 0f
            // Fixed 0 to 60 range. setLabelCount with force set to true yields exactly four evenly
            // spaced labels: 0, 20, 40 and 60.
            axisMaximum = 60f
            granularity = 1f
            axisLineColor = Color.BLACK
            axisLineWidth = 1f
            setLabelCount(4, true)
            enableGridDashedLine(10f, 10f, 0f)
            gridColor = Color.BLACK
            spaceTop = 35f
            setValueFormatter(IntegerValueFormatter())
        }
        // Only the left axis draws labels and grid lines.
        chart.axisRight.isEnabled = false
    }

    //柱子内容配置
    private fun prepareBarEntries(): List<BarEntry> {
        // Creates 24 placeholder bars at x 0 to 23, each with height 0, which the Y animation
        // grows from.
        return (0..23).map { BarEntry(it.toFloat(), 0f) }
    }


    //初始化图表
    private fun setWeekBarChart() {
        try {
            weekBarChart?.let {
                configureChartBasics(it)
                configureXAxis(it, labels_week)
                configureYAxis(it, 12f, 7)
                configureLegend(it)
                it.animateY(1000)

                // Creates seven zero-height bars at x 0 to 6, one for each week label.
                val entries = (0..6).map { index -> BarEntry(index.toFloat(), 0f) }
                val dataSet = createBarDataSet(entries, getString(com.ixsaria.framework.R.string.health_seven_day_text), 36f)
                applyBarData(it, dataSet)
            }
        } catch (e: Exception) {
            Log.e(TAG, "初始化周图表失败", e)
        }
    }

    //-----------------------------------------------------------
    // 核心配置方法
    //-----------------------------------------------------------
    private fun configureChartBasics(chart: BarChart) {
        chart.apply {
            setDrawBarShadow(false)
            setDrawValueAboveBar(true)
            description.isEnabled = false
            setTouchEnabled(false)
            setPinchZoom(false)
            setDrawGridBackground(false)
            extraTopOffset = 15f
        }
    }

    /**
     * Same settings as the day overload, but with labels supplied by the caller, so labelCount
     * follows the list size.
     */
    private fun configureXAxis(chart: BarChart, labels: List<String>) {
        chart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            granularity = 1f
            axisLineColor = Color.BLACK
            axisLineWidth = 1f
            labelCount = labels.size
            valueFormatter = IndexAxisValueFormatter(labels)
        }
    }


    /*
     * Shows a person's active time as bar charts, with one chart for the day and one for the week, and
     * offers helpers that turn minutes into text and text into minutes. updateBarChartData is the
     * entry point. It reads currentChoseModelType, hands the list to updateChartData for one chart, or
     * sends an empty list to resetChart for both. Each chart has its own entries list, which is kept
     * to a fixed size and rebuilt into a fresh BarDataSet on every update. While a chart reference is
     * null, updates for it return without doing anything.
     */

    /**
     * 配置Y轴
     */
    private fun configureYAxis(chart: BarChart, max: Float, labelCount: Int, min: Float = 0f) {
        // Fixes the axis range to min..max, and the forced label count spreads the labels evenly;
        // for example, max 60 with 7 labels gives labels every 10. The right axis is turned off,
        // so only the left one draws.
        chart.axisLeft.apply {
            axisMinimum = min
            axisMaximum = max
            granularity = 1f
            axisLineColor = Color.BLACK
            axisLineWidth = 1f
            setLabelCount(labelCount, true)
            enableGridDashedLine(10f, 10f, 0f)
            gridColor = Color.BLACK
            spaceTop = 35f
            valueFormatter = IntegerValueFormatter()
        }
        chart.axisRight.isEnabled = false
    }

    /**
     * 配置图例
     */
    private fun configureLegend(chart: BarChart) {
        chart.legend.apply {
            isEnabled = true
            verticalAlignment = Legend.LegendVerticalAlignment.TOP
            horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
            orientation = Legend.LegendOrientation.HORIZONTAL
            setDrawInside(false)
            // A negative offset pulls the legend 15 units to the left of its default position.
            xOffset = -15f

        }
    }

    /**
     * 创建数据集
     */
    private fun createBarDataSet(
        entries: List<BarEntry>,
        label: String,
        cornerRadius: Float = 11f
    ): BarDataSet {
        return BarDataSet(entries, label).apply {
            color = Color.parseColor("#64B3F0")
            valueTextColor = Color.BLACK
            valueTextSize = 12f
            barBorderWidth = 0f
            valueFormatter = IntegerValueFormatter()
        }
    }

    /**
     * 应用数据到图表并使用自定义渲染器绘制圆角
     */
    private fun applyBarData(chart: BarChart, dataSet: BarDataSet) {
        // 启用阴影
        chart.setDrawBarShadow(true)

        // barBorderWidth 大于 0 时用作圆角半径，否则使用 11
        val radius: Float = dataSet.barBorderWidth.takeIf { it > 0f } ?: 11f

        // The renderer is replaced on every call. A data set from createBarDataSet has a border
        // width of 0, so the radius falls back to 11.
        chart.renderer = TopRoundedBarChartRenderer(
            radius,
            chart,
            chart.animator,
            chart.viewPortHandler
        )

        // At unit x spacing, a bar width of 0.8 leaves a 0.2 gap between neighbouring bars; the
        // values on the bars are hidden.
        val barData = BarData(dataSet).apply {
            barWidth = 0.8f
            setDrawValues(false)
        }
        chart.data = barData
        chart.invalidate()
    }

    /**
     * 更新柱状图数据
     * @param healthServiceData 活动时间数据列表，为空时重置所有图表
     * 日图：24个数据点，使用活动时间原值
     * 周图：7个数据点，活动时间除以60
     */
    fun updateBarChartData(healthServiceData: List<ActiveTimeBean>?) {
        // A null or empty list clears both charts no matter which mode is showing.
        if (healthServiceData.isNullOrEmpty()) {
            resetAllCharts()
            return
        }

        try {
            // When true, the day chart gets 24 raw activeTime values. When false, the week chart
            // gets 7 values divided by 60, so an activeTime of 150 becomes 2.5.
            if (currentChoseModelType) {
                // 日图：24小时数据，按照小时顺序排列
                updateChartData(dayEntries, healthServiceData, 24, dayBarChart) { it?.activeTime?.toFloat() ?: 0f }
            } else {
                // 周图：7天数据
                updateChartData(weekEntries, healthServiceData, 7, weekBarChart) {
                    (it?.activeTime?.toFloat() ?: 0f) / 60f
                }
            }
        } catch (e: Exception) {
            // Any failure is logged and swallowed, so the chart keeps whatever data it had before.
            Log.e(TAG, "更新图表数据失败", e)
        }
    }

    /**
     * 通用图表数据更新方法
     * @param entries 图表数据点集合
     * @param data 数据源
     * @param expectedSize 期望的数据点数量
     * @param chart 目标图表
     * @param valueExtractor 数据值提取函数
     */
    private fun updateChartData(
        entries: MutableList<BarEntry>?,
        data: List<ActiveTimeBean>,
        expectedSize: Int,
        chart: BarChart?,
        valueExtractor: (ActiveTimeBean?) -> Float
    ) {
        // With either argument null, nothing is changed.
        if (entries == null || chart == null) return
        
        // 确保数据点数量正确
        while (entries.size < expectedSize) {
            // Each padded entry takes the current size as its x, which keeps the x positions
            // continuous.
            entries.add(BarEntry(entries.size.toFloat(), 0f))
        }
        // Extra entries are trimmed from the end, so the first positions keep their x values.
        while (entries.size > expectedSize) {
            entries.removeAt(entries.size - 1)
        }
        
        // 更新数据点
        for (i in 0 until expectedSize) {
            // The list position is the x index. Missing items and null values become 0, and items
            // beyond expectedSize are ignored; for example, 5 items on the week chart leave x 5
            // and 6 at 0.
            val value = data.getOrNull(i)?.let(valueExtractor) ?: 0f
            entries[i] = BarEntry(i.toFloat(), value)
        }
        
        // 应用数据到图表
        val dataSet = BarDataSet(entries, getString(com.ixsaria.framework.R.string.health_active_time_text)).apply {
            // The data set wraps the same entries list that this method just filled.
            color = Color.parseColor("#64B3F0")
            valueTextColor = Color.BLACK
            valueTextSize = 12f
            barBorderWidth = 0f
            valueFormatter = IntegerValueFormatter()
        }
        
        val barData = BarData(dataSet).apply {
            barWidth = 0.8f
            setDrawValues(false)
        }
        
        chart.data = barData
        chart.invalidate()
        // The bars grow over 2000 ms on each data update. A reset redraws without this animation.
        chart.animateY(2000)
    }

    /**
     * 重置所有图表数据为空
     */
    private fun resetAllCharts() {
        // 重置日图 - 24小时数据
        resetChart(dayEntries, 24, dayBarChart)
        
        // 重置周图 - 7天数据
        resetChart(weekEntries, 7, weekBarChart)
    }

    /**
     * 重置单个图表数据
     * @param entries 图表数据点集合
     * @param expectedSize 期望的数据点数量
     * @param chart 目标图表
     */
    private fun resetChart(entries: MutableList<BarEntry>?, expectedSize: Int, chart: BarChart?) {
        if (entries == null || chart == null) return
        
        // 确保数据点数量正确
        while (entries.size < expectedSize) {
            entries.add(BarEntry(entries.size.toFloat(), 0f))
        }
        while (entries.size > expectedSize) {
            entries.removeAt(entries.size - 1)
        }
        
        // 重置所有数据点
        for (i in 0 until expectedSize) {
            // Every bar is set to 0 but keeps its x slot, so the chart still shows 24 or 7 empty
            // positions.
            entries[i] = BarEntry(i.toFloat(), 0f)
        }
        
        // 应用数据到图表
        val dataSet = BarDataSet(entries, getString(com.ixsaria.framework.R.string.health_active_time_text)).apply {
            color = Color.parseColor("#64B3F0")
            valueTextColor = Color.BLACK
            valueTextSize = 12f
            barBorderWidth = 0f
            valueFormatter = IntegerValueFormatter()
        }
        
        val barData = BarData(dataSet).apply {
            barWidth = 0.8f
            setDrawValues(false)
        }
        
        chart.data = barData
        chart.invalidate()
    }

    /**
     * 格式化分钟数为可读时间格式
     * @param totalMinutes 总分钟数
     * @return 格式化的时间字符串
     */
    fun formatMinutesAsTime(totalMinutes: Int): String {
        
        // Example: 135 gives "2h 15m", 120 gives "2h", and 45 gives " 45m" with a leading space.
        // An input of 0 gives an empty string.
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        
        val timeText = StringBuilder()
        if (hours != 0) {
            timeText.append("${hours}h")
        }
        if (minutes != 0) {
            timeText.append(" ${minutes}m")
        }

        return timeText.toString()
    }

    /**
     * 将时间字符串转换为分钟数
     * @param time 时间字符串，格式为 "HH:mm"
     * @return 转换后的分钟数，如果格式不正确则返回-1
     */
    fun convertTimeToMinutes(time: String?): Int {
        // Null or empty input gives -1, the same sentinel used for every invalid input.
        if (time.isNullOrEmpty()) {
            return -1
        }
        
        try {
            // Trailing empty parts are dropped, so "08:" yields one part and returns -1, and
            // "08:30:00" yields three parts and also returns -1.
            val timeParts = time.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (timeParts.size == 2) {
                // A non-numeric or padded part such as " 30" throws NumberFormatException, which
                // is caught below and turned into -1.
                val hours = timeParts[0].toInt()
                val minutes = timeParts[1].toInt()
                
                // 验证时间范围的合理性
                if (hours < 0 || hours >= 24 || minutes < 0 || minutes > 59) {
                    // Accepts only 00:00 through 23:59; "24:00" or "12:60" gives -1.
                    return -1
                }
                
                // Example: "08:30" gives 8 * 60 + 30 = 510.
                return hours * 60 + minutes
            }
        } catch (e: NumberFormatException) {
            // 解析失败，返回-1
        }
        
        return -1
    }

    /**
     * 自定义整数格式化器，用于在柱状图上显示整数值
     */
    private class IntegerValueFormatter : ValueFormatter() {
        /**
         * toInt truncates toward zero, so 2.9 prints as "2" and -2.9 prints as "-2".
         */
        override fun getFormattedValue(value: Float): String {
            return value.toInt().toString()
        }
    }
}
