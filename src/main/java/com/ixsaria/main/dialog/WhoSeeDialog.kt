/*
 * Bottom dialog that picks who may see a post: the three buttons report 1, 2 or 3 to the listener,
 * which dismisses; cancel only dismisses.
 */
package com.ixsaria.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.ixsaria.main.databinding.WhoSeeDialogBinding

class WhoSeeDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private var mSelectListener: ((Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = WhoSeeDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.who1.setOnClickListener { mSelectListener?.invoke(1) }
        binding.who2.setOnClickListener { mSelectListener?.invoke(2) }
        binding.who3.setOnClickListener { mSelectListener?.invoke(3) }
        binding.cancelBt.setOnClickListener { dismiss() }
    }

    fun setOnSelectClickListener(listener: (Int) -> Unit) {
        this.mSelectListener = listener
    }
}
