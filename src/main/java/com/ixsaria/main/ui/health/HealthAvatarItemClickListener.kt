/*
 * Handles picking a pet avatar in the popup. It makes that pet current, saves its device id,
 * broadcasts the change on the LiveDataBus, requests the pet list again, and closes the popup.
 */
package com.ixsaria.main.ui.health

import android.widget.PopupWindow
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.adapter.AvatarAdapter
import com.ixsaria.main.event.LiveDataBus

class HealthAvatarItemClickListener(
    private val healthFragment: HealthFragment,
    private val popup: PopupWindow
) : AvatarAdapter.OnClickItemListener {

    override fun getIndex(index: Int) {
        // Choosing the pet that is already current returns here, so the popup stays open and
        // nothing is reloaded.
        if (healthFragment.currentPet?.deviceId == healthFragment.petsList[index].deviceId) {
            return
        }
        healthFragment.currentPet = healthFragment.petsList[index]
        // The device id is saved before the broadcast and the reload, so anything reading
        // MMKVManager after the change sees the new device.
        MMKVManager.saveDeviceId(healthFragment.currentPet?.deviceId)
        // 获取带有黏性的 LiveData，直接设置值
        LiveDataBus.with("change_device_live").postValue(
            healthFragment.currentPet?.deviceId!!
        )

        // 更新数据
        healthFragment.mViewModel.getPetsList(MMKVManager.userId)
        // The popup closes only after a real switch.
        popup.dismiss()
    }
}
