/*
 * Shows a date picker in a bottom sheet that opens on today's date and returns the chosen date
 * through the Fragment Result API under REQUEST_KEY. Confirm sends the year, the one-based month,
 * the day and a zero-padded year-month-day string, then dismisses. Cancel dismisses without any
 * result. To receive it, the host registers a listener for REQUEST_KEY on the same
 * FragmentManager. View references live from onViewCreated until onDestroyView.
 */
package com.ixsaria.main.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixsaria.main.R
import java.util.Calendar

class DatePickerBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * RESULT_MONTH holds 1 to 12, not the zero-based Calendar month.
         */
        const val REQUEST_KEY = "datePickerBottomSheet"
        const val RESULT_YEAR = "year"
        const val RESULT_MONTH = "month"
        const val RESULT_DAY = "day"
        const val RESULT_DATE = "formatted_date"
    }

    private var datePicker: DatePicker? = null
    private var btnConfirm: TextView? = null
    private var btnCancel: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_date_picker_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        datePicker = view.findViewById(R.id.datePicker)
        btnConfirm = view.findViewById(R.id.btn_confirm)
        btnCancel = view.findViewById(R.id.btn_cancel)

        // Uses the default time zone and locale. With a null change listener, the date is read
        // only on confirm.
        val calendar = Calendar.getInstance()

        // 初始化日期选择器
        datePicker?.init(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            null
        )

        btnConfirm?.setOnClickListener {
            sendResultAndDismiss()
        }

        btnCancel?.setOnClickListener {
            dismiss()
        }
    }

    private fun sendResultAndDismiss() {
        try {
            val year = datePicker?.year
            // For example, month index 0 becomes 1 and is formatted as "01".
            val month = datePicker?.month?.plus(1) // 月份从0开始，需要+1
            val day = datePicker?.dayOfMonth

            // 格式化日期字符串 (YYYY-MM-DD)
            val formattedDate = String.format("%d-%02d-%02d", year, month, day)

            val result = bundleOf(
                RESULT_YEAR to (year ?: 0),
                RESULT_MONTH to (month ?: 0),
                RESULT_DAY to (day ?: 0),
                RESULT_DATE to formattedDate
            )

            // If this throws IllegalStateException, the trace is printed and no result is sent.
            // The finally block dismisses in either case, allowing state loss so it does not throw
            // after state is saved.
            setFragmentResult(REQUEST_KEY, result)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } finally {
            // 关闭弹窗
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs in onStart because the dialog window exists by then.
        dialog?.window?.setWindowAnimations(R.style.BottomSheetAnimation)
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment does not hold the destroyed view hierarchy.
        datePicker = null
        btnConfirm = null
        btnCancel = null
        super.onDestroyView()
    }
}
