/*
 * Shows the account page with the user profile header, a list of own and shared pets, the app
 * version status and entry points to other screens. Each time the fragment becomes visible it asks
 * MineViewModel for user info, the pets list and the latest app version. initData starts one
 * collector per result flow, sending successes to setInfoMessage, setDevicesList and
 * setUpgradeDialog and logging errors. Click handlers are attached in onResume, and the logout
 * dialog calls the view model, whose success result clears stored session values and starts the
 * splash screen. The isShowDialog flag, set by the update row and cleared by setUpgradeDialog,
 * decides whether a newer version opens the upgrade dialog or only shows the update indicator.
 */
package com.ixsaria.main.ui.mine

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.helper.AppHelper
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.DeviceInfoUtils
import com.ixsaria.glide.setUrlCircleBorder
import com.ixsaria.glide.setUrlCircleBorderRes
import com.ixsaria.main.adapter.MineDeviceListAdapter
import com.ixsaria.main.databinding.FragmentMineBinding
import com.ixsaria.main.dialog.DialogBuilder
import com.ixsaria.main.dialog.UpgradeDialog
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.bind_device.BindDeviceActivity
import com.ixsaria.main.ui.mine.common_problem.CommonProblemActivity
import com.ixsaria.main.ui.mine.feedback.FeedBackActivity
import com.ixsaria.main.ui.mine.message.MessagesActivity
import com.ixsaria.main.ui.mine.pet_info.PetInfoActivity
import com.ixsaria.main.ui.mine.set.SetActivity
import com.ixsaria.main.ui.mine.user_info.UserInfoActivity
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.AppVersionInfo
import com.ixsaria.network.model.CheckAppVersionEntity
import com.ixsaria.network.model.Pet
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.UserInfo

import kotlinx.coroutines.launch

/**
 * 我的
 */
class MineFragment : BaseMvvmFragment<FragmentMineBinding, MineViewModel>() {
    /**
     * Backing list handed to the adapter; setDevicesList rebuilds it with userPetList entries
     * first, then deviceShareList entries.
     */
    private val pets: MutableList<Pet> = mutableListOf()

    /**
     * Created in initAdapter from initView, so it exists before any pets result reaches
     * setDevicesList.
     */
    private lateinit var petsAdapter: MineDeviceListAdapter
    /**
     * Counts only userPetList entries from the last pets result; shared pets are not included.
     */
    private var mySelfDeviceNum = 0
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initAdapter()
    }

    private fun initAdapter() {
        val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(requireContext())
        petsAdapter = MineDeviceListAdapter(requireContext())

        getMBinding()?.addRv?.apply {
            layoutManager = linearLayoutManager
            adapter = petsAdapter
        }

        // Item taps open the pet detail screen; petId, deviceId and ownerUserId are asserted
        // non-null, while shareId, recipientUserId and the avatar fall back to empty strings.
        petsAdapter.onItemListener = {
            PetInfoActivity.start(
                requireContext(), it.petId!!, it.deviceId!!, it.ownerUserId!!,
                it.shareId ?: "", it.recipientUserId ?: "", it.petAvatarUrl ?: ""
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Manual update check: setting isShowDialog first means the resulting version result opens
        // the upgrade dialog again, even if one was already shown.
        getMBinding()?.updateRl?.onClick {
            isShowDialog = true
            mViewModel.checkAppVersion(CheckAppVersionEntity("Android"))

        }
        getMBinding()?.mineIconIv?.onClick {
            UserInfoActivity.start(requireContext())
        }
        getMBinding()?.addRl?.onClick {
            // With exactly 4 own pets the limit tip is shown instead of the bind screen; the count
            // comes from the most recent pets result.
            if (mySelfDeviceNum == 4) {
                val text = getString(R.string.best_add_pet_tips)
                ToastBlackUtil.show(text)
            } else {
                BindDeviceActivity.start(requireContext())
            }
        }
        getMBinding()?.messageRl?.onClick {
            MessagesActivity.start(
                requireContext()
            )
        }
        getMBinding()?.setRl?.onClick {
            SetActivity.start(
                requireContext()
            )
        }
        getMBinding()?.commonProblemRl?.onClick {
            CommonProblemActivity.start(
                requireContext()
            )
        }
        getMBinding()?.feedBackRl?.onClick {
            FeedBackActivity.start(
                requireContext()
            )
        }
        // Logout confirmation that can only be closed with its two buttons; the sure button sends
        // the stored token to logout, and the outcome arrives later through logoutDataResult.
        getMBinding()?.set4?.onClick {
            dialog = DialogBuilder(requireContext())
                .title(getString(R.string.notifyTitle))
                .message(
                    getString(R.string.log_off_tips_content_text)
                ).cancelText(getString(R.string.pets_cancel_text))
                .sureText(getString(R.string.logout_text))
                .setCancelable(false)
                .setSureOnClickListener {
                    mViewModel.logout(MMKVManager.getToken())
                    dialog?.dismiss()
                }
                .setCancelOnClickListener {
                    dialog?.dismiss()
                }.build()
            dialog?.show()
        }
    }

    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    var dialog: Dialog? = null
    override fun onFragmentVisible(isVisibleToUser: Boolean) {
        super.onFragmentVisible(isVisibleToUser)
        Log.d(TAG, "onFragmentVisible: isVisibleToUser:$isVisibleToUser")
        // Every gain of visibility refreshes all three requests; the automatic version check here
        // opens the dialog only while isShowDialog is still true.
        if (isVisibleToUser) {
            mViewModel.getUserInfo(MMKVManager.getUserId())
            mViewModel.getPetsList(MMKVManager.getUserId())
            mViewModel.checkAppVersion(CheckAppVersionEntity("Android"))
            // The label is the app_version_text string followed directly by the installed version
            // name.
            getMBinding()?.updateTv?.text =
                getString(R.string.app_version_text) + DeviceInfoUtils.getLocalVersionName(
                    requireContext()
                )
        }
    }

    override fun initData() {
        super.initData()
        // Each flow gets its own coroutine because collect suspends for as long as the flow keeps
        // emitting; a null value means no result yet and is ignored.
        lifecycleScope.launch {
            mViewModel.logoutDataResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=${result.data}")
                        // Token, device id, pet id, registration id and refresh token are
                        // overwritten with empty strings before the splash screen is started.
                        MMKVManager.saveToken("")
                        MMKVManager.saveDeviceId("")
                        MMKVManager.savePetId("")
                        MMKVManager.saveRegistrationId("")
                        MMKVManager.saveRefreshToken("")
                        SplashActivity.start(requireContext())
                    }

                    is Result.Error -> {
                        Log.d(TAG, "initData: ${result.message}")
                    }

                    null -> {}
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.userInfoResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=${result.data}")
                        setInfoMessage(result.data)
                    }

                    is Result.Error -> {
                        Log.d(TAG, "initData: ${result.message}")
                    }

                    null -> {}
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.petsResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=${result.data}")
                        setDevicesList(result.data)
                    }

                    is Result.Error -> {
                        Log.d(TAG, "initData: ${result.message}")
                    }

                    null -> {}
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.appVersionInfoResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=${result.data}")
                        setUpgradeDialog(result.data)
                    }

                    is Result.Error -> {
                        Log.d(TAG, "initData: ${result.message}")
                    }

                    null -> {}
                }
            }
        }
    }

    /**
     * Starts true, so the first version result reporting a newer build shows the dialog; it
     * becomes false once a dialog is shown and true again only through the update row click.
     */
    private var isShowDialog = true

    /**
     * Compares the server versionCode with the installed one. For example, installed 5 and server
     * 6 shows the indicator and, if isShowDialog is set, the dialog. Server 5 hides the indicator.
     */
    private fun setUpgradeDialog(data: AppVersionInfo) {
        val newVersionCode = data.versionCode!!
        val currentVersionCode = getVersionCode()
        Log.d(
            TAG,
            "setUpgradeDialog: newVersionCode=$newVersionCode,currentVersionCode=${currentVersionCode},isShowDialog=${isShowDialog}"
        )
        if (currentVersionCode < newVersionCode) {
            getMBinding()?.updatingLogo?.visibility = View.VISIBLE
            getMBinding()?.updatingText?.visibility = View.VISIBLE
            if (isShowDialog){
                Log.d(TAG, "setUpgradeDialog: 显示升级弹窗")
                val upgradeDialog = UpgradeDialog(requireContext(), data)
                upgradeDialog.setOnSelectClickListener(object : UpgradeDialog.OnSelectListener {
                    override fun onUpgrade() {
                        //去更新
                        val serviceArea = MMKVManager.getServiceArea()
                        // Picks the download page by the stored service area: "cn", "en" and "us"
                        // each have their own page, and any other value uses the same page as
                        // "en".
                        val url = when (serviceArea) {
                            "cn" -> {
                                "https://cn.app-download.example/app/d?t=g"
                            }

                            "en" -> {
                                "https://en.app-download.example/app/d?t=g"
                            }

                            "us" -> {
                                "https://us.app-download.example/app/d?t=g"
                            }

                            else -> "https://en.app-download.example/app/d?t=g"
                        }
                        openUrl(url)
                    }
                })
                upgradeDialog.show()
                // Cleared after showing, so later automatic checks only update the indicator.
                isShowDialog = false
            }
        } else {
            getMBinding()?.updatingLogo?.visibility = View.GONE
            getMBinding()?.updatingText?.visibility = View.GONE
        }
    }

    /**
     * Opens the link in any app that handles ACTION_VIEW; the resolveActivity check keeps an
     * unhandled intent from being started and shows a toast instead.
     */
    fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        } else {
            val text = getString(R.string.no_found_llq)
            ToastBlackUtil.show(text)
        }
    }

    /**
     * Rebuilds the adapter list by clearing pets and copying each own pet and then each shared pet
     * into a new Pet. A null entry still yields a Pet whose fields are all null. For example, 2
     * own and 1 shared pet give the adapter 3 items and set mySelfDeviceNum to 2.
     */
    private fun setDevicesList(petsList: PetsList) {
        pets.clear()
        petsList.userPetList?.forEach {
            pets.add(
                Pet(
                    petColor = it?.petColor,
                    petId = it?.petId,
                    petName = it?.petName,
                    petAvatarUrl = it?.petAvatarUrl,
                    petBreed = it?.petBreed,
                    petAge = it?.petAge,
                    petWeight = it?.petWeight,
                    petType = it?.petType,
                    isNeutered = it?.isNeutered,
                    petGender = it?.petGender,
                    ownerUserId = it?.ownerUserId,
                    birthDate = it?.birthDate,
                    deviceId = it?.deviceId,
                    petAddress = it?.petAddress,
                    shareId = it?.shareId
                )
            )
        }

        // Taken from userPetList alone so the add-row limit counts only the user's own pets.
        mySelfDeviceNum = petsList.userPetList?.size ?: 0
        Log.d(TAG, "setDevicesList: mySelfDeviceNum=$mySelfDeviceNum")
        // Shared entries copy the same fields as own pets except petAge, plus recipientUserId.
        petsList.deviceShareList?.forEach {
            pets.add(
                Pet(
                    petColor = it?.petColor,
                    petId = it?.petId,
                    petName = it?.petName,
                    petAvatarUrl = it?.petAvatarUrl,
                    petBreed = it?.petBreed,
                    petWeight = it?.petWeight,
                    petType = it?.petType,
                    isNeutered = it?.isNeutered,
                    petGender = it?.petGender,
                    ownerUserId = it?.ownerUserId,
                    birthDate = it?.birthDate,
                    deviceId = it?.deviceId,
                    petAddress = it?.petAddress,
                    shareId = it?.shareId,
                    recipientUserId = it?.recipientUserId
                )
            )
        }


        // The adapter receives the same list instance on every refresh.
        petsAdapter.setData(pets)
    }

    private fun setInfoMessage(userInfo: UserInfo) {
        // Both a null and an empty avatar URL fall back to the default icon.
        if (userInfo.userAvatarUrl?.isNotEmpty() == true) {
            getMBinding()?.mineIconIv?.setUrlCircleBorder(
                userInfo.userAvatarUrl!!,
                0f, 0
            )
        } else {
            getMBinding()?.mineIconIv?.setUrlCircleBorderRes(
                com.ixsaria.main.R.mipmap.default_user_icon,
                0f, 0
            )
        }
        getMBinding()?.mineNameTv?.text = userInfo.name
        getMBinding()?.mineLikeTv?.text = userInfo.likesCount.toString()
        getMBinding()?.mineFriendTv?.text = userInfo.followerCount.toString()

        // A count above zero shows the badge with the number and posts 1 on
        // "refresh_red_point_see". Otherwise the badge is hidden and 0 is posted, so observers
        // always receive the current state.
        if (userInfo.unreadNoticeCount!! > 0) {
            getMBinding()?.unreadTv?.visibility = View.VISIBLE
            getMBinding()?.unreadTv?.text = userInfo.unreadNoticeCount.toString()
            LiveDataBus.with("refresh_red_point_see").postValue(1)
        } else {
            getMBinding()?.unreadTv?.visibility = View.GONE
            LiveDataBus.with("refresh_red_point_see").postValue(0)
        }
    }


    /**
     * 获取VersionCode
     */
    fun getVersionCode(): Int {
        // Reads the installed package's version, using longVersionCode on API 28 and later and
        // versionCode before that.
        return try {
            val packageInfo: PackageInfo =
                AppHelper.application.packageManager.getPackageInfo(
                    AppHelper.application.packageName, 0
                )
            val versionCode: Int
            val longCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
            // toInt keeps only the low 32 bits of the long code.
            versionCode = longCode.toInt()
            versionCode
        } catch (exception: Exception) {
            Log.d("获取当前App的版本号", "获取版本号失败: ")
            // Any exception yields 1, so a server versionCode above 1 then counts as newer.
            1
        }

    }
}
