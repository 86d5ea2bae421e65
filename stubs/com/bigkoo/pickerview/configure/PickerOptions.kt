// Stand-in for Android-PickerView: the settings a builder collects for its picker.
package com.bigkoo.pickerview.configure

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class PickerOptions(val context: Context) {
    var timeSelectListener: OnTimeSelectListener? = null
    var timeSelectChangeListener: OnTimeSelectChangeListener? = null
    var optionsSelectListener: OnOptionsSelectListener? = null
    var layoutRes = 0
    var customListener: CustomListener? = null
    var date: Calendar? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null
    var type = booleanArrayOf(true, true, true, false, false, false)
    var labels = arrayOf("", "", "", "", "", "")
    var selectOption = 0
    var isDialog = false
    var bgColor = Color.WHITE
    var textSize = 18f
    var textColorCenter = Color.BLACK
    var textColorOut = Color.GRAY
    var dividerColor = Color.LTGRAY
    var itemVisibleCount = 7
    var lineSpacingMultiplier = 1.6f
    var alphaGradient = false
}
