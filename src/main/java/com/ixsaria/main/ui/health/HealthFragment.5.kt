/*
 * Shows a pet's activity for a chosen day or for the Sunday-to-Saturday week around it. A bottom
 * date picker stores the chosen date and, depending on day or week mode, the start and end dates
 * of the range. It then calls getOrUpdateActivityData, which clears the charts and the week strip
 * and asks the view model for three data sets. getDayWeek turns the chosen date into its week
 * bounds for both the picker callback and the requests. Timers and long-press helpers are released
 * in onDestroy only if they were ever assigned.
 */
package com.ixsaria.main.ui.health

import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.github.mikephil.charting.charts.BarChart
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.main.R
import com.ixsaria.main.databinding.FragmentHealthBinding
import com.ixsaria.main.ui.health.viewmodel.HealthViewModel
import com.ixsaria.main.utils.DateUtils
import com.ixsaria.main.utils.TimeAccumulator
import com.ixsaria.main.widget.ImageViewLongPress
import com.ixsaria.network.model.ActiveTimeEntity
import com.ixsaria.network.model.ActivityDataEntity
import com.ixsaria.network.model.Pet
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import com.ixsaria.common.R as CommonR
import com.ixsaria.framework.R as FrameworkR

class HealthFragment : BaseMvvmFragment<FragmentHealthBinding, HealthViewModel>() {

    /**
     * Ids are read with safe calls, so with no pet set every request carries null ids.
     */
    var currentPet: Pet? = null
    private var currentChoseStartDate: String? = null
    private var currentChoseEndDate: String? = null
    private var currentChoseDate: String? = null
    private var pvTime: TimePickerView? = null
    /**
     * Captured once when the fragment is created and compared as an ISO yyyy-MM-dd string against
     * the picked date.
     */
    private var today: LocalDate = LocalDate.now()
    private var selectedDate: Calendar = Calendar.getInstance()
    private var startDate: Calendar = Calendar.getInstance()
    private var endDate: Calendar = Calendar.getInstance()
    /**
     * True means single-day mode, sending type 1 with start and end on the same date; false means
     * week mode, sending type 2 over the Sunday-to-Saturday span.
     */
    private var currentChoseModelType: Boolean = false
    private var dayBarChart: BarChart? = null
    private var weekBarChart: BarChart? = null
    private lateinit var timeAccumulator: TimeAccumulator
    private lateinit var imageViewLongPress: ImageViewLongPress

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
}
