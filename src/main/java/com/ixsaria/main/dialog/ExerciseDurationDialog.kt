/*
 * A bottom dialog that picks an exercise duration with an hour and a minute wheel, opened at
 * targetExerciseTime minutes. Agree reports (true, minutes) and cancel (false, minutes) to the
 * listener; both then dismiss.
 */
package com.ixsaria.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.ixsaria.main.R
import com.ixsaria.main.databinding.SelectSlideExerciseDurationBinding
import com.ixsaria.main.widget.EasyPickerView

/**
 * isCancelable is passed to setCancelable, and isBackCancelable decides whether a touch outside
 * the window cancels.
 */
class ExerciseDurationDialog(context: Context, private val isCancelable: Boolean, private val isBackCancelable: Boolean, targetExerciseTime: Int) : Dialog(context,
    R.style.BottomDialogAnimation) {

    /**
     * Receives whether agree was pressed and the total in minutes; while it is null, both buttons
     * only dismiss.
     */
    private var mSelectListener: ((Boolean, Int) -> Unit)? = null
    // For example, 90 minutes opens at 01 hour and 30 minutes.
    private var hour = targetExerciseTime / 60
    private var minutes = targetExerciseTime % 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = SelectSlideExerciseDurationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Set here after setContentView, from the constructor flags, so the Dialog's own defaults
        // are overridden.
        setCancelable(isCancelable)
        setCanceledOnTouchOutside(isBackCancelable)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        binding.tvCancel1.setOnClickListener {
            // The total is built from the wheels' values at click time; hour 2 and minutes 5 give
            // 125.
            mSelectListener?.invoke(false, hour * 60 + minutes)
            dismiss()
        }
        binding.tvAgree1.setOnClickListener {
            mSelectListener?.invoke(true, hour * 60 + minutes)
            dismiss()
        }

        // Each wheel's index equals its value ("00" at 0, "23" at 23), so moveTo takes the hour
        // directly and curIndex maps straight back.
        binding.pickerView.setDataList((0..23).map { String.format("%02d", it) })
        binding.pickerView.moveTo(hour)
        binding.pickerView1.setDataList((0..59).map { String.format("%02d", it) })
        binding.pickerView1.moveTo(minutes)
        binding.pickerView.setOnScrollChangedListener(object : EasyPickerView.OnScrollChangedListener {
            override fun onScrollChanged(curIndex: Int) {}

            // Only a finished scroll updates hour, so a click while the wheel is still moving
            // reports the last settled value.
            override fun onScrollFinished(curIndex: Int) {
                hour = curIndex
            }
        })
        binding.pickerView1.setOnScrollChangedListener(object : EasyPickerView.OnScrollChangedListener {
            override fun onScrollChanged(curIndex: Int) {}

            // minutes stays within 0 to 59 because this wheel has 60 entries.
            override fun onScrollFinished(curIndex: Int) {
                minutes = curIndex
            }
        })
    }

    fun setOnSelectClickListener(listener: (Boolean, Int) -> Unit) {
        this.mSelectListener = listener
    }

    interface OnSelectListener {
        fun onAgree(hour: String, minutes: String)
        fun onCancel()
    }
}
