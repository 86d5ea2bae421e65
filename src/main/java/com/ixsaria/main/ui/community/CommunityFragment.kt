/*
 * Shows the community screen: a pet avatar, a publish button and four swipeable feed pages under a
 * tab indicator. Each time the fragment becomes visible it asks the view model for the stored
 * user's pets. The collector started in initData handles each successful result in two steps:
 * setCurrentDeviceInfo rebuilds petsList and picks the pet bound to the stored device, then
 * initTab rebuilds the pages and the indicator. Choosing another pet in the avatar popup saves its
 * device id, posts it on the bus and requests the list again, so the same collector then refreshes
 * the avatar and tabs.
 */
package com.ixsaria.main.ui.community

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.PopupWindow

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.DisplayUtils
import com.ixsaria.glide.setUrl
import com.ixsaria.main.R
import com.ixsaria.main.adapter.AvatarAdapter
import com.ixsaria.main.adapter.NewFragmentAdapter
import com.ixsaria.main.databinding.FragmentCommunityBinding
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.ui.community.fragments.AllDynamicFragment
import com.ixsaria.main.ui.community.fragments.FollowDynamicFragment
import com.ixsaria.main.ui.community.fragments.FriendDynamicFragment
import com.ixsaria.main.ui.community.fragments.MineDynamicFragment
import com.ixsaria.main.ui.community.publish.PublishActivity
import com.ixsaria.main.ui.community.viewmodel.CommunityViewModel
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.widget.SelectMineListPagerTitleView
import com.ixsaria.network.model.Pet
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result

import java.util.ArrayList

import kotlinx.coroutines.launch

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class CommunityFragment : BaseMvvmFragment<FragmentCommunityBinding, CommunityViewModel>() {

    /**
     * Replaced by a new adapter on every successful pet result, because initTab runs each time.
     */
    private lateinit var fragmentAdapter: NewFragmentAdapter

    /**
     * Filled in initMagicIndicatorLayout; its size of four sets the tab count, which must match
     * the four pages added in initTab.
     */
    private val strTitle = arrayOfNulls<String>(4)
    private lateinit var commonNavigator: CommonNavigator
    /**
     * Owned pets come first, then shared ones; the list is cleared and refilled on each successful
     * result.
     */
    var petsList: MutableList<Pet> = ArrayList() //宠物列表（含共享设备的宠物）
    /**
     * Stays null until a pet's deviceId matches the stored device id; the popup uses it to
     * highlight the current pet and to ignore taps on it.
     */
    var currentPet: Pet? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun onFragmentVisible(isVisibleToUser: Boolean) {
        super.onFragmentVisible(isVisibleToUser)
        Log.d(TAG, "onFragmentVisible: isVisibleToUser:"+isVisibleToUser)
        // The list is fetched again on every visible transition, so any change made elsewhere
        // shows up when the user returns to this screen.
        if(isVisibleToUser){
            mViewModel.getPetsList(MMKVManager.userId)//根据用户id 获取宠物列表
        }
    }

    override fun initData() {
        super.initData()
        // The collector lives in the fragment's lifecycleScope, so every later result, including
        // those after a pet switch, goes through this same branch.
        lifecycleScope.launch {
            mViewModel.petsResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=${result.data}")
                        setCurrentDeviceInfo(result.data)
                        initTab()
                    }
                    is Result.Error -> {
                        Log.d(TAG, "initData: ${result.message}")
                    }
                    // A null value is ignored and leaves the current screen as it is.
                    null -> {}
                }
            }
        }
    }

    /**
     * Copies each pet field by field into new Pet objects; a null entry gives a Pet whose fields
     * are all null. For example, two owned pets and one shared pet give three entries, with the
     * owned pets at indices 0 and 1.
     */
    fun setCurrentDeviceInfo(data: PetsList) {
        petsList.clear()
        val deviceId = MMKVManager.deviceId

        data.userPetList?.forEach {
            this.petsList.add(
                Pet(
                    petId = it?.petId,
                    petColor = it?.petColor,
                    petName = it?.petName,
                    petAvatarUrl = it?.petAvatarUrl,
                    petBreed = it?.petBreed,
                    petWeight = it?.petWeight,
                    petType = it?.petType,
                    petGender = it?.petGender,
                    deviceId = it?.deviceId,
                    birthDate = it?.birthDate,
                    ownerUserId = it?.ownerUserId
                )
            )
        }
        data.deviceShareList?.forEach {
            this.petsList.add(
                Pet(
                    petId = it?.petId,
                    petColor = it?.petColor,
                    petName = it?.petName,
                    petAvatarUrl = it?.petAvatarUrl,
                    petBreed = it?.petBreed,
                    petWeight = it?.petWeight,
                    petType = it?.petType,
                    petGender = it?.petGender,
                    deviceId = it?.deviceId,
                    birthDate = it?.birthDate,
                    ownerUserId = it?.ownerUserId
                )
            )
        }

        // The first pet whose deviceId equals the stored one wins. If none matches, currentPet
        // keeps its earlier value and the avatar is left unchanged.
        for (item in petsList) {
            if (deviceId == item.deviceId) {
                MMKVManager.savePetId(item.petId)
                MMKVManager.saveOwnUserId(item.ownerUserId)

                currentPet = item
                mBinding?.userIconRl?.background =
                    SetAvatarColorUtils.getDrawableBg(item.petColor)
                mBinding?.headIv?.setUrl(item.petAvatarUrl)
                break
            }
        }
    }

    /**
     * Pages are added in a fixed order: all, friends, follow, mine. Their titles are passed empty
     * because the labels come from strTitle by the same index.
     */
    fun initTab() {
        fragmentAdapter = NewFragmentAdapter(childFragmentManager)
        fragmentAdapter.addFragment(AllDynamicFragment(), "")
        fragmentAdapter.addFragment(FriendDynamicFragment(), "")
        fragmentAdapter.addFragment(FollowDynamicFragment(), "")
        fragmentAdapter.addFragment(MineDynamicFragment(), "")
        mBinding?.viewpager?.adapter = fragmentAdapter
        initMagicIndicatorLayout()
    }

    private fun initMagicIndicatorLayout() {
        strTitle[0] = getString(com.ixsaria.framework.R.string.community_all_text)
        strTitle[1] = getString(com.ixsaria.framework.R.string.community_friends_text)
        strTitle[2] = getString(com.ixsaria.framework.R.string.community_follow_text)
        strTitle[3] = getString(com.ixsaria.framework.R.string.community_mine_text)

        commonNavigator = CommonNavigator(requireContext())
        commonNavigator.scrollPivotX = 0.8f

        // With adjust mode off, titles keep their own width and the row can scroll rather than
        // split the width evenly.
        commonNavigator.isAdjustMode = false

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return strTitle.size
            }

            // A tab click moves the pager to the same index, so page order and strTitle order must
            // stay aligned.
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = SelectMineListPagerTitleView(requireContext())
                colorTransitionPagerTitleView.normalColor = resources.getColor(com.ixsaria.framework.R.color.white)
                colorTransitionPagerTitleView.selectedColor = resources.getColor(R.color.main_color)

                colorTransitionPagerTitleView.text = strTitle[index]
                colorTransitionPagerTitleView.textSize = 13f
                colorTransitionPagerTitleView.setOnClickListener {
                    mBinding?.viewpager?.currentItem = index
                    Log.d("TAG-11111111", "onClick: index=$index")
                }
                return colorTransitionPagerTitleView
            }

            // The indicator is drawn as a rounded line in the main color, with sizes converted
            // from dp so it looks the same across screen densities.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setLineWidth(DisplayUtils.dpToPx(requireContext(), 20f).toFloat())
                indicator.setLineHeight(DisplayUtils.dpToPx(requireContext(), 2f).toFloat())
                indicator.setColors(resources.getColor(R.color.main_color))
                indicator.setRoundRadius(DisplayUtils.dpToPx(requireContext(), 2f).toFloat())
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }

        // Binding happens only when both the pager and the indicator views exist. The pager then
        // starts on the first page, the "all" feed.
        mBinding?.viewpager?.let {
            mBinding?.magicIndicator?.let { magicIndicator ->
                magicIndicator.setNavigator(commonNavigator)
                ViewPagerHelper.bind(magicIndicator, it)
                it.offscreenPageLimit = 0
                it.currentItem = 0
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both click handlers are attached again on every resume.
        mBinding?.publishIv?.onClick {
            PublishActivity.start(requireContext())
        }

        mBinding?.userIconRl?.onClick {
            // With exactly one pet there is nothing to switch to, so no popup opens; an empty list
            // still opens an empty popup.
            if (1 == petsList.size) {
                return@onClick
            }
            val view =
                layoutInflater.inflate(R.layout.health_avatar_chose_dialog_layout, null)

            // -2 is the wrap-content size for both width and height, and the final true makes the
            // popup focusable.
            val window = PopupWindow(view, -2, -2, true)
            // The popup is anchored below the avatar image, 15 dp down.
            mBinding?.headIv.let {
                window.showAsDropDown(it, 0, DisplayUtils.dpToPx(requireContext(), 15f))
            }

            val recyclerView: RecyclerView = view.findViewById(R.id.recyclerview)

            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            val adapter = AvatarAdapter(requireContext(), petsList)
            recyclerView.adapter = adapter

            // The adapter marks the entry whose deviceId matches the current pet.
            adapter.setAvatarBgStatus(currentPet?.deviceId)

            adapter.setOnClickItemListener(object : AvatarAdapter.OnClickItemListener {
                // Tapping the pet that is already current returns early and leaves the popup open.
                override fun getIndex(index: Int) {
                    if (currentPet?.deviceId == petsList[index].deviceId) {
                        return
                    }
                    currentPet = petsList[index]
                    // The device id is saved before the request at 236, so that
                    // setCurrentDeviceInfo matches against the newly chosen device.
                    MMKVManager.saveDeviceId(currentPet?.deviceId)

                    // Other observers of "change_device_live" receive the new device id. The
                    // selected pet must have a non-null deviceId, as the !! assertion throws
                    // otherwise.
                    LiveDataBus.with("change_device_live")
                        .postValue(currentPet?.deviceId!!)

                    // The refreshed result goes back through initData, which updates the avatar
                    // and rebuilds the tabs for the new pet.
                    mViewModel.getPetsList(MMKVManager.userId)//根据用户id 获取宠物列表
                    window.dismiss()
                }
            })

        }
    }

}
