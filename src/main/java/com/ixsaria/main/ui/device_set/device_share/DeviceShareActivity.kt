/*
 * Shows the sharing menu for one device. start packs the device id, pet color and avatar URL into
 * intent extras. initView reads them back to paint the avatar header, and onResume wires the back,
 * share and history rows. The share and history rows pass the same three values on to
 * ShareActivity and ShareHistoryActivity, so they must be read in initView before any click.
 */
package com.ixsaria.main.ui.device_set.device_share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseDataBindActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrl
import com.ixsaria.main.databinding.ActivityDeviceShareBinding
import com.ixsaria.main.utils.SetAvatarColorUtils

class DeviceShareActivity : BaseDataBindActivity<ActivityDeviceShareBinding>() {
    private var deviceId: String? = ""
    private var petColor: String? = ""
    private var petAvatarUrl: String? = ""

    companion object {
        fun start(context: Context, deviceId: String = "", petColor: String = "",petAvatarUrl: String = ""
        ) {
            val intent = Intent(context, DeviceShareActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("petColor", petColor)
            // The extra key is "petAvatar", not the parameter name. initView reads the same key,
            // so both must change together.
            intent.putExtra("petAvatar", petAvatarUrl)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this@DeviceShareActivity, resources.getColor(R.color.status_bar_color))
        val intent: Intent? = getIntent()
        deviceId = intent?.getStringExtra("deviceId")
        petColor = intent?.getStringExtra("petColor")
        petAvatarUrl = intent?.getStringExtra("petAvatar")
        // Each header step runs only when its extra was present. An absent extra leaves the
        // layout's own background or image.
        petColor?.let { color ->
            mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg(color)
        }
        petAvatarUrl?.let {
            mBinding.userIconIv.setUrl(it)
        }

    }

    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            finish()
        }
        mBinding.shareDeviceRl.onClick {
            ShareActivity.start(this,deviceId!!,petColor!!,petAvatarUrl!!)
        }

        mBinding.historyRl.onClick {
            ShareHistoryActivity.start(this,deviceId!!,petColor!!,petAvatarUrl!!)
        }
    }
}
