/*
 * Connects the main screen to its view model by collecting each result flow the model exposes and
 * passing every emitted value to a matching collector built around this activity. The handling of
 * pets, devices, fences, sharing, user and video results lives in those collectors; this class
 * only wires them up.
 */
package com.ixsaria.main

import androidx.lifecycle.lifecycleScope
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.main.databinding.ActivityMainBinding
import kotlinx.coroutines.launch

class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {

    /**
     * Each flow gets its own launch because collect suspends for as long as the flow keeps
     * emitting, so one coroutine with sequential collects could leave later flows unobserved. All
     * jobs belong to lifecycleScope and are cancelled when the activity is destroyed.
     */
    private fun setupDataObservers() {
        // 订阅宠物列表结果变化
        lifecycleScope.launch {
            // Every subscription builds a new collector that holds the activity until its
            // coroutine ends.
            mViewModel.petsListResult.collect(PetsListCollector(this@MainActivity))
        }

        // 订阅设备信息结果变化
        lifecycleScope.launch {
            mViewModel.deviceInfoResult.collect(DeviceInfoCollector(this@MainActivity))
        }

        // 订阅刷新设备信息结果变化
        lifecycleScope.launch {
            mViewModel.refreshDeviceInfoResult.collect(RefreshDeviceInfoCollector(this@MainActivity))
        }

        // 订阅多设备信息结果变化
        lifecycleScope.launch {
            mViewModel.findPetsListResult.collect(FindPetsListCollector(this@MainActivity))
        }

        // 订阅wifi围栏列表
        lifecycleScope.launch {
            mViewModel.wifiFenceListResult.collect(WifiFenceListCollector(this@MainActivity))
        }

        // 订阅语言设置结果变化
        lifecycleScope.launch {
            mViewModel.setLanguageResult.collect(SetLanguageCollector(this@MainActivity))
        }

        // 订阅别名绑定结果变化
        lifecycleScope.launch {
            mViewModel.bindAliasResult.collect(BindAliasCollector(this@MainActivity))
        }

        // 订阅共享设备列表结果变化
        lifecycleScope.launch {
            mViewModel.shareListResult.collect(ShareListCollector(this@MainActivity))
        }

        // 订阅共享设置结果变化
        lifecycleScope.launch {
            mViewModel.setSharingStatusResult.collect(SetSharingStatusCollector(this@MainActivity))
        }

        // 订阅宠物信息结果变化
        lifecycleScope.launch {
            mViewModel.getPetInfoResult.collect(PetInfoCollector(this@MainActivity))
        }

        // 订阅用户信息结果变化
        lifecycleScope.launch {
            mViewModel.userInfoResult.collect(UserInfoCollector(this@MainActivity))
        }

        // 订阅打开视频结果变化
        lifecycleScope.launch {
            mViewModel.openStreamResult.collect(OpenStreamCollector(this@MainActivity))
        }

        // 订阅关闭视频结果变化
        lifecycleScope.launch {
            mViewModel.closeVideoResult.collect(CloseVideoCollector(this@MainActivity))
        }

        // 订阅更新围栏结果变化
        lifecycleScope.launch {
            // Observing a new result flow means adding another launch block with its own
            // collector.
            mViewModel.updateWifiFenceStatusResult.collect(UpdateWifiFenceStatusCollector(this@MainActivity))
        }

    }

}
