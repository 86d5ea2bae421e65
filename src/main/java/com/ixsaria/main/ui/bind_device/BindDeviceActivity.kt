/*
 * Runs the screen that registers a pet and binds it to a device, and on opening also walks the
 * user through pending device-share invitations one dialog at a time. Form choices live in
 * activity fields (tab, sex, color, birthday, uploaded photo URL), while device id, kind and
 * weight are read back from MMKV on every resume and cleared on destroy. A chosen or captured
 * photo is compressed, previewed and uploaded, and the URL the server returns goes into the
 * registration request. Submitting validates the form, registers the pet, then fetches the
 * device's info by id and, on success, opens GuideActivity and finishes. Every view-model result
 * arrives through a flow collected in initData.
 */
package com.ixsaria.main.ui.bind_device

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.ixsaria.common.model.PetRegisterEntity
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.interfaces.IApplicationStatus
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrlCircleBorder
import com.ixsaria.glide.setUrlCircleBorderRes
import com.ixsaria.main.MainActivity
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ActivityBindDeviceBinding
import com.ixsaria.main.dialog.ChoseAvatarDialog
import com.ixsaria.main.dialog.DialogBuilder
import com.ixsaria.main.dialog.ShareDialogBuilder
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.ui.bind_device.guide.GuideActivity
import com.ixsaria.main.ui.bind_device.kind.KindActivity
import com.ixsaria.main.ui.bind_device.scan.ScanActivity
import com.ixsaria.main.ui.bind_device.viewmodel.BindDeviceViewModel
import com.ixsaria.main.ui.bind_device.weight.ChoseWeightActivity
import com.ixsaria.main.utils.ImageCompressor
import com.ixsaria.main.utils.PermissionManager
import com.ixsaria.main.utils.PermissionTopTipManagerUtils
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.ShareDeviceBean
import com.ixsaria.network.model.ShareStatusEntity
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import com.ixsaria.common.R as CommonR
import com.ixsaria.framework.R as FrameworkR

/**
 * Result collectors are started once in initData, but click and change listeners are attached in
 * onResume, which runs again on every return to this screen.
 */
class BindDeviceActivity : BaseMvvmActivity<ActivityBindDeviceBinding, BindDeviceViewModel>() {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * both places must use this same value.
     */
    private val CAMERA_PERMISSION_REQUEST_CODE = 100

    companion object {
        /**
         * Starts the screen without any extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, BindDeviceActivity::class.java))
        }
    }


    private var isForm: String? = ""
    private var permissionManager: PermissionManager? = null
    private var imageCompressor: ImageCompressor? = null
    var slideDialog: ChoseAvatarDialog? = null
    /**
     * Path of the latest compressed image, shown as the avatar preview before its upload finishes.
     */
    private var localPathAvatarImg = ""
    /**
     * Server URL of the last uploaded avatar; it stays empty until an upload succeeds, and
     * whatever it holds at submit time is sent as petPhoto.
     */
    var upLoadSuccessImgUrl = ""
    /**
     * Avatar background color, sent as photoBackgroundColor; its initial value matches the one
     * applied in initView and the first radio option.
     */
    private var isChoseColor: String = "#24E459"
    /**
     * Pet type flag: "1" selects the dog tab and "2" the cat tab; it is sent as petType and passed
     * to the kind and weight pickers.
     */
    private var isTab: String = "1"
    var pvTime: TimePickerView? = null
    /**
     * Sex flag: "1" for rbBoy and "2" for rbGirl; it is sent as petSex.
     */
    private var isSexTab: String = "1"
    /**
     * Full yyyy-MM-dd HH:mm:ss string from the picker, sent as birthday, while birthdayTv shows
     * only the date part.
     */
    private var petBirthday = ""
    private var petKind = ""

    /**
     * Shared with showDateDialog, which overwrites all three with the picker's initial day and its
     * start and end limits.
     */
    var selectedDate: Calendar = Calendar.getInstance()
    var startDate: Calendar = Calendar.getInstance()
    var endDate: Calendar = Calendar.getInstance()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(FrameworkR.color.status_bar_color))
        isForm = intent?.getStringExtra("isForm")
        permissionManager = PermissionManager.getInstance()
        // Compressed images are held to at most 512 by 512 at quality 80 before upload; the
        // compressor is used with !! later, so it must be built here before any photo flow starts.
        imageCompressor = ImageCompressor.Builder(this)
            .setMaxWidth(512)
            .setMaxHeight(512)
            .setQuality(80)
            .build()

        slideDialog = ChoseAvatarDialog()
        // Until a photo is chosen, the avatar shows the default pet icon over the initial color
        // background.
        setUrlCircleBorderRes(mBinding.userIconIv, R.mipmap.pets_default_icon, 0f, 0)
        mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg("#24E459")
        initTab()
        initSexTab()
        // The picker is built once here and only shown later from the birthday field.
        showDateDialog()
    }

    /**
     * Applies isSexTab to both buttons: the selected one gets the check background and white text,
     * the other the normal background and black text.
     */
    private fun initSexTab() {
        if ("1" == isSexTab) {
            mBinding.rbBoy.background = getDrawable(R.drawable.pets_sex_rb_check_bg_shape)
        } else {
            mBinding.rbBoy.background = getDrawable(R.drawable.pets_sex_rb_normal_bg_shape)
        }
        if ("1" == isSexTab) mBinding.rbBoy.setTextColor(Color.WHITE) else mBinding.rbBoy.setTextColor(Color.BLACK)
        if ("2" == isSexTab) {
            mBinding.rbGirl.background = getDrawable(R.drawable.pets_sex_rb_check_bg_shape)
        } else {
            mBinding.rbGirl.background = getDrawable(R.drawable.pets_sex_rb_normal_bg_shape)
        }
        if ("2" == isSexTab) mBinding.rbGirl.setTextColor(Color.WHITE) else mBinding.rbGirl.setTextColor(
            Color.BLACK
        )
    }

    /**
     * Styles the dog and cat tabs from isTab and shows only the active tab's underline view; with
     * isTab "2", dogView is GONE and catView is VISIBLE.
     */
    private fun initTab() {
        if ("1" == isTab) {
            mBinding.dogTv.background = getDrawable(R.drawable.pets_info_tab_shape)
        } else {
            mBinding.dogTv.background = getDrawable(R.drawable.pets_info_no_shape)
        }
        if ("1" == isTab) mBinding.dogView.visibility = View.VISIBLE else mBinding.dogView.visibility =
            View.GONE

        if ("2" == isTab) {
            mBinding.catTv.background = getDrawable(R.drawable.pets_info_tab_shape)
        } else {
            mBinding.catTv.background = getDrawable(R.drawable.pets_info_no_shape)
        }
        if ("2" == isTab) mBinding.catView.visibility = View.VISIBLE else mBinding.catView.visibility =
            View.GONE

    }

    /**
     * Queue of pending share invitations and the index of the one whose dialog is open; they are
     * shown one after another, never all at once.
     */
    private var shareDeviceList: MutableList<ShareDeviceBean> = mutableListOf()
    private var currentDialogIndex: Int = 0
    /**
     * A null list is ignored; otherwise the queue is replaced and the walk restarts at index 0, so
     * a new result drops any invitations not yet answered.
     */
    internal fun resetShareDeviceList(data: List<ShareDeviceBean>?) {
        data?.let {
            currentDialogIndex = 0
            shareDeviceList.clear()
            shareDeviceList.addAll(data)
            startForDialog()
        }
    }

    /**
     * 从头开始显示弹窗
     */
    private fun startForDialog() {
        // Each answer advances currentDialogIndex and calls back here, so with three invitations
        // the dialogs for indices 0, 1 and 2 show in turn and the fourth call clears the list.
        if (currentDialogIndex < shareDeviceList.size) {
            val shareDeviceBean = shareDeviceList[currentDialogIndex]
            showShareDeviceDialog(shareDeviceBean)
        } else {
            // 所有弹窗处理完毕
            shareDeviceList.clear()
        }
    }

    /**
     * 显示分享设备弹窗
     */
    fun showShareDeviceDialog(shareDeviceBean: ShareDeviceBean) {
        // The message wraps the sharer's name and the pet name in fixed string resources; a null
        // userInfo or petInfo appends the text "null".
        val messages = StringBuilder()
        messages.append(getString(FrameworkR.string.user_text))
            .append(shareDeviceBean.userInfo?.name)
            .append(getString(FrameworkR.string.do_text))
            .append(shareDeviceBean.petInfo?.petName)
            .append(getString(FrameworkR.string.share_text))
        // The dialog is not cancelable, so the queue only moves on when one of the two buttons is
        // pressed.
        ShareDialogBuilder(this)
            .title(getString(FrameworkR.string.notifyTitle))
            .message(messages.toString())
            .cancelText(getString(FrameworkR.string.reject_text))
            .sureText(getString(FrameworkR.string.agree_text))
            .setCancelable(false)
            .setSureOnClickListener {
                // Agreeing sends shareStatus "2" with the share id as shareId; the outcome
                // arrives later in setSharingStatusResult.
                mViewModel.setSharingStatus(
                    ShareStatusEntity(
                        shareId = shareDeviceBean.shareId,
                        deviceId = shareDeviceBean.deviceId,
                        ownerUserId = shareDeviceBean.userInfo?.userId,
                        recipientUserId = shareDeviceBean.recipientUserId,
                        shareStatus = "2"
                    )
                )
                // The next dialog opens right away, without waiting for the status request to
                // finish.
                currentDialogIndex++
                startForDialog()
            }
            .setCancelOnClickListener {
                // Rejecting sends the same fields with shareStatus "3".
                mViewModel.setSharingStatus(
                    ShareStatusEntity(
                        shareId = shareDeviceBean.shareId,
                        deviceId = shareDeviceBean.deviceId,
                        ownerUserId = shareDeviceBean.userInfo?.userId,
                        recipientUserId = shareDeviceBean.recipientUserId,
                        shareStatus = "3"
                    )
                )
                currentDialogIndex++
                startForDialog()
            }
            .build().show()

    }

    /**
     * Each lifecycleScope.launch below collects one view-model result flow for the activity's
     * lifetime; a null emission is skipped in every collector.
     */
    override fun initData() {
        super.initData()


        // The list is fetched only when no invitations are queued, for the current user id with
        // the argument "1".
        if (shareDeviceList.isEmpty()) {
            mViewModel.getRecipientShareList(MMKVManager.userId, "1")
        }
        // Successful list results feed the dialog queue; errors are only logged.
        lifecycleScope.launch {
            mViewModel.shareListResultLiveData.collect {
                it?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: 收到的分享设备列表=${it.data}")
                            resetShareDeviceList(it.data)
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData333: ${it.message}")
                        }
                    }
                }
            }
        }
        // After each accepted or rejected share, a "share_pet_notice" event is posted for other
        // observers.
        lifecycleScope.launch {
            mViewModel.setSharingStatusResult.collect {
                it?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: 拒绝或接受=${it.data}")
                            //发送消息
                            LiveDataBus.with("share_pet_notice").postValue("add")
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData333: ${it.message}")
                        }
                    }
                }
            }
        }
        // 观察上传图片
        lifecycleScope.launch {
            // Loading was shown just before uploadFile, so it is dismissed on every emission,
            // success or not.
            mViewModel.loadFileResult.collect {
                dismissLoading()
                it?.let {
                    when (it) {
                        is Result.Success -> {
                            // Kept for the next submit; an error leaves the previous URL in place.
                            upLoadSuccessImgUrl = it.data.url
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Registration is the first of two requests; loading stays on after success and is
            // dismissed by the device-info collector.
            mViewModel.petRegisterResult.collect {
                it?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: ${it.data}")
                            LiveDataBus.with("DeviceListChange").postValue("add")
                            // The device id is read again from devicesTv, the same field that was
                            // validated and sent with the registration.
                            val deviceId = mBinding.devicesTv.text.toString()
                            mViewModel.getDeviceInfoFormId(deviceId)
                        }

                        is Result.Error -> {
                            // On failure the chain stops here, so loading must be dismissed in
                            // this branch; the message is force-unwrapped for the toast.
                            dismissLoading()
                            ToastBlackUtil.show(it.message!!)
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.getDeviceInfoDataResult.collect {
                // Ends the loading started at submit, whatever the device lookup returns.
                dismissLoading()
                it?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")//成功后跳转
                            ToastBlackUtil.show(getString(FrameworkR.string.binding_success_text))
                            LiveDataBus.with("refresh_device_list")
                                .postValue("add")//刷新列表
                            val name = mBinding.nameEdt.text.toString()
                            // deviceId and productId are force-unwrapped, so a success without
                            // either one throws; the pet name is passed along, and finish removes
                            // this form from the back stack.
                            GuideActivity.start(
                                this@BindDeviceActivity,
                                it.data?.deviceId!!,
                                it.data?.productId!!,
                                name
                            )
                            finish()
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs on first show and on every return from another screen, so the stored values read below
     * are refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        // Back finishes this screen when the main screen is reported visible, and otherwise starts
        // MainActivity.
        mBinding.returnIv.onClick {
            if (isMainActivityVisible()) {
                finish()
            } else {
                MainActivity.start(this@BindDeviceActivity)
            }

        }
        //回填
        val deviceId = MMKVManager.scanOrInputDeviceId
        // An empty stored value leaves its field as it is, so text already shown is not wiped on
        // resume.
        if (deviceId.isNotEmpty()) mBinding.devicesTv.text = deviceId
        val chosePetKind = MMKVManager.chosePetKind
        if (chosePetKind.isNotEmpty()) mBinding.kindTv.text = chosePetKind
        val chosePetWeight = MMKVManager.chosePetWeight
        if (chosePetWeight.isNotEmpty()) mBinding.weightTv.text = chosePetWeight
        mBinding.userIconIv.onClick {
            showPhotoDialog()
        }
        // Tapping the active tab does nothing; switching clears kind and weight both in storage
        // and on screen, because both were picked for the other pet type.
        mBinding.dogTv.onClick {
            if ("1" == isTab) {
                return@onClick
            }
            isTab = "1"
            initTab()
            //清空宠物种类和体重
            MMKVManager.saveChosePetKind("")
            MMKVManager.saveChosePetWeight("")
            mBinding.kindTv.text = ""
            mBinding.weightTv.text = ""
        }
        mBinding.catTv.onClick {
            if ("2" == isTab) return@onClick
            isTab = "2"
            initTab()
            //清空宠物种类和体重
            MMKVManager.saveChosePetKind("")
            MMKVManager.saveChosePetWeight("")
            mBinding.kindTv.text = ""
            mBinding.weightTv.text = ""
        }
        mBinding.scanIvv.onClick {
            checkAndRequestCameraPermission()
        }
        // Each option stores its color and repaints the avatar background at once.
        mBinding.colorRg.setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                mBinding.oneRb.id -> {
                    isChoseColor = "#24E459"
                    mBinding.userIconRl.background =
                        SetAvatarColorUtils.getDrawableBg(isChoseColor)
                }

                mBinding.twoRb.id -> {
                    isChoseColor = "#009FFD"
                    mBinding.userIconRl.background =
                        SetAvatarColorUtils.getDrawableBg(isChoseColor)
                }

                mBinding.threeRb.id -> {
                    isChoseColor = "#EFC71B"
                    mBinding.userIconRl.background =
                        SetAvatarColorUtils.getDrawableBg(isChoseColor)
                }

                mBinding.fourRb.id -> {
                    isChoseColor = "#F7344D"
                    mBinding.userIconRl.background =
                        SetAvatarColorUtils.getDrawableBg(isChoseColor)
                }

                mBinding.fiveRb.id -> {
                    isChoseColor = "#B930C4"
                    mBinding.userIconRl.background =
                        SetAvatarColorUtils.getDrawableBg(isChoseColor)
                }

                mBinding.sixRb.id -> {
                    isChoseColor = "#E54DB1"
                    mBinding.userIconRl.background =
                        SetAvatarColorUtils.getDrawableBg(isChoseColor)
                }
            }
        }
        // The kind list is opened for the current pet type.
        mBinding.kindTv.onClick {
            KindActivity.start(this@BindDeviceActivity, isTab)
        }
        mBinding.birthdayTv.onClick {
            hideKeyboard()
            pvTime?.show()
        }
        // Weight needs a kind first; the current weight is passed along with the type and kind.
        mBinding.weightTv.onClick {
            val kind = mBinding.kindTv.text.toString()
            val weight = mBinding.weightTv.text.toString()
            if (kind.isEmpty()) {
                ToastBlackUtil.show(getString(FrameworkR.string.pets_kind_hint_text))
                return@onClick
            }
            ChoseWeightActivity.start(this@BindDeviceActivity, isTab, kind, weight)
        }
        // The keyboard is hidden first; re-checking the sex that is already selected is ignored.
        mBinding.sexRg.setOnCheckedChangeListener { radioGroup, checkedId ->
            hideKeyboard()
            when (checkedId) {
                mBinding.rbBoy.id -> {
                    if ("1" == isSexTab) return@setOnCheckedChangeListener
                    isSexTab = "1"
                    initSexTab()
                }

                mBinding.rbGirl.id -> {
                    if ("2" == isSexTab) return@setOnCheckedChangeListener
                    isSexTab = "2"
                    initSexTab()
                }
            }
        }
        // Fields are checked in the order name, kind, weight, birthday, device id, and the first
        // empty one shows its toast and stops the submit; the address may be empty.
        mBinding.bindingDeviceBtn.onClick {
            //提交完成
            val name = mBinding.nameEdt.text.toString()
            if (name.isEmpty()) {
                ToastBlackUtil.show(getString(FrameworkR.string.input_pet_name_text))
                return@onClick
            }
            val kind = mBinding.kindTv.text.toString()
            if (kind.isEmpty()) {
                ToastBlackUtil.show(getString(FrameworkR.string.register_kind_input))
                return@onClick
            }
            val weight = mBinding.weightTv.text.toString()
            if (weight.isEmpty()) {
                ToastBlackUtil.show(getString(FrameworkR.string.pets_weight_hint_text))
                return@onClick
            }
            val birthday =
                mBinding.birthdayTv.text.toString()
            if (birthday.isEmpty()) {
                ToastBlackUtil.show(getString(FrameworkR.string.pets_birthday_hint_text))
                return@onClick
            }
            val deviceId = mBinding.devicesTv.text.toString()
            if (deviceId.isEmpty()) {
                ToastBlackUtil.show(getString(FrameworkR.string.device_code_hint_text))
                return@onClick
            }
            val pickupAddress = mBinding.addressEdt.text.toString()
            //注册宠物
            showLoading()
            // The birthday sent is petBirthday, the full time string, not the date text checked
            // above.
            mViewModel.petRegister(
                PetRegisterEntity(
                    petColor = isChoseColor,
                    petName = name,
                    petAvatarUrl = upLoadSuccessImgUrl,
                    petBreed = kind,
                    petWeight = weight,
                    petType = isTab,
                    petGender = isSexTab,
                    ownerUserId = MMKVManager.userId,
                    birthDate = petBirthday,
                    deviceId = deviceId,
                    petAddress = pickupAddress
                )
            )
        }
    }

    /**
     * Does nothing when no view has focus; the focused view's window token tells the input manager
     * which keyboard to close.
     */
    fun hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * 检查并请求相机权限
     */
    private fun checkAndRequestCameraPermission() {
        // 检查是否已经拥有相机权限
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // 已经拥有权限，直接跳转到扫码页面
            PermissionTopTipManagerUtils.getInstance().dismissAll()
            // Any top tips are cleared before leaving for the scanner.
            startActivity(Intent(this, ScanActivity::class.java))
        } else {
            // When the system says a rationale should be shown, a top tip explains the camera use
            // while the request is made; the request is made in both cases.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.CAMERA
                )
            ) {
                PermissionTopTipManagerUtils.getInstance()
                    .showFromBroadcast(
                        this, getString(FrameworkR.string.permission_camera_text),
                        getString(FrameworkR.string.permission_camera_content_text),
                        100 * 60 * 1000L
                    )
            }
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_REQUEST_CODE
            )
        }
    }


    /**
     * Only the camera request code is handled here; other codes go to super alone.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            CAMERA_PERMISSION_REQUEST_CODE -> {
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PermissionTopTipManagerUtils.getInstance().dismissAll()
                    // 权限被授予，跳转到扫码页面
                    startActivity(Intent(this, ScanActivity::class.java))
                } else {
                    // 权限被拒绝
                    PermissionTopTipManagerUtils.getInstance().dismissAll()
                    // Every denial shows this toast; when the system then reports no rationale, it
                    // will not prompt again, so the settings dialog is offered.
                    ToastBlackUtil.show(
                        getString(FrameworkR.string.camera_denied)
                    )

                    // 检查是否永久拒绝
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.CAMERA
                        )
                    ) {
                        // 用户勾选了"不再询问"，引导去设置页面
                        showPermissionDeniedDialog(getString(FrameworkR.string.camera))
                    }
                }
            }
        }
    }


    // 头像修改部分
    fun showPhotoDialog() {
        // The avatar dialog is created again if it is null, and its callback reports 1 for camera
        // or 2 for album.
        if (slideDialog == null) slideDialog = ChoseAvatarDialog()
        slideDialog?.showDialog(supportFragmentManager, object : (Int) -> Unit {
            override fun invoke(result: Int) {
                when (result) {
                    1 -> {
                        // The camera path asks PermissionManager for group 1003; the dialog is
                        // dismissed on either outcome, and only a permanent denial leads to the
                        // settings dialog.
                        permissionManager?.requestPermission(
                            this@BindDeviceActivity,
                            1003,
                            object : PermissionManager.PermissionCallback {
                                override fun onPermissionGranted(permissionGroup: Int) {
                                    slideDialog?.dismiss()
                                    // 权限授予后拍照
                                    takePhoto()
                                }

                                override fun onPermissionDenied(
                                    permissionGroup: Int,
                                    permanentlyDenied: Boolean
                                ) {
                                    slideDialog?.dismiss()
                                    if (permanentlyDenied) {
                                        showPermissionDeniedDialog(getString(FrameworkR.string.camera))
                                    } else {
                                        ToastBlackUtil.show(
                                            getString(FrameworkR.string.camera_denied)
                                        )
                                    }
                                }

                            }
                        )
                    }

                    // The album path opens the picker straight away, without a permission request.
                    2 -> {
                        slideDialog!!.dismiss()
                        openAlbum()
                    }
                }
            }
        })
    }

    /**
     * 相册回调
     */
    var pickMedia: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
            if (uri != null) {
                // The launcher is registered as a field initializer because
                // registerForActivityResult must be called before the activity is started; a null
                // uri means nothing was picked.
                Log.d("PhotoPicker", "Selected URI: $uri")
                compressSingleImage(uri)
            } else {
                Log.d("PhotoPicker", "No media selected")
            }
        }

    /**
     * 打开相机拍照
     */
    internal fun takePhoto() {
        // Only the first captured item is used; its realPath is turned into a file Uri so it goes
        // through the same compression as album picks, and cancel does nothing.
        PictureSelector.create(this).openCamera(SelectMimeType.ofImage())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (!result.isNullOrEmpty()) {
                        val media = result[0]
                        val path: String =
                            media.realPath
                        compressSingleImage(Uri.fromFile(File(path)))
                    }
                }

                override fun onCancel() {
                    //取消
                }

            })
    }

    /**
     * Every compressed result is previewed and uploaded at once, so one input gives one upload; a
     * compression error is logged and shown, and the avatar keeps its old image.
     */
    private fun compressSingleImage(uri: Uri) {
        imageCompressor!!.compressSingleImage(uri, object : ImageCompressor.OnCompressListener {
            override fun onSuccess(results: MutableList<ImageCompressor.CompressedResult>) {
                results.forEach { result ->
                    Log.d("Compress", "压缩后路径: ${result.filePath}")
                    Log.d("Compress", "文件大小: ${result.fileSizeString}")
                    // The preview uses the local file, so it changes before the server confirms
                    // the upload.
                    localPathAvatarImg = result.filePath
                    setUrlCircleBorder(mBinding.userIconIv, localPathAvatarImg, 0f, 0)
                    // The file is sent as a multipart part named "file", carrying its own file
                    // name.
                    val file = File(localPathAvatarImg)
                    // 创建RequestBody
                    val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
                    // 创建MultipartBody.Part
                    val bodyFile = MultipartBody.Part.createFormData("file", file.name, requestFile)
                    // Paired with dismissLoading in the loadFileResult collector.
                    showLoading()
                    mViewModel.uploadFile(bodyFile)
                }
            }

            override fun onError(error: String) {
                Log.d("compressSingleImage", "onError: ")
                ToastBlackUtil.show(getString(FrameworkR.string.operation_failed_tips))
            }
        })
    }

    /**
     * Asks the system photo picker for images only; the result goes to the pickMedia callback.
     */
    fun openAlbum() {
        // PickVisualMediaRequest
        pickMedia.launch(
            PickVisualMediaRequest.Builder()
                .setMediaType(
                    ActivityResultContracts.PickVisualMedia.ImageOnly
                )
                .build()
        )
    }


    /**
     * Settings dialog, built on first use and reused afterwards.
     */
    private var dialog: Dialog? = null

    /**
     * 权限被拒绝弹窗
     */
    internal fun showPermissionDeniedDialog(permissionName: String) {
        // Keeps a second call from reopening a dialog that is already visible.
        if (dialog?.isShowing == true) {
            return
        }

        // Because the dialog is built only on the first call, its message keeps the permission
        // name passed then.
        if (dialog == null) {
            dialog = DialogBuilder(this)
                .title(getString(FrameworkR.string.permission_forver_denied))
                .message("${permissionName}${getString(FrameworkR.string.permission_shuo_ming)}")
                .cancelText(getString(FrameworkR.string.pets_cancel_text))
                .sureText(getString(FrameworkR.string.go_settings))
                .setCancelable(false)
                .setSureOnClickListener {
                    permissionManager?.navigateToAppSettings(this)
                }
                .setCancelOnClickListener {
                    dialog?.dismiss()
                }
                .build()
        }
        // Cancel dismisses the dialog; the settings button leaves it in place.
        dialog?.show()
    }

    /**
     * Builds the birthday wheel once, allowing days from January 1 twenty years back up to today
     * and opening on today; for a current year Y, the earliest choice is January 1 of Y minus 20.
     */
    fun showDateDialog() {
        val calendar: Calendar = Calendar.getInstance() // 获取系统的日历
        val year: Int = calendar.get(Calendar.YEAR) // 年
        val month: Int = calendar.get(Calendar.MONTH) // 月
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH) // 日
        //设置起始日期
        startDate.set(year - 20, 0, 1)
        // 设置当前日期
        selectedDate.set(year, month, day)
        //设置截止日期
        endDate.set(year, month, day)
        //选择器
        pvTime = TimePickerBuilder(
            this
        ) { date, v ->
            petBirthday = getTime(date)
            // Confirming sets both fields; the displayed text is the part before the first space,
            // which is the yyyy-MM-dd portion.
            mBinding.birthdayTv.text = getTime(date).split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0]
        }
            .setDate(selectedDate)//系统时间
            .setRangDate(startDate, endDate) //设置日期范围
            .setContentTextSize(18)
            .setTextColorCenter(resources.getColor(FrameworkR.color.white))
            .setTimeSelectChangeListener {
                // Scrolling the wheel already updates both fields, so a value stays set even when
                // the picker is later cancelled.
                petBirthday = getTime(it)
                mBinding.birthdayTv.text =
                    getTime(it).split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[0]
            }.setLabel("", "", "", "", "", "")
            .setType(booleanArrayOf(true, true, true, false, false, false))//显示的类型
            .isDialog(false) //是否显示为对话框样式
            .addOnCancelClickListener { v: View? -> Log.i("pvTime", "onCancelClickListener") }.setBgColor(
                resources.getColor(
                    CommonR.color.transparent
                )
            ).setItemVisibleCount(9)
            .setLineSpacingMultiplier(2.0f) // 增大项之间的间隔
            .isAlphaGradient(true) // 开启 Alpha 渐变，增强可读性
            .setTitleColor(resources.getColor(CommonR.color.color_999999)).setTextColorOut(
                resources.getColor(FrameworkR.color.white)
            ).setDividerColor(resources.getColor(CommonR.color.transparent))
            .setLayoutRes(R.layout.custom_pick_time_layout) { v ->
                val tvTitle = v.findViewById<TextView>(R.id.title_tv)
                // The custom layout supplies its own buttons: finish calls returnData, which fires
                // the select callback above, then dismisses, while cancel only dismisses.
                tvTitle.setText(FrameworkR.string.date_text)
                // ----完成
                val tvFinish = v.findViewById<TextView>(R.id.tv_finish)
                tvFinish.setText(FrameworkR.string.pets_save_text)
                tvFinish.setOnClickListener { v ->
                    pvTime!!.returnData()
                    pvTime!!.dismiss()
                }
                // ----取消
                val ivCancel = v.findViewById<TextView>(R.id.iv_cancel)
                ivCancel.setText(FrameworkR.string.pets_cancel_text)
                ivCancel.setOnClickListener { v -> pvTime!!.dismiss() }
            }
            .build()
        // If the picker exposes a dialog, it is stretched to full width and anchored at the bottom
        // with the bottom dialog animation and a 0.3 dim.
        pvTime!!.dialog?.apply {
            // 关键：设置 Dialog 宽度为全屏
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, // 宽度全屏
                FrameLayout.LayoutParams.WRAP_CONTENT, // 高度自适应
                Gravity.BOTTOM // 底部显示
            )
            // 设置边距为0，确保真正全屏
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0

            pvTime!!.dialogContainerLayout.layoutParams = layoutParams
            (window)?.let { window ->
                window.setWindowAnimations(R.style.BottomDialogStyle)
                window.setGravity(Gravity.BOTTOM)
                window.setDimAmount(0.3f) // 背景透明度
            }
        }
    }


    /**
     * 返回的值
     */
    private fun getTime(date: Date): String { //可根据需要自行截取数据显示
        // Formats with the default locale and time zone into a pattern whose single space
        // separates date from time, which the split in showDateDialog relies on.
        Log.d("getTime()", "choice date millis: " + date.time)
        @SuppressLint("SimpleDateFormat") val format =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(date)
    }

    /**
     * Reads visibility through reflection: it loads the application class by name and calls its
     * static getStatusProvider with a null receiver.
     */
    private fun isMainActivityVisible(): Boolean {
        return try {
            val myApplicationClass = Class.forName("com.ixsaria.app.MyApplication")
            val statusProvider =
                myApplicationClass.getMethod("getStatusProvider").invoke(null) as? IApplicationStatus
            // A missing provider, a wrong type or any thrown exception gives false, which makes
            // back start MainActivity.
            statusProvider?.isMainActivityVisible() ?: false
        } catch (e: Exception) {
            false
        }
    }


    /**
     * Clears the stored device id, kind and weight so that the next bind screen, which fills its
     * form from them in onResume, starts empty.
     */
    override fun onDestroy() {
        super.onDestroy()
        MMKVManager.saveScanOrInputDeviceId("")
        MMKVManager.saveChosePetKind("")
        MMKVManager.saveChosePetWeight("")
    }
}
