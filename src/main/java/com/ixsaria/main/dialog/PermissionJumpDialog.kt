/*
 * Explains why a permission is needed (text) and offers to open the settings. The settings button
 * calls the listener set with setOnClickRuleListener, which dismisses; cancel only dismisses.
 */
package com.ixsaria.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.ixsaria.main.R
import com.ixsaria.main.databinding.PermissionJumpLayoutBinding

class PermissionJumpDialog(context: Context, private val text: String, type: Int) : Dialog(context, R.style.CustomDialog) {

    /**
     * Read at click time, so it may be set after show().
     */
    private var onClickRuleListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PermissionJumpLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.contentTv.text = text
        binding.setTv.setOnClickListener { onClickRuleListener?.invoke() }
        binding.cancelTv.setOnClickListener { dismiss() }
    }

    fun setOnClickRuleListener(listener: () -> Unit) {
        this.onClickRuleListener = listener
    }
}
