/*
 * Shows a device's firmware update screen. It asks the view model for the latest version of the
 * device whose id came in the intent, then shows one of three panels from the result: update
 * available, updating, or up to date. Tapping the update button sends an update request. A
 * successful request, or a check reporting the device is already upgrading, starts a 600-second
 * countdown whose ticks fill the progress bar. When the countdown finishes, the version is checked
 * again, so the screen keeps polling until a check reports no newer version. The version, ip, port
 * and firmware name from the last check are kept for the update request.
 */
package com.ixsaria.main.ui.mine.pet_info.device_info.ota

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivityOtaBinding
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.network.model.CheckOtaBean
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.UpdateTheVersionEntity
import kotlinx.coroutines.launch

class OtaActivity : BaseMvvmActivity<ActivityOtaBinding, MineViewModel>() {

    companion object {
        /**
         * Stores the id under the "DeviceId" extra that initView reads back; if the extra is
         * absent, no version check is ever made.
         */
        fun start(context: Context, deiceId: String) {
            val intent = Intent(context, OtaActivity::class.java)
            intent.putExtra("DeviceId", deiceId)
            context.startActivity(intent)
        }
    }

    private lateinit var countdownManager: CountdownManager

    private var isUpdating = false

    private var deiceId: String? = ""

    /**
     * Countdown length in seconds, also used as the progress bar maximum, so the bar runs from 0
     * to 600.
     */
    private val totalTime = 600

    private var port: String? = ""

    private var ip: String? = ""

    private var isUpdateVersion: String? = ""

    private var firmwareName: String? = ""

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))

        deiceId = intent?.getStringExtra("DeviceId")

        // The manager is created before the first check is requested because both result handlers
        // use it.
        initCountDownManager()

        deiceId?.let {
            mViewModel.checkLatestVersion(it)
        }
    }

    override fun initData() {
        super.initData()
        // Each flow is collected in its own coroutine because collect suspends while the flow is
        // active. Null values are skipped, and errors are only logged, leaving the panels as they
        // were.
        lifecycleScope.launch {
            mViewModel.checkLatestVersionResult.collect {
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${result.data}")
                            toSetUiInfo(result.data)
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${result.message}")
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            mViewModel.updateTheVersionResult.collect {
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${result.data}")
                            toStartOta()
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${result.message}")
                        }
                    }
                }
            }
        }
    }

    fun toStartOta() {
        // Any countdown in progress is paused and reset before a fresh 600-second one is set and
        // started.
        countdownManager.pause()
        countdownManager.reset()

        // 开始倒计时
        mBinding.hasUpdateCl.visibility = View.GONE
        mBinding.updatingCl.visibility = View.VISIBLE
        mBinding.noUpdateCl.visibility = View.GONE
        mBinding.progressBar.max = totalTime
        countdownManager.setTotalTimeInSeconds(totalTime)
        countdownManager.start()
    }

    fun toSetUiInfo(data: CheckOtaBean) {

        // Throws if hasNewVersion is null.
        if (data.hasNewVersion!!) {
            //有升级版本
            mBinding.hasUpdateCl.visibility = View.VISIBLE
            mBinding.updatingCl.visibility = View.GONE
            mBinding.noUpdateCl.visibility = View.GONE

        } else {
            // No newer version while the countdown runs means the update has landed, so the
            // countdown stops and the bar is shown full.
            if (countdownManager.isRunning()) {
                countdownManager.pause()
                countdownManager.reset()

                mBinding.progressBar.progress = totalTime
            }

            mBinding.hasUpdateCl.visibility = View.GONE
            mBinding.updatingCl.visibility = View.GONE
            mBinding.noUpdateCl.visibility = View.VISIBLE
        }

        // This check runs after the version branch and overrides its panel choice, showing the
        // updating panel and restarting the countdown even when hasNewVersion was true.
        isUpdating = data.isUpgrading ?: false
        if (isUpdating) {
            //正在升级中
            countdownManager.pause()
            countdownManager.reset()

            mBinding.hasUpdateCl.visibility = View.GONE
            mBinding.updatingCl.visibility = View.VISIBLE
            mBinding.noUpdateCl.visibility = View.GONE
            mBinding.progressBar.max = totalTime
            countdownManager.setTotalTimeInSeconds(totalTime)
            countdownManager.start()
        }

        mBinding.newVersionTv.text = data.newVersion
        mBinding.ingVersionTv.text = data.newVersion
        isUpdateVersion = data.newVersion

        mBinding.hasCurrentVersion.text = data.currentVersion
        mBinding.ingCurrentVersion.text = data.currentVersion
        mBinding.bestCurrentVerson.text = data.currentVersion

        data.fileSize?.let {
            // The size is formatted by Formatter.formatFileSize into a readable unit for the
            // current locale.
            val fileSize = it.toLong()
            val fileSizeString = Formatter.formatFileSize(this, fileSize)
            mBinding.fileSizeTv.text = fileSizeString
        }
        mBinding.descriptionTv.text = data.firmwareName

        firmwareName = data.firmwareName
        port = data.port
        ip = data.ip
    }

    /**
     * 初始化倒计时管理
     */
    private fun initCountDownManager() {
        countdownManager = CountdownManager()

        // 设置回调
        countdownManager.setCallback(object : CountdownManager.CountdownCallback {
            override fun onTick(remainingMillis: Long, formattedTime: String) {
                Log.d("TAG-10", "onTick: $formattedTime")
                // 更新进度条
                val progress = totalTime - (remainingMillis / 1000).toInt()
                mBinding.progressBar.progress = progress
            }

            override fun onFinish() {

                //请求是否有新的更新
                deiceId?.let {
                    mViewModel.checkLatestVersion(it)
                }

            }
        })
    }

    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            finish()
        }

        mBinding.updatingBtnTv.onClick {
            // Sends the values saved by the last toSetUiInfo; before any check succeeds they are
            // still empty strings.
            mViewModel.updateTheVersion(
                UpdateTheVersionEntity(
                    deviceId = deiceId,
                    newVersion = isUpdateVersion,
                    ip = ip,
                    port = port,
                    firmwareName = firmwareName
                )
            )
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown so its callbacks stop reaching the binding and view model after
        // the activity is gone.
        countdownManager.cancel()
    }

}
