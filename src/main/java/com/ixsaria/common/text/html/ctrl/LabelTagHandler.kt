/*
 * <label color="#333333" bgcolor="#F3EFE2">text</label>: the text in the given text colour on the
 * given background colour; either attribute may be left out.
 */
package com.ixsaria.common.text.html.ctrl

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import com.ixsaria.html.html.TagHandlerCtrl
import com.ixsaria.html.htmlcleaner.TagNode

class LabelTagHandler : TagHandlerCtrl() {
    override fun handleTag(context: Context, node: TagNode, output: SpannableStringBuilder, start: Int, end: Int) {
        node.attributes["bgcolor"]?.let {
            output.setSpan(BackgroundColorSpan(Color.parseColor(it)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        node.attributes["color"]?.let {
            output.setSpan(ForegroundColorSpan(Color.parseColor(it)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
