/*
 * <size value="16">text</size>: the text is drawn at the given size in dp.
 */
package com.ixsaria.common.text.html.ctrl

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import com.ixsaria.html.html.TagHandlerCtrl
import com.ixsaria.html.htmlcleaner.TagNode

class FontSizeHandler : TagHandlerCtrl() {
    override fun handleTag(context: Context, node: TagNode, output: SpannableStringBuilder, start: Int, end: Int) {
        // A missing or non-integer value leaves the text unstyled; value="16" gives
        // AbsoluteSizeSpan(16, true), 16 dp.
        val size = node.attributes["value"]?.toIntOrNull() ?: return
        // Exclusive at both ends, so text inserted later at either edge does not take this size.
        output.setSpan(AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
