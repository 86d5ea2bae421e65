/*
 * Blocks typing once the '#' token just before the cursor reaches a fixed length, letting only a
 * new '#' or the listed separator characters through.
 */
package com.ixsaria.main.view.topiceditview

import android.text.InputFilter
import android.text.Spanned

class TopicInputFilter : InputFilter {
    // Captures the trailing "#topic" token that ends right at the cursor
    private val regex = ".*?(#\\S*)(?=\$)".toRegex()
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val content = dest.toString()
        val matchResult = regex.find(content.subSequence(0, dstart))
        val matchLength = matchResult?.groups?.get(1)?.value?.length ?: 0
        // Only text before dstart is matched. For example, "hi #abc" gives the group "#abc" of
        // length 4, so the input passes. Returning "" drops the input, and returning null keeps
        // it.
        if (matchLength == 21 && source.toString() != "#" && source.toString() != " " && source.toString() != " ") {
            return ""
        }
        return null
    }
}
