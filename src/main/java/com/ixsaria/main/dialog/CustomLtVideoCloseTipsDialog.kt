/*
 * Tells that the live video is being closed: type 0 when a quota has run out (num is passed into
 * the text), type 1 when the device sent no online data in time. Sure calls the listener, which
 * closes the video and dismisses; cancel only dismisses.
 */
package com.ixsaria.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.ixsaria.framework.R as FrameworkR
import com.ixsaria.main.R
import com.ixsaria.main.databinding.CustomLtVideoCloseTipsDialogLayoutBinding

class CustomLtVideoCloseTipsDialog(context: Context, private val num: Int, private val type: Int) : Dialog(context, R.style.CustomDialog) {

    private var mSelectListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = CustomLtVideoCloseTipsDialogLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.contentTv.text = if (type == 0) context.getString(FrameworkR.string.traffic_tips, num)
            else context.getString(FrameworkR.string.time_lt_text)
        binding.sureTv.setOnClickListener { mSelectListener?.invoke() }
        binding.cancelTv.setOnClickListener { dismiss() }
    }

    fun setOnSelectClickListener(listener: () -> Unit) {
        this.mSelectListener = listener
    }
}
