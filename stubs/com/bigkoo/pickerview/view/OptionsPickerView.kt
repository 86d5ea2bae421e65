// Stand-in for Android-PickerView: a list picker; the first wheel shows the items, returnData hands the chosen position to the listener.
package com.bigkoo.pickerview.view

import android.view.View
import com.bigkoo.pickerview.configure.PickerOptions

class OptionsPickerView<T>(options: PickerOptions) : BasePickerView(options) {

    fun setPicker(items: List<T>) {
        wheels.forEachIndexed { i, w -> w.visibility = if (i == 0) View.VISIBLE else View.GONE }
        wheels.firstOrNull()?.apply {
            setItems(items.map { it.toString() })
            currentItem = options.selectOption
        }
    }

    fun returnData() {
        options.optionsSelectListener?.onOptionsSelect(wheels.firstOrNull()?.currentItem ?: 0, 0, 0, null)
    }
}
