/*
 * <ml width="8"></ml>: an empty gap of the given width in dp (MarginLeftSpan); a tag with no text
 * gets one space to carry the gap.
 */
package com.ixsaria.common.text.html.ctrl

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import com.ixsaria.common.text.span.MarginLeftSpan
import com.ixsaria.html.html.TagHandlerCtrl
import com.ixsaria.html.htmlcleaner.TagNode

class MarginLeftTagHandler : TagHandlerCtrl() {
    override fun handleTag(context: Context, node: TagNode, output: SpannableStringBuilder, start: Int, end: Int) {
        val width = node.attributes["width"]?.toFloatOrNull() ?: return
        var spanEnd = end
        if (start == end) {
            output.insert(start, " ")
            spanEnd = start + 1
        }
        val px = (width * context.resources.displayMetrics.density).toInt()
        output.setSpan(MarginLeftSpan(px), start, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
