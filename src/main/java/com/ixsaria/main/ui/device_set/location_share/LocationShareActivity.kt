/*
 * Shows a single toggle for a device's location sharing, using the device id and pet color and
 * avatar passed in as launch extras. initView shows the avatar and asks the view model for the
 * device's current switch states. initData collects two result flows: one fills bean and the
 * toggle, the other reports the outcome of a change. A toggle change made by the user is sent
 * together with the LED and sound values held in bean, so those stay null unless a fetch has
 * succeeded.
 */
package com.ixsaria.main.ui.device_set.location_share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrl
import com.ixsaria.main.databinding.ActivityLocationShareBinding
import com.ixsaria.main.ui.device_set.DeviceSetViewModel
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.DeviceSoundIedBean
import com.ixsaria.network.model.DeviceSoundIedEntity
import com.ixsaria.network.model.Result
import kotlinx.coroutines.launch

class LocationShareActivity :
    BaseMvvmActivity<ActivityLocationShareBinding, DeviceSetViewModel>() {

    private var deviceId: String? = ""
    private var petColor: String? = ""
    private var petAvatarUrl: String? = ""
    /**
     * Last fetched switch states, null until the first successful fetch; its LED and sound values
     * are sent back unchanged on every toggle.
     */
    var bean: DeviceSoundIedBean? = null

    companion object {
        /**
         * 启动页面并把 deviceId、宠物数据一并传入
         */
        fun start(
            context: Context,
            deviceId: String = "",
            petColor: String = "",
            petAvatarUrl: String = ""
        ) {
            val intent = Intent(context, LocationShareActivity::class.java)
            // These keys must match those read in initView; the avatar goes under "petAvatar".
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("petColor", petColor)
            intent.putExtra("petAvatar", petAvatarUrl)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(
            this,
            resources.getColor(com.ixsaria.framework.R.color.status_bar_color)
        )
        deviceId = intent?.getStringExtra("deviceId")
        petColor = intent?.getStringExtra("petColor")
        petAvatarUrl = intent?.getStringExtra("petAvatar")
        // With no device id there is nothing to fetch or update, so the screen closes before any
        // view model call; the deviceId!! below relies on this return.
        if (deviceId.isNullOrEmpty()) {
            Log.e(TAG, "initView: deviceId is null or empty")
            finish()
            return
        }
        petColor?.let {
            mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg(it)
        }
        petAvatarUrl?.let {
            mBinding.userIconIv.setUrl(it)  //头像
        }
        mViewModel.getSoundStatus(deviceId!!)
    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            mViewModel.locationPermissionResultLiveData.collect {
                // Null emissions carry no result and are skipped.
                it ?: return@collect
                when (it) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=${it.data}")
                        bean = it.data
                        // A missing bean or switch shows as off.
                        mBinding.xmCb.isChecked = bean?.locationSharingSwitch ?: false
                    }

                    is Result.Error -> {
                        Log.d(TAG, "initData: ${it.message}")
                        ToastBlackUtil.show(it.message.toString())
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.setLocationPermissionResultLiveData.collect {
                it ?: return@collect
                when (it) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=${it.data}")
                        // Only the success message is shown; bean is not updated with the new
                        // value here.
                        ToastBlackUtil.show(getString(R.string.set_success_text))
                    }

                    is Result.Error -> {
                        Log.d(TAG, "initData: ${it.message}")
                        ToastBlackUtil.show(it.message.toString())
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            finish()
        }
        // Setting isChecked in code also fires this listener, but the button is not pressed then,
        // so only user taps send an update. The listener is set again on each onResume and
        // replaces the earlier one.
        mBinding.xmCb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) mViewModel.setSoundStatus(
                DeviceSoundIedEntity(
                    deviceId,
                    bean?.ledSwitch,
                    bean?.soundSwitch,
                    isChecked,
                )
            )
        }


    }

}
