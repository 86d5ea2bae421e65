/*
 * <hy_image src="<drawable id>" width="16" height="16"></hy_image>: the drawable, centred on the
 * line (SuffixImgSpan), in place of the tag's text or of one object character when it has none.
 * Width and height are in dp; without them the drawable's own size is used.
 */
package com.ixsaria.common.text.html.ctrl

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.content.ContextCompat
import com.ixsaria.common.text.span.SuffixImgSpan
import com.ixsaria.html.html.TagHandlerCtrl
import com.ixsaria.html.htmlcleaner.TagNode

class HYImageTagHandler : TagHandlerCtrl() {
    override fun handleTag(context: Context, node: TagNode, output: SpannableStringBuilder, start: Int, end: Int) {
        val drawable = tagDrawable(context, node) ?: return
        var spanEnd = end
        if (start == end) {
            output.insert(start, "\uFFFC")
            spanEnd = start + 1
        }
        output.setSpan(SuffixImgSpan(drawable), start, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/** The drawable whose resource id is in src, with bounds from width and height in dp. */
internal fun tagDrawable(context: Context, node: TagNode): Drawable? {
    val id = node.attributes["src"]?.toIntOrNull() ?: return null
    val drawable = ContextCompat.getDrawable(context, id) ?: return null
    val density = context.resources.displayMetrics.density
    val width = node.attributes["width"]?.toFloatOrNull()?.let { (it * density).toInt() } ?: drawable.intrinsicWidth
    val height = node.attributes["height"]?.toFloatOrNull()?.let { (it * density).toInt() } ?: drawable.intrinsicHeight
    drawable.setBounds(0, 0, width, height)
    return drawable
}
