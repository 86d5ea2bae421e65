/*
 * Shows one pet's walking records for a single day. The companion start packs the pet, day and
 * owner into Intent extras. initView reads them back, draws the avatar, sets up the list and asks
 * HealthViewModel to load the logs. initData collects walkingPetLogsDataResult and hands
 * successful lists to WalkingPetLogsAdapter. The adapter is the state these two steps share, so it
 * must exist before any Success result arrives.
 */
package com.ixsaria.main.ui.health.walking_history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrl
import com.ixsaria.main.databinding.ActivityWalkingPetLogsBinding
import com.ixsaria.main.ui.health.viewmodel.HealthViewModel
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.WalkingPetLogsEntity
import kotlinx.coroutines.launch

class WalkingPetLogsActivity : BaseMvvmActivity<ActivityWalkingPetLogsBinding, HealthViewModel>() {

    lateinit var walkingPetLogsAdapter: WalkingPetLogsAdapter

    companion object {
        /**
         * Extra keys are case-sensitive and must match the ones read in initView, including the
         * capitalised DateTime and OwnerUserId.
         */
        fun start(
            context: Context,
            petId: String,
            petAvatar: String,
            petColor: String,
            dateTime: String,
            ownerUserId: String
        ) {
            Intent(context, WalkingPetLogsActivity::class.java).run {
                putExtra("petId", petId)
                putExtra("petAvatar", petAvatar)
                putExtra("petColor", petColor)
                putExtra("DateTime", dateTime)
                putExtra("OwnerUserId", ownerUserId)
                context.startActivity(this)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        val petId = intent?.getStringExtra("petId")
        // The petAvatar extra is passed to setUrl to load the avatar image.
        val petAvatar = intent?.getStringExtra("petAvatar")
        val dateTime = intent?.getStringExtra("DateTime")
        val ownerUserId = intent?.getStringExtra("OwnerUserId")
        val petColor = intent?.getStringExtra("petColor")
        mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg(petColor)
        mBinding.userIconIv.setUrl(petAvatar)
        initAdapter()
        // The day string is widened to a whole-day window, from its 00:00:00 to 23:59:59, so every
        // walk logged on that day is requested.
        mViewModel.getWalkingPetLogs(
            WalkingPetLogsEntity(
                ownerUserId,
                petId,
                "$dateTime 00:00:00",
                "$dateTime 23:59:59"
            )
        )
    }

    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(this)
        walkingPetLogsAdapter = WalkingPetLogsAdapter(this)
        mBinding.rv.run {
            layoutManager = linearLayoutManager
            adapter = walkingPetLogsAdapter
        }
    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            // On success, each emission is handed to the adapter as its rows. An error is only
            // logged, and no rows are set.
            mViewModel.walkingPetLogsDataResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        walkingPetLogsAdapter.setData(result.data)
                    }
                    is Result.Error -> {
                        // 数据加载失败
                        Log.d("1111111", result.message.toString())
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The back button just finishes the screen. The listener is set again on every resume.
        mBinding.backIv.onClick {
            finish()
        }
    }
}
