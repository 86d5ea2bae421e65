/*
 * Shows and edits the user's eight message-notification switches. initView shows the stored
 * registration id and asks the view model for the user's current settings. initData collects two
 * result flows: one fills the switches with the fetched settings, and the other shows a toast
 * after a successful save. onResume attaches one shared listener to every switch, so any toggle by
 * the user sends the full state of all eight. isProgrammaticUpdate is shared by initSetStatus and
 * that listener, so filling the switches from fetched data does not start a save.
 */
package com.ixsaria.main.ui.mine.set.message_set

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivityMessageSetBinding
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.MessageNoticeSettingEntity
import com.ixsaria.network.model.MessageNoticeSettingsBean
import com.ixsaria.network.model.Result
import kotlinx.coroutines.launch

class MessageSetActivity : BaseMvvmActivity<ActivityMessageSetBinding, MineViewModel>() {
    /**
     * True only while initSetStatus is writing switch states. The listener checks it and ignores
     * changes made during that time.
     */
    private var isProgrammaticUpdate = false
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        // The registration id is read from MMKVManager and shown as plain text after the localized
        // label.
        val registrationId = MMKVManager.getRegistrationId()
        mBinding.bottomTv.text = getString(R.string.message_register_id_text) + registrationId
        mViewModel.getMessageNoticeSettings(MMKVManager.getUserId())
    }

    override fun initData() {
        super.initData()
        // Each collector runs in its own coroutine because collect does not return while the flow
        // keeps emitting. A second collect placed in the same coroutine would never start.
        lifecycleScope.launch {
            mViewModel.getMessageNoticeSettingsResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=${result.data}")
                        initSetStatus(result.data)
                    }

                    is Result.Error -> {
                        Log.d(TAG, "initData: ${result.message}")
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.setMessageNoticeSettingsResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=${result.data}")
                        // Only a successful save shows a toast. Errors are only logged, and the
                        // switches stay as the user left them.
                        ToastBlackUtil.show(getString(R.string.set_success_text))
                    }

                    is Result.Error -> {
                        Log.d(TAG, "initData: ${result.message}")
                    }
                }
            }
        }
    }

    // Missing values count as switched off; the flag keeps the listener from sending them back
    fun initSetStatus(data: MessageNoticeSettingsBean?) {
        isProgrammaticUpdate = true
        mBinding.sosCb.isChecked = data?.sosNoticeEnabled == true
        mBinding.fenceCb.isChecked = data?.fenceNoticeEnabled == true
        mBinding.deviceErrorCb.isChecked = data?.deviceNoticeEnabled == true
        mBinding.deviceShareCb.isChecked = data?.deviceShareNoticeEnabled == true
        mBinding.fanCb.isChecked = data?.likeNoticeEnabled == true
        mBinding.collectCb.isChecked = data?.favoriteNoticeEnabled == true
        mBinding.commentCb.isChecked = data?.commentNoticeEnabled == true
        mBinding.followCb.isChecked = data?.followNoticeEnabled == true
        isProgrammaticUpdate = false
    }

    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            finish()
        }
        // Every switch shares one listener, so a single toggle sends all eight values, not just
        // the one that changed.
        mBinding.sosCb.setOnCheckedChangeListener(checkListener)
        mBinding.fenceCb.setOnCheckedChangeListener(checkListener)
        mBinding.deviceErrorCb.setOnCheckedChangeListener(checkListener)
        mBinding.deviceShareCb.setOnCheckedChangeListener(checkListener)
        mBinding.fanCb.setOnCheckedChangeListener(checkListener)
        mBinding.collectCb.setOnCheckedChangeListener(checkListener)
        mBinding.commentCb.setOnCheckedChangeListener(checkListener)
        mBinding.followCb.setOnCheckedChangeListener(checkListener)

    }

    val checkListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isProgrammaticUpdate) {
                return@OnCheckedChangeListener
            } else {
                // buttonView and isChecked are not used here, because setMessageSwitch reads every
                // switch again.
                setMessageSwitch()
            }
        }

    /**
     * Sends the current state of all notification switches.
     */
    private fun setMessageSwitch() {
        // Field mapping must match initSetStatus. fanCb feeds likeNoticeEnabled and collectCb
        // feeds favoriteNoticeEnabled, so changing one side means changing the other too.
        mViewModel.messageNoticeSettings(
            MessageNoticeSettingEntity(
                userId = MMKVManager.getUserId(),
                sosNoticeEnabled = mBinding.sosCb.isChecked,
                fenceNoticeEnabled = mBinding.fenceCb.isChecked,
                deviceNoticeEnabled = mBinding.deviceErrorCb.isChecked,
                deviceShareNoticeEnabled = mBinding.deviceShareCb.isChecked,
                likeNoticeEnabled = mBinding.fanCb.isChecked,
                favoriteNoticeEnabled = mBinding.collectCb.isChecked,
                commentNoticeEnabled = mBinding.commentCb.isChecked,
                followNoticeEnabled = mBinding.followCb.isChecked
            )
        )
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MessageSetActivity::class.java)
            context.startActivity(intent)
        }
    }

}
