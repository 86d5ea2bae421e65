/*
 * Renders a pet health screen with two tabs, toggled by currentIndex, and fills a combined pet
 * list from a PetsList response. setCurrentDeviceInfo rebuilds petsList from owned and shared pets
 * and picks currentPet by the stored device id. It then asks the view model for each pet's
 * unfinished tasks and triggers an activity-data refresh. initDefault reads currentIndex,
 * currentPet and currentChoseModelType to set every tab background, icon, text colour and panel
 * visibility, so those fields must be set before it runs.
 */
package com.ixsaria.main.ui.health

import android.graphics.Color
import android.view.View
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.glide.setUrl
import com.ixsaria.main.R
import com.ixsaria.main.databinding.FragmentHealthBinding
import com.ixsaria.main.ui.health.viewmodel.HealthViewModel
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.network.model.Pet
import com.ixsaria.network.model.PetsList

class HealthFragment : BaseMvvmFragment<FragmentHealthBinding, HealthViewModel>() {
    /**
     * Tab selector: 1 selects the activity tab in initDefault; any other value selects the second
     * tab.
     */
    private var currentIndex = 0
    /**
     * Must be assigned before setCurrentDeviceInfo runs, because clear() on an unassigned lateinit
     * property throws.
     */
    private lateinit var petsList: MutableList<Pet>
    /**
     * Stays null until a pet's deviceId matches the stored device id; its petType chooses the
     * second tab's icon variant.
     */
    private var currentPet: Pet? = null
    /**
     * Only read when the activity tab is shown: true shows dayChart with the week_test label,
     * false shows weekChart with the day_text label.
     */
    private var currentChoseModelType = false
    /**
     * Sets both tab styles together, so one tab always looks selected and the other normal, never
     * both selected.
     */
    private fun initDefault() {
        if (1 == currentIndex) {
            mBinding?.rengeBgView?.background =
                requireContext().getDrawable(R.drawable.gray_radius_bg)
            mBinding?.activityRl?.background =
                requireContext().getDrawable(R.drawable.activity_tab_selected_bg_shape)
            mBinding?.activeTv?.setTextColor(Color.BLACK)
            mBinding?.activityIv?.setImageResource(R.mipmap.health_seltool_activity_sel_ye)
            mBinding?.rengeBgView1?.background =
                requireContext().getDrawable(R.drawable.white_radius_15_bg)
            mBinding?.playRl?.background =
                requireContext().getDrawable(R.drawable.play_tab_normal_bg_shape)
            mBinding?.walkingPetTv?.setTextColor(Color.parseColor("#A9A9A9"))
            // A petType of exactly "1" picks the first icon pair; null or any other value picks
            // the other.
            if ("1" == currentPet?.petType) {
                mBinding?.playIv?.setImageResource(R.mipmap.health_seltool_mission_sel_aa)
            } else {
                mBinding?.playIv?.setImageResource(R.mipmap.health_seltool_mission_sel_bb)
            }
            // The activity tab hides lcLl and shows the date row and refresh view; the other
            // branch does the reverse.
            mBinding?.lcLl?.visibility = View.GONE
            mBinding?.dateCl?.visibility = View.VISIBLE
            mBinding?.refresh?.visibility = View.VISIBLE
            if (currentChoseModelType) {
                mBinding?.dayChart?.visibility = View.VISIBLE
                mBinding?.weekChart?.visibility = View.GONE
                mBinding?.dayWeekTv?.text =
                    getString(com.ixsaria.framework.R.string.week_test)

            } else {
                mBinding?.dayChart?.visibility = View.GONE
                mBinding?.weekChart?.visibility = View.VISIBLE
                mBinding?.dayWeekTv?.text =
                    getString(com.ixsaria.framework.R.string.day_text)
            }
        } else {
            // Any currentIndex other than 1, including the default 0, lands here.
            mBinding?.rengeBgView?.background =
                requireContext().getDrawable(R.drawable.white_radius_15_bg)
            mBinding?.activityRl?.background =
                requireContext().getDrawable(R.drawable.activity_tab_normal_bg_shape)
            mBinding?.activeTv?.setTextColor(Color.parseColor("#A9A9A9"))
            mBinding?.activityIv?.setImageResource(R.mipmap.health_seltool_activity_sel_no_a)

            mBinding?.rengeBgView1?.background =
                requireContext().getDrawable(R.drawable.gray_radius_bg)
            mBinding?.playRl?.background =
                requireContext().getDrawable(R.drawable.play_tab_select_bg_shape)
            mBinding?.walkingPetTv?.setTextColor(Color.BLACK)
            if ("1" == currentPet?.petType) {
                mBinding?.playIv?.setImageResource(R.mipmap.health_seltool_mission_sel_a)
            } else {
                mBinding?.playIv?.setImageResource(R.mipmap.health_seltool_mission_sel_b)
            }
            mBinding?.lcLl?.visibility = View.VISIBLE
            mBinding?.dateCl?.visibility = View.GONE
            mBinding?.refresh?.visibility = View.GONE
        }
    }

    /**
     * Replaces petsList with owned pets first, then shared pets, and copies each entry field by
     * field into a new Pet.
     */
    fun setCurrentDeviceInfo(pets: PetsList) {
        petsList.clear()
        // Read once and compared against every pet below.
        val deviceId = MMKVManager.getDeviceId()
        pets.userPetList?.forEach {
            petsList.add(
                Pet(
                    petId = it?.petId,
                    petColor = it?.petColor,
                    petName = it?.petName,
                    petBreed = it?.petBreed,
                    petWeight = it?.petWeight,
                    petGender = it?.petGender,
                    deviceId = it?.deviceId,
                    birthDate = it?.birthDate,
                    petType = it?.petType,
                    petAvatarUrl = it?.petAvatarUrl,
                    ownerUserId = it?.ownerUserId
                )
            )
        }
        // Null entries in either list still add a Pet whose fields are all null.
        pets.deviceShareList?.forEach {
            petsList.add(
                Pet(
                    petId = it?.petId,
                    petColor = it?.petColor,
                    petName = it?.petName,
                    petBreed = it?.petBreed,
                    petWeight = it?.petWeight,
                    petGender = it?.petGender,
                    deviceId = it?.deviceId,
                    birthDate = it?.birthDate,
                    petType = it?.petType,
                    petAvatarUrl = it?.petAvatarUrl,
                    ownerUserId = it?.ownerUserId
                )
            )
        }

        // When several pets share the stored device id, the last one wins, overwriting the saved
        // ids, currentPet and avatar. When none match, currentPet keeps its earlier value.
        petsList.forEach {
            if (deviceId == it.deviceId) {
                MMKVManager.savePetId(it.petId)
                MMKVManager.saveOwnUserId(it.ownerUserId)
                currentPet = it
                mBinding?.userIconRl?.background =
                    SetAvatarColorUtils.getDrawableBg(it.petColor)
                mBinding?.headIv?.setUrl(it.petAvatarUrl)
            }
            // Runs for every pet, matched or not. A pet with a null ownerUserId or petId throws
            // here.
            mViewModel.getUnfinishedTask(it.ownerUserId!!, it.petId!!)
        }
        // Runs once, after the whole list is processed.
        getOrUpdateActivityData()
    }

}
