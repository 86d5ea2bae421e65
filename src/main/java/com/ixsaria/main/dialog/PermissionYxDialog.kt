/*
 * Shows a consent dialog and reports which of its four buttons was tapped to one listener as an
 * integer code, closing itself only on accept or decline. The caller sets the listener with the
 * chainable setClickBtnListener and then calls showPermissionDialog, which first removes any
 * fragment already held under the same tag. onCreateView keeps the inflated root in
 * permissionView. onViewCreated uses that root to wire the clicks and to start tracking its
 * position on screen. onStart then styles the window: transparent background, light dim, not
 * cancellable, and 90% of the screen width.
 */
package com.ixsaria.main.dialog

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
import androidx.fragment.app.FragmentManager
import com.ixsaria.framework.manager.AppManager
import com.ixsaria.main.R

class PermissionYxDialog : DialogFragment() {
    private var inputBoxListener: IClickBtnListener? = null
    /**
     * Last on-screen y of the root view seen in a layout pass; 0 means no pass has been recorded
     * yet, so the first pass never dismisses.
     */
    private var popupWindowY = 0

    private var permissionView: View? = null
    fun setClickBtnListener(listener: IClickBtnListener): PermissionYxDialog {
        inputBoxListener = listener
        return this
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        permissionView = layoutInflater.inflate(R.layout.permission_layout, null)
        return permissionView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after onCreateView has set permissionView, otherwise observeKeyboardHeight
        // returns without registering anything.
        observeKeyboardHeight()

        var yhxyTv: TextView? = permissionView?.findViewById(R.id.yhxy_tv)
        var yszcTv: TextView? = permissionView?.findViewById(R.id.yszc_tv)
        var cancelTv: TextView? = permissionView?.findViewById(R.id.cancel_tv)
        var agreeTv: TextView? = permissionView?.findViewById(R.id.agree_tv)

        // Accept and decline report their code and then close the dialog; the two document links
        // only report, so the dialog stays open behind whatever the listener shows.
        agreeTv?.setOnClickListener {
            inputBoxListener?.onSendClick(4)
            dismissPermissionDialog()
        }
        cancelTv?.setOnClickListener {
            inputBoxListener?.onSendClick(3)
            dismissPermissionDialog()
        }
        yhxyTv?.setOnClickListener {
            inputBoxListener?.onSendClick(2)
        }
        yszcTv?.setOnClickListener {
            inputBoxListener?.onSendClick(1)
        }
    }
    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        dialog?.window?.attributes?.dimAmount = 0.2f
        // With back presses and outside touches disabled, the dialog closes only through the
        // buttons or through the downward-shift check in observeKeyboardHeight.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        setLayoutParams()


    }
    private fun observeKeyboardHeight() {
        val viewTreeObserver = permissionView?.viewTreeObserver ?: return
        viewTreeObserver.addOnGlobalLayoutListener {
            val location = IntArray(2)
            permissionView?.getLocationOnScreen(location)
            val x = location[0]
            val y = location[1]
            Log.e("zzz", "x=$x==y=$y")
            // Dismisses when the view moves down between passes. For example, the first pass
            // stores y=500, and a later pass at y=800 is greater than 500, so the dialog closes. A
            // pass at y=300 only updates the stored value.
            if (popupWindowY != 0 && y > popupWindowY) {

                dismissAllowingStateLoss()
            }
            popupWindowY = y
        }
    }

    private fun setLayoutParams() {
        val layoutParams = dialog?.window?.attributes
        if (layoutParams != null) {
            // For a screen 1080 px wide, this gives 972 px; toInt truncates any fraction.
            layoutParams.width = (AppManager.screenWidthPx * 0.9).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            dialog?.window?.attributes = layoutParams
        }
    }
    interface IClickBtnListener {
        /**
         * @param type 1 隐私政策  2用户协议 3不同意  4同意
         */
        fun onSendClick(type: Int)
    }

    fun showPermissionDialog(fragmentManager: FragmentManager, tag: String) {
        // 使用 commitAllowingStateLoss 方法提交事务，允许在状态丢失时提交事务
        val fragment = fragmentManager.findFragmentByTag(tag)
        // Removing the fragment already under this tag keeps a second instance from stacking under
        // the same tag.
        if (fragment != null) {
            val beginTransaction = fragmentManager.beginTransaction()
            beginTransaction.remove(fragment) // 移除已有的 Fragment
            beginTransaction.commitAllowingStateLoss()
        }
        // 创建并显示 Fragment
        try {
            // An IllegalStateException from show is only printed, so a call made at a bad moment
            // leaves no dialog and no error for the caller.
            super.show(fragmentManager, tag)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun dismissPermissionDialog() {
        // 使用 dismissAllowingStateLoss 方法关闭弹窗，允许在状态丢失时关闭弹窗
        this.dismissAllowingStateLoss()
    }
}
