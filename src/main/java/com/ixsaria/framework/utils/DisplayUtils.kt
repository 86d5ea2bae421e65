package com.ixsaria.framework.utils

import android.content.Context

object DisplayUtils {

    // Converts dp to whole pixels for the context's screen density, rounded to the nearest pixel
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
