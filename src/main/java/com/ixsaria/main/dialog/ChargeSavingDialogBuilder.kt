/*
 * Builds a plain Dialog from a layout with title, message, cancel and sure views and three radio
 * options, chosen through chained setters. build copies blank-checked texts into the views and
 * pre-checks the radio option that matches time. It then attaches the selection, button and
 * pre-draw listeners and sets the window to 80% of screen width. The chosen option is reported
 * through OnSelectListener.onChose as 1, 2 or 3. The sure and cancel buttons call their listener
 * and then dismiss.
 */
package com.ixsaria.main.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import com.ixsaria.main.R

class ChargeSavingDialogBuilder {

    private val context: Context

    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var cancelText: CharSequence? = null
    private var sureText: CharSequence? = null
    /**
     * Only 30, 60 and 120 map to an option in build; any other value selects the second (60)
     * option.
     */
    private var time: Int = 60
    private var themeResId = 0
    private var cancelable = true

    private var sureClickListener: View.OnClickListener? = null
    private var cancelClickListener: View.OnClickListener? = null
    private var mSelectListener: OnSelectListener? = null

    private lateinit var layout: View

    /**
     * The constructor inflates the default layout. The secondary constructor calls this one first
     * and then replaces it, so a custom layout must still contain every id that build looks up.
     */
    constructor(context: Context, themeResId: Int = R.style.CustomDialog) {
        this.context = context
        this.themeResId = themeResId

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layout  = layoutInflater.inflate(R.layout.custom_charge_saving_dialog_layout, null)
    }

    constructor(context: Context, themeResId: Int, layout: View) : this(context, themeResId) {
        this.layout = layout
    }

    fun setCancelable(cancelable: Boolean): ChargeSavingDialogBuilder {
        this.cancelable = cancelable
        return this
    }


    fun title(title: CharSequence?): ChargeSavingDialogBuilder {
        this.title = title
        return this
    }

    fun message(message: CharSequence?): ChargeSavingDialogBuilder {
        this.message = message
        return this
    }

    fun cancelText(str: CharSequence?): ChargeSavingDialogBuilder {
        this.cancelText = str
        return this
    }

    fun sureText(str: CharSequence?): ChargeSavingDialogBuilder {
        this.sureText = str
        return this
    }

    fun normalTime(time:Int):ChargeSavingDialogBuilder{
        this.time = time
        return this
    }

    fun setSureOnClickListener(listener: View.OnClickListener?): ChargeSavingDialogBuilder {
        this.sureClickListener = listener
        return this
    }

    fun setCancelOnClickListener(listener: View.OnClickListener?): ChargeSavingDialogBuilder {
        this.cancelClickListener = listener
        return this
    }

    fun setTimeOnClickListener(mSelectListener: OnSelectListener?): ChargeSavingDialogBuilder{
        this.mSelectListener = mSelectListener
        return this
    }



    /**
     * The same layout view is added as content; build fills and wires it in place, so the view
     * carries the state of the last build.
     */
    @SuppressLint("ResourceType")
    fun build(): Dialog {
        val dialog = Dialog(context, themeResId)
        dialog.setCancelable(cancelable)
        (layout.parent as? ViewGroup)?.removeView(layout)
        dialog.addContentView(layout, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT))
        // setText shows a view only for non-blank text. For blank text the view keeps whatever
        // visibility the layout gives it.
        setText(title, R.id.title)
        setText(message, R.id.message)


        // 设置不带标题时，消息文字变大
        if (!isValid(title)) {
            layout.findViewById<TextView>(R.id.message).setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f)
        }

        setText(cancelText, R.id.cancel)
        setText(sureText, R.id.sure)

        val optionOne:RadioButton = layout.findViewById(R.id.one_rb)
        val optionTwo:RadioButton = layout.findViewById(R.id.two_rb)
        val optionThree:RadioButton = layout.findViewById(R.id.three_rb)

        // Example: normalTime(45) falls to else, so two_rb is checked.
        when(time){
            30 -> optionOne.isChecked = true
            60 -> optionTwo.isChecked = true
            120 -> optionThree.isChecked = true
            else -> optionTwo.isChecked = true
        }

        // The change listeners are attached after the initial check, so the preset selection does
        // not fire onChose. The callback gets the option position (1 to 3), not minutes.
        optionOne.setOnCheckedChangeListener { compoundButton, b ->
            if(b){
                mSelectListener?.onChose(1)
            }
        }
        optionTwo.setOnCheckedChangeListener { compoundButton, b ->
            if(b){
                mSelectListener?.onChose(2)
            }
        }
        optionThree.setOnCheckedChangeListener { compoundButton, b ->
            if(b){
                mSelectListener?.onChose(3)
            }
        }

        // 根据内容的高度设置对话框的内容显示
        val messageTv: TextView = layout.findViewById(R.id.message)
        // This runs before every draw pass, and returning true lets the drawing go ahead. A
        // one-line message is centered; longer text keeps the layout's gravity.
        val vto: ViewTreeObserver = messageTv.viewTreeObserver
        vto.addOnPreDrawListener {
            val lineCount: Int = messageTv.lineCount
            if (lineCount == 1) {
                messageTv.gravity = Gravity.CENTER
            }
            true
        }

        //添加按钮监听
        sureClickListener?.let { listener ->
            layout.findViewById<View>(R.id.sure).setOnClickListener { view ->
                listener.onClick(view)
                // A button is wired only when its listener was set; otherwise build gives it no
                // click handler, and it does not dismiss the dialog.
                dialog.dismiss()
            }
        }
        cancelClickListener?.let { listener ->
            layout.findViewById<View>(R.id.cancel).setOnClickListener { view ->
                listener.onClick(view)
                dialog.dismiss()
            }
        }
        //设置为手机宽度的 0.8
        var dialogWindow = dialog.window
        // The width is 80% of the display width, truncated; for example, 1080 px gives 864 px. The
        // height keeps the theme's value.
        var lp = dialogWindow?.attributes
        if (lp != null) {
            lp.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
        }
        dialog.window?.attributes = lp

        return dialog

    }

    /**
     * 设置文本内容
     */
    private fun setText(text: CharSequence?, viewId: Int) {
        if (isValid(text)) {
            val textView: TextView = layout.findViewById(viewId)
            textView.text = text
            textView.visibility = View.VISIBLE
        }
    }

    //判断字符串是否有效
    private fun isValid(text: CharSequence?): Boolean {
        // Whitespace-only text counts as invalid; for example, "  " gives false, and so does null.
        return text != null && text.toString().trim() != ""
    }


    interface OnSelectListener {
        fun onChose(type: Int)
    }

}
