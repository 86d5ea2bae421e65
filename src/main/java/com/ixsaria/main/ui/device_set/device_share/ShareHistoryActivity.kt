/*
 * Shows the share history of one device: the launching intent supplies the device id, pet colour
 * and avatar, which paint the header and key the list request. Two coroutines started in initData
 * collect the view model's list and delete results. A list result fills the adapter and toggles
 * the empty view, and a successful delete sends the list request again so the rows refresh. Row
 * callbacks either confirm and delete a share or open ShareActivity for that row's contact. The
 * start helper writes the same three extra keys that initView reads back.
 */
package com.ixsaria.main.ui.device_set.device_share

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrl
import com.ixsaria.main.databinding.ActivityShareHistoryBinding
import com.ixsaria.main.dialog.DialogBuilder
import com.ixsaria.main.ui.device_set.DeviceSetViewModel
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.ShareDeviceHistoryEntity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ShareHistoryActivity : BaseMvvmActivity<ActivityShareHistoryBinding, DeviceSetViewModel>() {

    /**
     * Holds the most recently built confirm dialog so its own buttons can dismiss it; each delete
     * click replaces it with a new one.
     */
    private var dialog: Dialog? = null

    lateinit var historyAdapter: HistoryAdapter
    var deviceId : String? = ""
    private var petColor: String? = ""

    private var petAvatarUrl: String? = ""


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(
            this,
            getResources().getColor(R.color.status_bar_color)
        )
        // These keys must match the ones written in start; a missing extra leaves the field null,
        // which skips the matching header step below.
        deviceId = getIntent()?.getStringExtra("deviceId")
        petColor = getIntent()?.getStringExtra("petColor")
        petAvatarUrl = getIntent()?.getStringExtra("petAvatar")
        petColor?.let {
            // Runs only when a colour extra was present; an empty string still reaches
            // getDrawableBg.
            mBinding?.userIconRl?.background = SetAvatarColorUtils.getDrawableBg(petColor.toString())
        }

        petAvatarUrl?.let {
            mBinding?.userIconIv?.setUrl(it)
        }
        // The adapter is created and attached before the first list request is sent.
        initAdapter()
        // The request is keyed by this device id and the user id stored in MMKVManager.
        mViewModel.selectShareHistoryList(ShareDeviceHistoryEntity(deviceId,MMKVManager.userId))

    }

    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(this)
        historyAdapter = HistoryAdapter(this)
        mBinding?.recycler?.layoutManager = linearLayoutManager
        mBinding?.recycler?.adapter = historyAdapter

        historyAdapter.onItemDeleteClickListener = { bean ->
            dialog = DialogBuilder(this)
                .title(this.getString(R.string.notifyTitle))
                .message(this.getString(R.string.delete_share_tips_content_text))
                .cancelText(getString(com.ixsaria.framework.R.string.pets_cancel_text))
                .sureText(
                    getString(R.string.binding_sure_text)
                )
                .setCancelable(false)
                .setSureOnClickListener {
                    // Deletes by the row's share id; the visible list changes only after the
                    // delete collector in initData sees a success and reloads it.
                    mViewModel.deleteShareHistory(bean.shareId!!)
                    if (dialog != null) {
                        dialog?.dismiss()
                    }

                }
                .setCancelOnClickListener {
                    if (dialog != null) {
                        dialog?.dismiss()
                    }
                }
                .build()
            dialog?.show()
        }

        historyAdapter.onItemSeeDetailsClickListener = {
            // Email wins when present: the mobile account is passed only when the email is null or
            // empty, e.g. email "" with a mobile number set passes the mobile number.
            if (it.userInfo?.emailAddress.isNullOrEmpty()) {
                ShareActivity.start(
                    this,
                    deviceId!!,
                    petColor!!,
                    petAvatarUrl!!,
                    it.userInfo?.mobileAccount!!
                )
            }else  {
                ShareActivity.start(
                    this,
                    deviceId!!,
                    petColor!!,
                    petAvatarUrl!!,
                    it.userInfo?.emailAddress!!
                )
            }

        }

    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            // collect suspends for as long as lifecycleScope is active, so each flow needs its own
            // launch; collecting both in one coroutine would never reach the second.
            mViewModel.selectShareHistoryListLiveData.collect { result ->
                when (result) {
                    is Result.Success -> {
                        //成功 处理success
                        Log.d(TAG, "initData: result=" + result.data)
                        // Null data and an empty list both show the empty view, but only a
                        // non-null list reaches the adapter, so a null result leaves the earlier
                        // rows in place.
                        result.data?.let {
                            if (it.isEmpty()) {
                                mBinding.emptyRl.isVisible  = true
                            }else {
                                mBinding.emptyRl.isVisible  = false
                            }
                            historyAdapter.setData(it)
                        } ?: let {
                            mBinding.emptyRl.isVisible  = true
                        }

                    }

                    is Result.Error -> {
                        //失败 处理error
                        Log.d(TAG, "initData: " + result.message)
                        ToastBlackUtil.show(result.message.toString())
                    }

                    // A null value carries no result and is ignored.
                    null -> {

                    }
                }
            }
        }

        lifecycleScope.launch {
            mViewModel.deleteShareHistoryLiveData.collect { result ->
                when (result) {
                    is Result.Success -> {
                        //成功 处理success
                        Log.d(TAG, "initData: result=" + result.data)
                        // Sends the same request as initView, so after a delete the rows come from
                        // a fresh load rather than a local removal.
                        mViewModel.selectShareHistoryList(ShareDeviceHistoryEntity(deviceId,MMKVManager.userId))
                    }

                    is Result.Error -> {
                        //失败 处理error
                        Log.d(TAG, "initData: " + result.message)
                        ToastBlackUtil.show(result.message.toString())
                    }

                    null -> {

                    }
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // The back arrow closes this screen.
        mBinding?.backIv?.onClick {
            finish()
        }
    }

    companion object {
        /**
         * 启动当前界面
         */
        fun start(
            context: Context,
            deviceId: String = "",
            petColor: String = "",
            petAvatarUrl: String = ""
        ) {
            // Because the parameters default to empty strings, a caller that omits them still
            // sends all three extras, just empty.
            val intent = Intent(context, ShareHistoryActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("petColor", petColor)
            intent.putExtra("petAvatar", petAvatarUrl)
            context.startActivity(intent)
        }
    }

}
