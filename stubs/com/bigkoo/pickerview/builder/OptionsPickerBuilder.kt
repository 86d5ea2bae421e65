// Stand-in for Android-PickerView: collects the settings of a list picker.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(context: Context, listener: OnOptionsSelectListener) {
    private val options = PickerOptions(context).apply { optionsSelectListener = listener }

    fun setSelectOptions(option1: Int) = apply { options.selectOption = option1 }
    fun setLayoutRes(res: Int, listener: CustomListener) = apply { options.layoutRes = res; options.customListener = listener }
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

    fun <T> build() = OptionsPickerView<T>(options)
}
