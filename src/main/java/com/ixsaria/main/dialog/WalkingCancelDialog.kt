/*
 * Notice shown while a walk is running: it shows content as its title and closes on cancel.
 */
package com.ixsaria.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.ixsaria.main.R
import com.ixsaria.main.databinding.WalkingCancelLoadingBinding

class WalkingCancelDialog(context: Context, private val content: String, type: Int) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = WalkingCancelLoadingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleTv.text = content
        binding.cancelTv.setOnClickListener { dismiss() }
    }
}
