/*
 * <hy_a href="https://...">text</hy_a>: a link that keeps the text's own colour (NoColorURLSpan).
 */
package com.ixsaria.common.text.html.ctrl

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import com.ixsaria.common.text.span.NoColorURLSpan
import com.ixsaria.html.html.TagHandlerCtrl
import com.ixsaria.html.htmlcleaner.TagNode

/**
 * Turns an hy_a tag into a link over its text, through NoColorURLSpan.
 */
class NoColorUrlHandler : TagHandlerCtrl() {
    override fun handleTag(context: Context, node: TagNode, output: SpannableStringBuilder, start: Int, end: Int) {
        // A tag without href adds no span and leaves its text unchanged.
        val href = node.attributes["href"] ?: return
        // The span covers start to end, the wrapped text, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it
        // from spreading over text later inserted at either edge.
        output.setSpan(NoColorURLSpan(href), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
