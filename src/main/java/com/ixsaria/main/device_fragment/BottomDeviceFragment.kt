/*
 * Shows one device's pet avatar as a tappable tile, built through newInstance and filled from its
 * arguments in initView. Both view models are shared with the activity, so tapping the avatar
 * selects this device for every sibling tile. initData then watches the shared state map and the
 * selected id. A state update redraws the avatar (grayed when offline) and the fence and
 * low-battery badges from the device info in DevicesViewModel. A selection change shows or hides
 * the colored background.
 */
package com.ixsaria.main.device_fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.glide.setUrlCircle
import com.ixsaria.glide.setUrlCircleWithGray
import com.ixsaria.main.DevicesViewModel
import com.ixsaria.main.databinding.FragmentBottomDeviceBinding
import com.ixsaria.main.state.DeviceStateManager
import com.ixsaria.main.utils.SetAvatarColorUtils

/**
 * Keys are written by newInstance and read back in initView, so both sides must use the same
 * names.
 */
private const val CURRENT_INDEX="CURRENT_INDEX" // 当前
private const val PET_ID="petId" // 宠物id
private const val PET_COLOR="petColor" // 宠物的颜色
private const val PET_AVATAR="petAvatarUrl" // 宠物图片
private const val PET_TYPE="petType" // 宠物类型
private const val PET_OWNER_USER_ID="ownerUserId" // 所有者 ID
private const val PET_DEVICE_ID="deviceId"  // 设备 ID
private const val PET_CHECKED="CURRENT_DEVICE_IS_CHECKED" // 宠物色块被点击状态
class BottomDeviceFragment : BaseMvvmFragment<FragmentBottomDeviceBinding,BottomDeviceViewModel>() {
    private val devicesViewModel:DevicesViewModel by activityViewModels()
    private val deviceStateManager: DeviceStateManager by activityViewModels()
    /**
     * Stays -1 until initView reads the index; other classes can read it, but only this class sets
     * it.
     */
    var position:Int = -1
        private set
    var petId:String = ""
        private set
    private var petColor:String = ""
    private var petAvatarUrl = ""
    private var petType:String = ""
    private var ownerUserId:String = ""
    var deviceId:String = ""
        private set
    /**
     * Cached selection flag, compared by the observers so the background is redrawn only when
     * selection really changes.
     */
    private var isChecked = false
    companion object {

        @JvmStatic
        fun newInstance(index:Int,petId:String, petColor: String, petAvatarUrl:String, petType:String,ownerUserId:String,deviceId:String,isChecked:Boolean) =
            BottomDeviceFragment().apply {
                arguments = Bundle().apply {
                    putInt(CURRENT_INDEX, index)
                    putString(PET_ID,petId)
                    putString(PET_COLOR,petColor)
                    putString(PET_AVATAR,petAvatarUrl)
                    putString(PET_TYPE,petType)
                    putString(PET_OWNER_USER_ID,ownerUserId)
                    putString(PET_DEVICE_ID,deviceId)

                    putBoolean(PET_CHECKED,isChecked)
                }
            }
    }
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Each string is force-unwrapped, so a missing key throws NullPointerException; the
        // checked flag falls back to false.
        arguments?.let {
            position = it.getInt(CURRENT_INDEX)
            deviceId = it.getString(PET_DEVICE_ID)!!
            petId = it.getString(PET_ID)!!
            petColor = it.getString(PET_COLOR)!!
            petAvatarUrl = it.getString(PET_AVATAR)!!
            petType = it.getString(PET_TYPE)!!
            ownerUserId = it.getString(PET_OWNER_USER_ID)!!
            isChecked = it.getBoolean(PET_CHECKED,false)
            Log.d(TAG, "initView: deviceId=$deviceId")
        }
        mBinding?.imageAvatar?.onClick {
            MMKVManager.getDeviceId()
            // Updating the shared state manager makes the selectedDeviceId observers in all
            // sibling tiles refresh their highlight.
            deviceStateManager.selectDevice(deviceId)
            devicesViewModel.selectDevice(deviceId)
        }
        // The checked value from arguments is replaced by the current shared selection, so a
        // recreated tile matches the live state.
        updateSelectionBasedOnCurrentState()
    }

    private fun updateSelectionBasedOnCurrentState() {
        val selectedId = deviceStateManager.selectedDeviceId.value
        isChecked = (selectedId == deviceId)

        // Posted so the redraw runs later on the view's queue; if the view is null, isChecked
        // still changes but nothing is drawn.
        view?.post {
            updateSelectionUI()
        }

        Log.d(TAG, "updateSelectionBasedOnCurrentState: deviceId=$deviceId, isChecked=$isChecked, selectedId=$selectedId")
    }

    override fun initData() {
        super.initData()
        // Only this device's entry triggers a refresh; a map without it is ignored.
        deviceStateManager.deviceStates.observe(viewLifecycleOwner){ stateMap ->
            stateMap[deviceId]?.let { deviceUiState ->
                updateFragmentUI(deviceUiState)
            }
        }
        deviceStateManager.selectedDeviceId.observe(viewLifecycleOwner) { selectedId ->
            val shouldBeChecked = (selectedId == deviceId)

            // The redraw is skipped when the flag already matches, for example after
            // updateSelectionBasedOnCurrentState has set it.
            if (isChecked != shouldBeChecked) {
                isChecked = shouldBeChecked
                updateSelectionUI()
            }
        }
    }
    private fun updateFragmentUI(state: DeviceStateManager.DeviceUiState) {
        // States with an empty id, or for another device, are ignored; missing device info also
        // returns before any view changes.
        if (deviceId.isEmpty()) return
        if (state.deviceId.isEmpty()) return
        if (deviceId != state.deviceId) return

        val deviceInfo = devicesViewModel.getDeviceInfo(deviceId).value ?: return

        // A null URL or color counts as changed, but the cached value is kept, so the last known
        // avatar stays.
        val isAvatarChanged = deviceInfo.deviceAvatarUrl != this.petAvatarUrl
        val isColorChanged = deviceInfo.petColor != this.petColor

        if (isAvatarChanged || isColorChanged) {
            if (deviceInfo.deviceAvatarUrl != null) {
                this.petAvatarUrl = deviceInfo.deviceAvatarUrl!!
            }
            if (deviceInfo.petColor != null) {
                this.petColor = deviceInfo.petColor!!
            }

            mBinding?.imageAvatar?.setUrlCircleWithGray(this.petAvatarUrl, !state.isOnline)
            mBinding?.colorBg?.apply {
                background = SetAvatarColorUtils.getDrawableBg(this@BottomDeviceFragment.petColor)
                visibility = if (isChecked) View.VISIBLE else View.GONE
            }
        }
        // Redrawn on every state update so the grayed offline look follows isOnline even when the
        // URL and color did not change.
        mBinding?.imageAvatar?.setUrlCircleWithGray(this.petAvatarUrl, !state.isOnline)
        mBinding?.fenceLogoView?.let { view ->
            if (state.isOnline && ("1" == deviceInfo.safetyFenceAlertStatus || "1" == deviceInfo.dangerousFenceAlertStatus)) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.INVISIBLE
            }
        }


        mBinding?.powerLevelLogoView?.let { view ->
            if (state.isOnline && deviceInfo.deviceBattery < 20) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.INVISIBLE
            }
        }


        Log.d(TAG, "updateFragmentUI: deviceId=$deviceId, isOnline=${state.isOnline}, battery=${deviceInfo.deviceBattery}, safetyFenceAlert=${deviceInfo.safetyFenceAlertStatus}, dangerousFenceAlertStatus=${deviceInfo.dangerousFenceAlertStatus}")
    }
    /**
     * When checked, fills the background with petColor; otherwise makes it transparent and removes
     * it from layout. The size is forced to match the parent on every call.
     */
    private fun updateSelectionUI() {
        Log.d(TAG, "updateSelectionUI: ===== START =====")
        Log.d(TAG, "updateSelectionUI: deviceId=$deviceId, isChecked=$isChecked")

        mBinding?.apply {
            if (isChecked) {
                val drawableBg = SetAvatarColorUtils.getDrawableBg(petColor)
                colorBg.apply {
                    background = drawableBg
                    visibility = View.VISIBLE
                }
            } else {
                colorBg.setBackgroundColor(Color.TRANSPARENT)
                colorBg.visibility = View.GONE
            }

            val layoutParams = colorBg.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            colorBg.layoutParams = layoutParams

            colorBg.requestLayout()
            colorBg.invalidate()

            Log.d(TAG, "updateSelectionUI: visibility set to ${colorBg.visibility}")
        }

        Log.d(TAG, "updateSelectionUI: ===== END =====")
    }
    /**
     * Replaces the cached values that updateFragmentUI compares against. Loads the avatar without
     * the gray variant and leaves the background's visibility unchanged.
     */
    fun updateAvatar(avatarUrl: String, color: String) {
        this.petAvatarUrl = avatarUrl
        this.petColor = color

        mBinding?.apply {
            imageAvatar.setUrlCircle(avatarUrl)
            colorBg.background = SetAvatarColorUtils.getDrawableBg(color)
        }
    }

    /**
     * Changes only the local highlight; the next selectedDeviceId emission can override it.
     */
    fun updateCheckedStatus(checked: Boolean) {
        if (isChecked != checked) {
            isChecked = checked
            updateSelectionUI()
        }
    }
}
