/*
 * Shows one pet's profile and its tracking device, loading the pet by the id passed in the launch
 * extras and filling in device and data-plan details as view-model results arrive. initView reads
 * the extras, works out whether the signed-in user owns the pet and requests the pet; initData
 * subscribes a collector object to each view-model result flow. initSetInfo, toDeviceInfo and
 * setPackageInfo copy a loaded pet, device or package onto the screen and into fields that the
 * click handlers in onResume read later. Changing the avatar runs from a bottom dialog to the
 * camera (after a permission request) or the system photo picker, then compresses the image to 512
 * px and uploads it as multipart form data.
 */
package com.ixsaria.main.ui.mine.pet_info

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.app.Dialog
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.ixsaria.common.utils.RouteUtils
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrlCircle
import com.ixsaria.main.databinding.ActivityPetInfoBinding
import com.ixsaria.main.dialog.ChoseAvatarDialog
import com.ixsaria.main.dialog.DialogBuilder
import com.ixsaria.main.ui.guide.GuidePageActivity
import com.ixsaria.main.ui.mine.pet_info.device_info.DeviceInfoActivity
import com.ixsaria.main.ui.mine.pet_info.list.CommonListActivity
import com.ixsaria.main.ui.mine.pet_info.my_works.MyWorksActivity
import com.ixsaria.main.ui.mine.pet_info.pet_messages.PetMessagesActivity
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.main.utils.CopyTextHelper
import com.ixsaria.main.utils.ImageCompressor
import com.ixsaria.main.utils.PermissionManager
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.DeviceDataTopUpEntity
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.DevicesTrafficPackagesBean
import com.ixsaria.network.model.DevicesTrafficPackagesEntity
import com.ixsaria.network.model.PetMessageBean
import com.ixsaria.network.model.ShareStatusEntity
import com.ixsaria.network.model.WuXingCardChargeEntity
import com.ixsaria.network.model.WuXingCradEntity
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import kotlin.math.ceil

/**
 * Rule for the fields: most start as empty strings rather than null, so the `!!` reads in click
 * handlers only throw once a loaded pet or device has set a field to null.
 */
class PetInfoActivity : BaseMvvmActivity<ActivityPetInfoBinding, MineViewModel>() {

    /**
     * Kept after showing so the dialog's own "sure" listener, which is built before the dialog
     * exists, can dismiss it.
     */
    private var deleteDialog: Dialog? = null
    /**
     * The single permission-denied dialog, built on first use and reused afterwards.
     */
    private var dialog: Dialog? = null
    var slideDialog: ChoseAvatarDialog? = null
    private var imageCompressor: ImageCompressor? = null
    private var permissionManager: PermissionManager? = null
    var upLoadSuccessImgUrl: String? = null
    /**
     * Path of the most recently compressed avatar file, replaced on each compression result.
     */
    private var localPathAvatarImg: String? = null
    var petId: String? = ""
    /**
     * Device id from the launch extras; initView finishes the activity when it is null or empty,
     * so later `!!` reads rely on it.
     */
    private var deiceId: String? = ""
    private var ownerUserId: String? = ""
    private var shareId: String? = ""
    private var recipientUserId: String? = ""
    private var productId: String? = ""
    var petName: String? = ""
    var petColor: String? = ""
    private var petAvatar: String? = ""
    var petBreed: String? = ""
    /**
     * Cached with the other pet fields by initSetInfo; nothing shown here reads them back.
     */
    var petWeight: Double? = 0.0
    var petType: String? = ""
    var isNeutered: String? = ""
    var petGender: String? = ""
    var birthDate: String? = ""
    var petAddress: String? = ""

    private var imei: String? = ""
    private var deviceIccId: String? = ""
    /**
     * Decided once in initView from the OwnerUserId extra; it is not recomputed when the pet
     * reloads.
     */
    private var isMySelfPet = true   // 是否是自己的宠物
    var chargeUrlLink: String? = ""  // 充值地址链接

    //众讯设备Pawgps 视频介绍
    private val videoJcUrl_EN_Old_ZX = "https://www.site-global.example/pages/pawgps-video"
    /**
     * These four addresses are picked in the videoRl handler by productId and service area.
     */
    private val videoJcUrl_CN_Old_ZX = "https://www.site-cn.example/pages/pawgps-video"

    //众讯设备Pawgps2 视频介绍
    private val videoJcUrl_EN_New_ZX = "https://www.site-global.example/pages/pawgps2-video"
    private val videoJcUrl_CN_New_ZX = "https://www.site-cn.example/pages/pawgps2-video"

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000.
     */
    val MILLISECONDS_IN_DAY = 24L * 60L * 60L * 1000L // 毫秒数

    /**
     * 将毫秒数转换为天数
     *
     * @param millis 毫秒数
     * @return 天数
     */
    fun millisecondsToDays(millis: Long): Long {
        // Rounds up, so any partial day counts as a whole one: 90,000,000 ms gives ceil(1.04) = 2.
        // Negative input rounds toward zero: −43,200,000 gives 0 and −129,600,000 gives −1.
        return ceil(millis.toDouble() / MILLISECONDS_IN_DAY.toDouble()).toLong()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Reads the status bar colour from the framework module's resources, since R is imported
        // from there.
        StatusBarUtil.setColor(this@PetInfoActivity, resources.getColor(R.color.status_bar_color))
        petId = intent?.getStringExtra("PetId")
        deiceId = intent?.getStringExtra("DeviceId")
        ownerUserId = intent?.getStringExtra("OwnerUserId")
        shareId = intent?.getStringExtra("ShareId")
        recipientUserId = intent?.getStringExtra("RecipientUserId")
        petAvatar = intent?.getStringExtra("PetAvatar")
        // Both sides can be null; null on both counts as owning the pet.
        isMySelfPet = ownerUserId == MMKVManager.getUserId()


        // Only the owner sees addIv; the avatar click handler checks the same flag.
        if (isMySelfPet) {
            mBinding.addIv.visibility = View.VISIBLE
        } else {
            mBinding.addIv.visibility = View.GONE
        }

        // aboradRl shows for every service area other than "cn", including a null or empty one.
        if ("cn" != MMKVManager.getServiceArea()) {
            mBinding.aboradRl.visibility = View.VISIBLE
        } else {
            mBinding.aboradRl.visibility = View.GONE
        }

        permissionManager = PermissionManager.getInstance()
        // Avatars are compressed to at most 512 × 512 at quality 80 before upload.
        imageCompressor = ImageCompressor.Builder(this)
            .setMaxWidth(512)
            .setMaxHeight(512)
            .setQuality(80)
            .build()


        // Created eagerly; showPhotoDialog also re-creates it if it was set to null.
        slideDialog = ChoseAvatarDialog()

        // Both ids must be present: click handlers use petId!! and deiceId!! without checking
        // again, so missing extras end the activity here, before any request.
        if (petId.isNullOrEmpty()) {
            Log.e(TAG, "initView: petId is null or empty, finishing activity")
            finish()
            return
        }

        if (deiceId.isNullOrEmpty()) {
            Log.e(TAG, "initView: petId is null or empty, finishing activity")
            finish()
            return
        }

        // Starts the pet request; the result comes back through the getPetInfoDataResult flow
        // collected in initData.
        mViewModel.getPetsId(petId!!)
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads the pet when the user comes back from another screen, so edits made there (for
        // example in PetMessagesActivity) show up.
        petId?.let {
            mViewModel.getPetsId(it)
        }
    }

    override fun onResume() {
        super.onResume()

        // The listeners are attached again on every resume; each call replaces the view's previous
        // listener, so handlers do not stack.
        mBinding.backIv.onClick { finish() }
        // 更换头像
        mBinding.userIconRl.onClick {
            // Viewers of someone else's pet can tap the avatar, but nothing happens.
            if (!isMySelfPet) {
                return@onClick
            }
            showPhotoDialog()
        }

        mBinding.zanIv.onClick {
            val userId = MMKVManager.getUserId()
            // The four list buttons differ only in the list kind passed ("1" to "4"); petColor!!
            // needs a colour to be loaded or still at its empty default.
            CommonListActivity.start(
                this@PetInfoActivity,
                petId!!,
                petColor!!,
                petAvatar ?: "",
                "1",
                userId == ownerUserId
            )
        }

        mBinding.friendIv.onClick {
            val userId = MMKVManager.getUserId()
            CommonListActivity.start(
                this@PetInfoActivity,
                petId!!,
                petColor!!,
                petAvatar ?: "",
                "2",
                userId == ownerUserId
            )
        }

        mBinding.followIv.onClick {

            val userId = MMKVManager.getUserId()
            CommonListActivity.start(
                this@PetInfoActivity,
                petId!!,
                petColor!!,
                petAvatar ?: "",
                "3",
                userId == ownerUserId
            )
        }

        mBinding.fansIv.onClick {
            val userId = MMKVManager.getUserId()
            CommonListActivity.start(
                this@PetInfoActivity,
                petId!!,
                petColor!!,
                petAvatar ?: "",
                "4",
                userId == ownerUserId
            )
        }

        mBinding.petInfoRl.onClick {
            val userId = MMKVManager.getUserId()
            // The last argument tells the target screen whether the current user owns the pet.
            PetMessagesActivity.start(this, petId!!, userId == ownerUserId)
        }

        mBinding.worksRl.onClick {
            // ownerUserId!! throws if the OwnerUserId extra was absent, since initView does not
            // check it.
            MyWorksActivity.start(
                this@PetInfoActivity,
                petId!!,
                petColor!!,
                petAvatar ?: "",
                ownerUserId!!
            )
        }

        mBinding.videoRl.onClick {
            val serviceArea = MMKVManager.getServiceArea()
            // 根据设备型号和地区选择视频教程地址 (serviceArea: cn 是中国, 其他为国外)
            val url = when (productId) {
                "pid_gps_zx_new" -> {
                    if ("cn" == serviceArea) {
                        videoJcUrl_CN_New_ZX
                    } else {
                        videoJcUrl_EN_New_ZX
                    }
                }

                "pid_gps_zx" -> {
                    // This branch gives the same result as else; it lists the older model
                    // explicitly.
                    if ("cn" == serviceArea) {
                        videoJcUrl_CN_Old_ZX
                    } else {
                        videoJcUrl_EN_Old_ZX
                    }
                }


                else -> {
                    if ("cn" == serviceArea) {
                        videoJcUrl_CN_Old_ZX
                    } else {
                        videoJcUrl_EN_Old_ZX
                    }
                }
            }

            Log.d(TAG, "onResume: productId = ${productId}     url=$url")
            RouteUtils.toWebView(this@PetInfoActivity, url, getString(R.string.video_jc_text),false)
        }

        mBinding.quickRl.onClick {
            // Does nothing until device info has set productId.
            if (!productId.isNullOrEmpty()) {
                GuidePageActivity.start(this@PetInfoActivity, productId!!)
            }
        }

        mBinding.deviceInfoIv.onClick {
            // Three separate views open the same device screen; imei!! throws if device info set
            // imei to null.
            DeviceInfoActivity.start(this, deiceId!!, imei!!)
        }

        mBinding.intoIiv.onClick {
            DeviceInfoActivity.start(this, deiceId!!, imei!!)
        }

        mBinding.gpsIcon.onClick {
            DeviceInfoActivity.start(this, deiceId!!, imei!!)
        }

        mBinding.deleteTv.onClick {

            // Button roles are swapped: the "cancel" slot carries the delete label and performs
            // the deletion, and the "sure" slot carries the cancel label and only dismisses.
            val dialog = DialogBuilder(this@PetInfoActivity)
                .title(getString(R.string.notifyTitle))
                .message(getString(R.string.delete_pet_tips_text))
                .cancelText(getString(R.string.delete_text))
                .sureText(getString(R.string.cancel))
                .setCancelable(false)
                .setCancelOnClickListener {
                    // A non-empty shareId means the pet reached this user through a share, so the
                    // share's status is set to "3" with the current user as recipient instead of
                    // deleting the pet. Without a shareId the pet itself is deleted for the
                    // current user.
                    if (!shareId.isNullOrEmpty()) {
                        mViewModel.setSharingStatus(
                            ShareStatusEntity(
                                shareId,
                                deiceId,
                                ownerUserId,
                                MMKVManager.getUserId(),
                                "3"
                            )
                        )
                      } else {
                        mViewModel.deletePet(petId!!, MMKVManager.getUserId())
                    }
                }.setSureOnClickListener {
                    deleteDialog?.dismiss()
                }
                .build()

            dialog.show()
            // Assigned after show(); the sure listener reads this field when tapped, which is
            // always later.
            deleteDialog = dialog
        }

        // 查看服务条款
        mBinding.seeTtv.onClick {
            // chargeUrlLink starts empty and is not assigned in this class, so it must be set from
            // outside before this tap.
            RouteUtils.toWebView(
                this,
                chargeUrlLink!!,
                getString(R.string.service_tc_text),
                false
            )
        }

        // Copies the raw stored values, so an IMEI or ICCID of "0" is copied as "0" even though
        // the screen shows it blank.
        mBinding.copyDidTv.onClick { CopyTextHelper.copyText(this@PetInfoActivity, deiceId, getString(R.string.copy_success_text)) }
        mBinding.copyImeiTv.onClick {
            CopyTextHelper.copyText(this@PetInfoActivity, imei, getString(R.string.copy_success_text))
        }
        mBinding.copyIccidTv.onClick {
            CopyTextHelper.copyText(this@PetInfoActivity, deviceIccId, getString(R.string.copy_success_text))
        }

    }

    override fun initData() {
        super.initData()
        // Each flow gets its own coroutine because collect suspends for as long as the flow is
        // active; collecting them in one coroutine would reach only the first. lifecycleScope
        // cancels them all when the activity is destroyed.
        lifecycleScope.launch { mViewModel.getPetInfoDataResult.collect(PetMessageCollector(this@PetInfoActivity)) }
        lifecycleScope.launch { mViewModel.getDeviceInfoDataResult.collect(DeviceInfoCollector(this@PetInfoActivity)) }
        lifecycleScope.launch { mViewModel.loadFileResult.collect(PetImageUploadCollector(this@PetInfoActivity)) }
        lifecycleScope.launch { mViewModel.updatePetDataResult.collect(PetUpdateCollector(this@PetInfoActivity)) }

        // Results of the two delete-dialog actions.
        lifecycleScope.launch { mViewModel.setSharingStatusResult.collect(PetDeleteFromListCollector(this@PetInfoActivity)) }
        lifecycleScope.launch { mViewModel.deletePetResult.collect(PetDeleteCollector(this@PetInfoActivity)) }

        // The first two carry results for the newer model and the last two for the others,
        // matching the requests chosen in toDeviceInfo.
        lifecycleScope.launch { mViewModel.getQueryTrafficPackagesNewZhongXunDataResult.collect(PackageInfoCollector(this@PetInfoActivity)) }
        lifecycleScope.launch { mViewModel.getQueryDeviceDataTopUpDataResult.collect(WuXingChargeCollector(this@PetInfoActivity)) }
        lifecycleScope.launch { mViewModel.getDevicesTrafficPackagesDataResult.collect(PackageInfoRefreshCollector(this@PetInfoActivity)) }
        lifecycleScope.launch { mViewModel.deviceDataTopUpDataResult.collect(TopUpLinkCollector(this@PetInfoActivity)) }
    }


    /**
     * A null package clears the name, shows "-" for status and leaves the days text unchanged.
     */
    fun setPackageInfo(data: DevicesTrafficPackagesBean?) {
        mBinding.packageNameTv.text = data?.goodsName
        // Unknown or null status codes display "-".
        val status = when (data?.status) {
            "INVALID" -> getString(R.string.invalid_text)
            "UNSUBSCRIBE" -> getString(R.string.service_status_text6)
            "VALID" -> getString(R.string.valid_text)
            "USE_END" -> getString(R.string.service_status_text3)
            "NOT_ACTIVATED" -> getString(R.string.service_status_text1)
            "IN_USING" -> getString(R.string.service_status_text2)
            "EXPIRE" -> getString(R.string.service_status_text4)
            "TRANSFER" -> getString(R.string.service_status_text5)
            else -> {
                "-"
            }
        }
        mBinding.statusTv.text = status

        data?.expiryTime?.let {
            val currentTime = System.currentTimeMillis()
            // Remaining time until expiry; an expiry a day and a half ago gives −129,600,000 ms,
            // shown as −1 days.
            val finalTime = it - currentTime
            mBinding.defaultT.text = millisecondsToDays(finalTime).toInt().toString()
        }

    }

    fun toDeviceInfo(data: DeviceInfo?) {
        // Null data leaves the device fields, including productId, unchanged.
        if (data != null) {
            mBinding.deviceValueTv.text = data.deviceId
            imei = data.imei
            deviceIccId = data.deviceIccId
            // A device value of "0" is shown blank, while the raw value is kept in imei for
            // copying and for DeviceInfoActivity.
            mBinding.imeiValueTv.text = if ("0" == data.imei) "" else data.imei
            productId = data.productId
            mBinding.iccidValueTv.text = if ("0" == data.deviceIccId) "" else data.deviceIccId

            // Plan queries run only outside the "cn" area, the same areas where aboradRl is
            // visible. The newer model uses one pair of requests and every other productId uses
            // the other pair. petName is whatever initSetInfo last stored, so it is still empty if
            // device info arrives first.
            if ("cn" != MMKVManager.getServiceArea()) {
                if ("pid_gps_zx_new" == productId) {
                    mViewModel.getQueryTrafficPackagesNewZhongXunData(
                         WuXingCradEntity(data.deviceId, petName, MMKVManager.getCurrentLanguage(), MMKVManager.getCountryCode(), MMKVManager.getCountryCode()))
                    mViewModel.queryDeviceDataTopUpData(WuXingCardChargeEntity(data.deviceId, petName, MMKVManager.getCurrentLanguage(), MMKVManager.getCountryCode(), MMKVManager.getCountryCode()))
                } else {
                    mViewModel.getDevicesTrafficPackages(DevicesTrafficPackagesEntity(data.deviceId,petName,MMKVManager.getCurrentLanguage(),MMKVManager.getCountryCode(),MMKVManager.getCountryCode()))
                    mViewModel.deviceDataTopUp(DeviceDataTopUpEntity(data.deviceId,petName,MMKVManager.getCurrentLanguage(),MMKVManager.getCountryCode(),MMKVManager.getCountryCode()))
                }
            }
        }
    }

    fun initSetInfo(data: PetMessageBean?) {
        // Null data leaves the screen and the cached fields as they were.
        if (data != null) {
            petColor = data.petColor
            // The avatar background colour comes from the pet's colour; petColor is cached because
            // the list and works screens need it.
            mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg(data.petColor)
            mBinding.userIconIv.setUrlCircle(data.petAvatarUrl)
            mBinding.petName.text = data.petName
            petName = data.petName
            // Overwrites the avatar passed in the extras, so screens opened afterwards get the
            // server's URL.
            petAvatar = data.petAvatarUrl
            petBreed = data.petBreed
            petWeight = data.petWeight
            petType = data.petType
            isNeutered = data.isNeutered
            petGender = data.petGender
            birthDate = data.birthDate
            petAddress = data.petAddress
        }
    }

    // 显示底部弹出dialog 选择头像
    fun showPhotoDialog() {
        // Makes sure a dialog exists even if the field was cleared.
        if (slideDialog == null) {
            slideDialog = ChoseAvatarDialog()
        }

        slideDialog?.showDialog(supportFragmentManager) { type ->
            when (type) {
                // The camera option only asks for permission (request code 1003);
                // PhotoDialogPermissionCallback gets this activity, and the dialog is not dismissed
                // here.
                1 -> {
                    // 拍照
                    permissionManager?.requestPermission(
                        this,
                        1003,
                        PhotoDialogPermissionCallback(this)
                    )
                }

                // The gallery option closes the sheet before opening the picker.
                2 -> {
                    slideDialog!!.dismiss()
                    openAlbum()
                }
            }
        }
    }

    fun takePhoto() {
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofImage())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // A null or empty result, such as closing the camera without a photo, uploads
                    // nothing.
                    if (result.isNullOrEmpty()) return

                    // 获取第一张图片
                    val cropMedia = result[0]
                    // Only the first item is used; its realPath is wrapped as a file URI for the
                    // compressor.
                    val path = cropMedia.realPath

                    Log.d(TAG, "onResult: path=$path")
                    this@PetInfoActivity.compressSingleImage(Uri.fromFile(File(path)))
                }

                // Cancelling leaves the current avatar as it is.
                override fun onCancel() {
                    // 用户取消选择
                }
            })
    }

    // 注册Activity结果返回回调(打开相册)
    var pickMedia: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(
            ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            if (uri != null) {
                Log.d("PhotoPicker", "Selected URI: $uri")
                // Picked images go through the same compression and upload as camera photos.
                compressSingleImage(uri)
            } else {
                Log.d("PhotoPicker", "No media selected")
            }
        }

    private fun compressSingleImage(uri: Uri) {
        // imageCompressor is created in initView, so this must not run before initView.
        imageCompressor!!.compressSingleImage(uri, object : ImageCompressor.OnCompressListener {
            override fun onSuccess(results: MutableList<ImageCompressor.CompressedResult>) {
                // Each compressed result gets its own upload and loading indicator; with several
                // results, localPathAvatarImg ends up holding the last path.
                for (compressedResult: ImageCompressor.CompressedResult in results) {
                    Log.d("Compress", "压缩后路径: ${compressedResult.filePath}")
                    Log.d("Compress", "文件大小: ${compressedResult.fileSizeString}")
                    localPathAvatarImg = compressedResult.filePath

                    // 创建文件
                    val file = File(localPathAvatarImg)
                    // 创建RequestBody
                    val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    // 创建MultipartBody.Part
                    val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

                    showLoading()
                    mViewModel.uploadFile(body)
                }
            }

            // A compression failure is logged and shown; no upload starts and no loading indicator
            // is shown.
            override fun onError(error: String?) {
                Log.d("compressSingleImage", "onError: ")
                ToastBlackUtil.show(getString(R.string.operation_failed_tips))
            }
        })
    }


    //打开相册
    fun openAlbum() {
        // Launch the photo picker and allow the user to choose only images.
        pickMedia.launch(
            PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                .build()
        )
    }


    /**
     * 显示权限被永久拒绝的提示框
     * @param permissionName 权限名称，用于在提示框中显示
     */
    fun showPermissionDeniedDialog(permissionName: String?) {
        // A second request while the dialog is open is ignored.
        if (dialog != null && dialog!!.isShowing) return

        if (dialog == null) {
            // The message is built once from the first permissionName; later calls reuse the
            // dialog, so a different name is not shown.
            dialog = DialogBuilder(this)
                .title(getString(R.string.permission_forver_denied))
                .message(permissionName + getString(R.string.permission_shuo_ming))
                .cancelText(getString(R.string.pets_cancel_text))
                .sureText(getString(R.string.go_settings))
                .setCancelable(false)
                .setCancelOnClickListener {
                    dialog?.dismiss()
                }
                .setSureOnClickListener {
                    // The dialog stays open while the user is sent to the app's system settings.
                    permissionManager?.navigateToAppSettings(this)
                }
                .build()
        }

        dialog?.show()
    }


    /**
     * Extra keys here must match the ones initView reads; an empty petId or deiceId makes the new
     * screen close at once.
     */
    companion object {
        /**
         *  启动方法
         *  @param context 应用上下文
         *  @param petId   Pet Id
         */
        fun start(
            context: Context,
            petId: String,
            deiceId: String,
            ownerUserId: String,
            shareId: String,
            recipientUserId: String,
            petAvatar: String
        ) {
            val intent = Intent(context, PetInfoActivity::class.java)
            intent.putExtra("PetId", petId)
            intent.putExtra("DeviceId", deiceId)
            intent.putExtra("OwnerUserId", ownerUserId)
            intent.putExtra("ShareId", shareId)
            intent.putExtra("RecipientUserId", recipientUserId)
            intent.putExtra("PetAvatar", petAvatar)
            context.startActivity(intent)
        }
    }
}
