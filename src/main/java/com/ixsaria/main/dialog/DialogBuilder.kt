/*
 * Builds a plain confirm Dialog from a layout with title, message, cancel and sure views, chosen
 * through chained setters. build shows each view whose text is not blank, and the divider lines
 * where the layout has them. Each button calls its listener, if one was set, and then dismisses.
 * The window is 80% of the screen width. Subclasses only pass another layout with the same ids.
 */
package com.ixsaria.main.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixsaria.main.R

open class DialogBuilder(private val context: Context, layoutId: Int = R.layout.custom_dialog_layout) {

    private val layout: View = LayoutInflater.from(context).inflate(layoutId, null)

    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var cancelText: CharSequence? = null
    private var sureText: CharSequence? = null
    private var cancelable = true

    private var sureClickListener: View.OnClickListener? = null
    private var cancelClickListener: View.OnClickListener? = null

    fun setCancelable(cancelable: Boolean): DialogBuilder {
        this.cancelable = cancelable
        return this
    }

    fun title(title: CharSequence?): DialogBuilder {
        this.title = title
        return this
    }

    fun message(message: CharSequence?): DialogBuilder {
        this.message = message
        return this
    }

    fun cancelText(str: CharSequence?): DialogBuilder {
        this.cancelText = str
        return this
    }

    fun sureText(str: CharSequence?): DialogBuilder {
        this.sureText = str
        return this
    }

    fun setSureOnClickListener(listener: View.OnClickListener?): DialogBuilder {
        this.sureClickListener = listener
        return this
    }

    fun setCancelOnClickListener(listener: View.OnClickListener?): DialogBuilder {
        this.cancelClickListener = listener
        return this
    }

    fun build(): Dialog {
        val dialog = Dialog(context, R.style.CustomDialog)
        dialog.setCancelable(cancelable)
        dialog.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setText(title, R.id.title)
        setText(message, R.id.message)
        setText(cancelText, R.id.cancel)
        setText(sureText, R.id.sure)
        // Only some layouts have the divider lines: line2 above the buttons, line between them.
        if (isValid(cancelText) || isValid(sureText)) {
            layout.findViewById<View>(R.id.line2)?.visibility = View.VISIBLE
        }
        if (isValid(cancelText) && isValid(sureText)) {
            layout.findViewById<View>(R.id.line)?.visibility = View.VISIBLE
        }
        layout.findViewById<View>(R.id.sure).setOnClickListener { view ->
            sureClickListener?.onClick(view)
            dialog.dismiss()
        }
        layout.findViewById<View>(R.id.cancel).setOnClickListener { view ->
            cancelClickListener?.onClick(view)
            dialog.dismiss()
        }
        val lp = dialog.window?.attributes
        if (lp != null) {
            lp.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
            dialog.window?.attributes = lp
        }
        return dialog
    }

    private fun setText(text: CharSequence?, viewId: Int) {
        if (isValid(text)) {
            val textView: TextView = layout.findViewById(viewId)
            textView.text = text
            textView.visibility = View.VISIBLE
        }
    }

    private fun isValid(text: CharSequence?): Boolean {
        return text != null && text.toString().trim() != ""
    }
}
