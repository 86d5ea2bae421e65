/*
 * <hy_suffix src="<drawable id>" pad="4">text</hy_suffix>: the text followed by the drawable,
 * centred on the line with a gap of pad dp before it (SuffixImgSpan). Sizes as for <hy_image>.
 */
package com.ixsaria.common.text.html.ctrl

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import com.ixsaria.common.text.span.SuffixImgSpan
import com.ixsaria.html.html.TagHandlerCtrl
import com.ixsaria.html.htmlcleaner.TagNode

class HYSuffixTagHandler : TagHandlerCtrl() {
    override fun handleTag(context: Context, node: TagNode, output: SpannableStringBuilder, start: Int, end: Int) {
        val drawable = tagDrawable(context, node) ?: return
        val span = SuffixImgSpan(drawable)
        span.leftPad = ((node.attributes["pad"]?.toFloatOrNull() ?: 0f) * context.resources.displayMetrics.density).toInt()
        output.insert(end, "\uFFFC")
        output.setSpan(span, end, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
