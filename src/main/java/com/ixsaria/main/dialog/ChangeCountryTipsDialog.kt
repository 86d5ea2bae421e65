/*
 * Shows a centered confirm/cancel dialog fragment. Confirm notifies the listener and then
 * dismisses; cancel only dismisses. Callers chain setClickBtnListener and then call
 * showPermissionDialog, which first removes any fragment already under the same tag. onCreateView
 * inflates the layout into permissionView, onViewCreated wires the buttons and starts watching
 * layout passes, and onStart styles the window. While the dialog is shown, it closes itself if its
 * view moves down on screen between two layout passes.
 */
package com.ixsaria.main.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ixsaria.framework.manager.AppManager
import com.ixsaria.main.R

open class ChangeCountryTipsDialog : DialogFragment() {

    protected open val layoutId = R.layout.dialog_change_country_tips_layout

    private var permissionView: View? = null
    private var clickListener: IClickBtnListener? = null

    /**
     * Returns this so the call can be chained before showPermissionDialog; the listener lives only
     * in this field, not in fragment arguments or saved state.
     */
    fun setClickBtnListener(listener: IClickBtnListener): ChangeCountryTipsDialog {
        this.clickListener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutInflater: LayoutInflater = this.layoutInflater
        // The layout is inflated with a null parent, so its root layout params are ignored;
        // setLayoutParams sets the real width in onStart.
        permissionView = layoutInflater.inflate(layoutId, null)
        return permissionView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeKeyboardHeight()
        val cancelTv: TextView? = permissionView?.findViewById(R.id.cancel_tv)
        val okTv: TextView? = permissionView?.findViewById(R.id.confirm_tv)

        cancelTv?.setOnClickListener { dismissPermissionDialog() }

        // The listener runs before the dismissal; with no listener set, confirm behaves like
        // cancel.
        okTv?.setOnClickListener {
            clickListener?.onSendClick()
            dismissPermissionDialog()
        }
    }


    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        dialog?.window?.attributes?.dimAmount = 0.2f
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        setLayoutParams()
    }

    /**
     * Holds the last on-screen y of the view; 0 means no layout pass has been recorded yet, so the
     * first pass only stores the position.
     */
    private var popupWindowY = 0
    private fun observeKeyboardHeight() {
        permissionView?.viewTreeObserver?.addOnGlobalLayoutListener {
            val location = IntArray(2)
            permissionView?.getLocationOnScreen(location)
            val x = location[0]
            val y = location[1]
            Log.e("zzz", "x=$x" + "==y=$y")

            // the view moved down since the last layout pass: close the dialog
            if (popupWindowY != 0) {
                // Example: y goes 400 then 400, so nothing happens; it then goes from 400 to 650,
                // so the dialog is dismissed. Upward moves never dismiss.
                if (y > popupWindowY) {
                    dismissAllowingStateLoss()
                }
            }
            popupWindowY = y
        }
    }

    private fun setLayoutParams() {
        val dialogWindow = dialog?.window
        val lp = dialogWindow?.attributes
        if (lp != null) {
            // The width is 90% of the screen width, truncated; for example, 1080 px gives 972 px.
            lp.width = (AppManager.screenWidthPx * 0.9).toInt()
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            dialog?.window?.attributes = lp
        }
    }

    /* 系统方法会报illegalstateException崩溃*/
    fun showPermissionDialog(fragmentManager: FragmentManager, tag: String) {
        // Any fragment with the same tag is removed first, so repeated calls do not stack dialogs.
        // An IllegalStateException from show is caught and printed instead of reaching the caller.
        val mDialogFrag: Fragment? = fragmentManager.findFragmentByTag(tag)
        if (mDialogFrag != null) {    //先移除，再弹出
            fragmentManager.beginTransaction().remove(mDialogFrag).commitAllowingStateLoss()
        }

        try {
            super.show(fragmentManager, tag)
        } catch (ise: IllegalStateException) {
            ise.printStackTrace()
        }
    }


    fun dismissPermissionDialog() {
        super.dismissAllowingStateLoss()
    }


    interface IClickBtnListener {
        fun onSendClick()
    }
}
