/*
 * A bottom-aligned dialog that picks a start and end time with four wheel pickers, for start hour,
 * start minute, end hour and end minute. init splits the "HH:mm" strings passed in into hour and
 * minute parts and their list positions. onCreate fills the 24-hour and 60-minute lists, moves
 * each picker to its position and updates the stored part when a scroll finishes. Agree sends the
 * current parts through OnSelectListener.onAgree; cancel calls onCancel. Both then dismiss.
 */
package com.ixsaria.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.ixsaria.main.R
import com.ixsaria.main.widget.EasyPickerView

/**
 * 选择时间的对话框
 */

class ChoseDuringTimeDialog(context: Context, isCancelable: Boolean = false, isBackCancelable: Boolean = false, startTime: String, endTime: String) : Dialog(context,
    R.style.BottomDialogAnimation) {

    /**
     * The listener is read only at click time, so it may be set before or after the dialog is
     * shown.
     */
    private var mSelectListener: OnSelectListener? = null
    private val hourList = mutableListOf<String>()
    private val minutesList = mutableListOf<String>()
    //小时
    private var time = ""
    private var time1 = ""
    private var time2 = ""
    private var time3 = ""

    private var selectPos = 0
    private var selectPos1 = 0
    private var selectPos2 = 0
    private var selectPos3 = 0

    private val mContext: Context
    private var isCancelable = false
    private var isBackCancelable = false

    /**
     * Both times must contain a colon; otherwise the [1] index throws during construction.
     */
    init {
        this.isCancelable = isCancelable
        this.isBackCancelable = isBackCancelable
        mContext = context

        // The raw parts are kept as given; for example, "8:5" is returned unchanged unless its
        // pickers are scrolled.
        time = startTime.split(":")[0]
        time1 = startTime.split(":")[1]
        time2 = endTime.split(":")[0]
        time3 = endTime.split(":")[1]

        // The list entries run 00, 01, ... in order, so each number is also its index. For
        // example, "08:30" gives selectPos 8 and selectPos1 30. Hours must be in 0 to 23 and
        // minutes in 0 to 59 to land inside the lists.
        selectPos = time.toInt()
        selectPos1 = time1.toInt()
        selectPos2 = time2.toInt()
        selectPos3 = time3.toInt()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_slide_template)
        // Back-button cancel follows isCancelable. Outside-touch cancel follows isBackCancelable.
        setCancelable(isCancelable)
        setCanceledOnTouchOutside(isBackCancelable)

        // The dialog is pinned to the bottom at full width, sized to its content.
        window?.setGravity(Gravity.BOTTOM)
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = attributes

        var tv_cancel: TextView       = findViewById(R.id.tv_cancel_1)
        var tv_agree: TextView        = findViewById(R.id.tv_agree_1)

        var fromTimePicker: EasyPickerView   = findViewById(R.id.pickerView)
        var fromTimePicker1: EasyPickerView  = findViewById(R.id.pickerView1)
        var toTimePicker: EasyPickerView     = findViewById(R.id.pickerView2)
        var toTimePicker1: EasyPickerView    = findViewById(R.id.pickerView3)

        tv_cancel.setOnClickListener {
            mSelectListener?.onCancel()
            dismiss()
        }
        // No comparison between start and end is made; for example, 22:00 to 06:00 is passed on as
        // is.
        tv_agree.setOnClickListener {
            mSelectListener?.onAgree("$time:$time1","$time2:$time3")
            dismiss()
        }

        // The lists must be filled before setDataList and moveTo, which rely on them.
        initData()
        fromTimePicker.setDataList(hourList)
        fromTimePicker.moveTo(selectPos)

        fromTimePicker1.setDataList(minutesList)
        fromTimePicker1.moveTo(selectPos1)

        toTimePicker.setDataList(hourList)
        toTimePicker.moveTo(selectPos2)

        toTimePicker1.setDataList(minutesList)
        toTimePicker1.moveTo(selectPos3)

        fromTimePicker.setOnScrollChangedListener(object : EasyPickerView.OnScrollChangedListener{
            override fun onScrollChanged(curIndex: Int) {
                Log.e("EasyPickerView", "pickerView->当前选择的是" + curIndex)
            }

            // Only the finished scroll updates the selection; onScrollChanged only logs.
            override fun onScrollFinished(curIndex: Int) {
                selectPos = curIndex
                time = hourList[selectPos]

            }

        })
        fromTimePicker1.setOnScrollChangedListener(object : EasyPickerView.OnScrollChangedListener{
            override fun onScrollChanged(curIndex: Int) {
                Log.e("EasyPickerView", "pickerView1->当前选择的是" + curIndex)
            }

            override fun onScrollFinished(curIndex: Int) {
                selectPos1 = curIndex
                time1 = minutesList[selectPos1]
            }
        })
        toTimePicker.setOnScrollChangedListener(object : EasyPickerView.OnScrollChangedListener{
            override fun onScrollChanged(curIndex: Int) {
                Log.e("EasyPickerView", "pickerView2->当前选择的是" + curIndex)
            }

            override fun onScrollFinished(curIndex: Int) {
                selectPos2 = curIndex
                time2 = hourList[selectPos2]
            }
        })
        toTimePicker1.setOnScrollChangedListener(object : EasyPickerView.OnScrollChangedListener{
            override fun onScrollChanged(curIndex: Int) {
                Log.e("EasyPickerView", "pickerView3->当前选择的是" + curIndex)
            }

            override fun onScrollFinished(curIndex: Int) {
                selectPos3 = curIndex
                time3 = minutesList[selectPos3]
            }
        })

    }


    private fun initData() {
        // Clearing first keeps the lists at 24 and 60 entries if onCreate runs again.
        hourList.clear()
        minutesList.clear()
        for (i in 0..23) {
            // Each value is zero-padded to two digits; for example, 7 becomes "07".
            val hourStr = String.format("%02d", i)
            hourList.add(hourStr)
        }
        for (i in 0..59) {
            var hourStr = String.format("%02d", i)
            minutesList.add(hourStr)
        }
    }

    fun setOnSelectClickListener(listener: OnSelectListener?) {
        this.mSelectListener = listener
    }

    /**
     * 时间选择结果回调
     */
    interface OnSelectListener {
        /**
         * Both values have the form hour:minute, as built from the four stored parts.
         */
        fun onAgree(startTime: String,endTime: String)

        fun onCancel();
    }
}
