/*
 * Base of the handler for one custom HTML tag. The renderer calls handleTag at the tag's end with
 * the tag's node and the range [start, end) of output text that the tag enclosed, and the handler
 * sets its spans there (and may insert text there, e.g. a placeholder for an image).
 */
package com.ixsaria.html.html

import android.content.Context
import android.text.SpannableStringBuilder
import com.ixsaria.html.htmlcleaner.TagNode

abstract class TagHandlerCtrl {
    abstract fun handleTag(context: Context, node: TagNode, output: SpannableStringBuilder, start: Int, end: Int)
}
