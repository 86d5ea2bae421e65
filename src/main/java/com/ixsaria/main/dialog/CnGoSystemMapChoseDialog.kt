/*
 * Shows a full-width dialog pinned to the bottom of the screen with three tappable text rows, and
 * reports which row was tapped as an integer code to the registered listener. Set the listener,
 * then show the dialog. onCreate applies the cancel flags, positions the window and wires the
 * clicks.
 */
package com.ixsaria.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.ixsaria.main.R

class CnGoSystemMapChoseDialog(private val mContext: Context) :
    Dialog(mContext, R.style.BottomSheetAnimation) {
    // 点击弹窗外部是否可以取消
    private var isBackCancelable = true
    private var mSelectListener: OnSelectListener? = null
    /**
     * Read only in onCreate, so it takes effect when the dialog is first created.
     */
    private var isCancelable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.go_system_map_chose_dialog)

        setCancelable(isCancelable)
        setCanceledOnTouchOutside(isBackCancelable)

        val window = window
        if (window != null) {
            // 设置窗口在底部
            window.setGravity(Gravity.BOTTOM)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Reassigning the attributes pushes the new width and height to the window.
            window.attributes = params
        }
        // The !! throws if the inflated layout lacks any of these ids.
        val gdTv = findViewById<TextView>(R.id.gaode_tv)!!
        val bdTv = findViewById<TextView>(R.id.baidu_tv)!!
        val txTv = findViewById<TextView>(R.id.tengxun_tv)!!

        // gaode_tv sends 1, baidu_tv sends 2 and tengxun_tv sends 3. With no listener a tap does
        // nothing, and this code never dismisses the dialog.
        gdTv.setOnClickListener {
            mSelectListener?.onAgree(1)
        }
        bdTv.setOnClickListener {
            mSelectListener?.onAgree(2)
        }
        txTv.setOnClickListener {
            mSelectListener?.onAgree(3)
        }

    }
    /**
     * The click lambdas read the field when tapped, so the most recent listener wins.
     */
    fun setOnSelectClickListener(listener: OnSelectListener) {
        this.mSelectListener = listener
    }

    fun interface OnSelectListener{
        fun onAgree(type: Int)
    }
}
