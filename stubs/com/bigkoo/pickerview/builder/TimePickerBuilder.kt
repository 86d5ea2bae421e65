// Stand-in for Android-PickerView: collects the settings of a date picker.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(context: Context, listener: OnTimeSelectListener) {
    private val options = PickerOptions(context).apply { timeSelectListener = listener }

    fun setDate(date: Calendar) = apply { options.date = date }
    fun setRangDate(startDate: Calendar, endDate: Calendar) = apply { options.startDate = startDate; options.endDate = endDate }
    fun setType(type: BooleanArray) = apply { options.type = type }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { options.labels = arrayOf(year, month, day, hours, mins, seconds) }
    fun setTimeSelectChangeListener(listener: OnTimeSelectChangeListener) = apply { options.timeSelectChangeListener = listener }
    fun isDialog(isDialog: Boolean) = apply { options.isDialog = isDialog }
    /** Fires on the picker's own cancel button, which a custom layout replaces. */
    fun addOnCancelClickListener(listener: View.OnClickListener) = this
    fun setLayoutRes(res: Int, listener: CustomListener) = apply { options.layoutRes = res; options.customListener = listener }
    fun setContentTextSize(size: Int) = apply { options.textSize = size.toFloat() }
    fun setBgColor(color: Int) = apply { options.bgColor = color }
    /**
     * The colour is ignored in this stub; in Android-PickerView it sets the title text colour.
     */
    fun setTitleColor(color: Int) = this
    fun setTextColorCenter(color: Int) = apply { options.textColorCenter = color }
    fun setTextColorOut(color: Int) = apply { options.textColorOut = color }
    fun setDividerColor(color: Int) = apply { options.dividerColor = color }
    fun setItemVisibleCount(count: Int) = apply { options.itemVisibleCount = count }
    fun setLineSpacingMultiplier(multiplier: Float) = apply { options.lineSpacingMultiplier = multiplier }
    fun isAlphaGradient(gradient: Boolean) = apply { options.alphaGradient = gradient }

    fun build() = TimePickerView(options)
}
