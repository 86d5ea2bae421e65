/*
 * Shows the signed-in user's profile screen and lets the user replace their avatar. initView asks
 * the view model for the user's info, and three collectors started in initData form a chain: a new
 * avatar's upload result triggers a profile update with the returned URL, and a successful update
 * fetches the user info again. That info then fills the views. A new avatar comes from the camera
 * (after a permission check) or the system photo picker. Both paths feed compressSingleImage,
 * which builds the multipart upload. The loading indicator shown before the upload is dismissed
 * only when user info arrives or when any step in the chain fails.
 */
package com.ixsaria.main.ui.mine.user_info

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrl
import com.ixsaria.main.databinding.ActivityUserInfoBinding
import com.ixsaria.main.dialog.ChoseAvatarDialog
import com.ixsaria.main.dialog.DialogBuilder
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.main.utils.ImageCompressor
import com.ixsaria.main.utils.PermissionManager
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.File
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.UserInfo
import com.ixsaria.network.model.UserInfoBody
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserInfoActivity : BaseMvvmActivity<ActivityUserInfoBinding, MineViewModel>() {

    /**
     * Obtained as a shared instance in initView and used for the camera permission request and for
     * opening app settings.
     */
    private var permissionManager: PermissionManager? = null
    private var imageCompressor: ImageCompressor? = null
    /**
     * Path of the most recently compressed avatar file, the one that was uploaded.
     */
    private var localPathAvatarImg: String? = null
    /**
     * Created in initView and recreated by showPhotoDialog if it has been cleared.
     */
    internal var slideDialog: ChoseAvatarDialog? = null
    /**
     * Built once on the first permanent denial, then reused by later calls.
     */
    private var dialog: Dialog? = null

    private var emailAddress: String? = null
    private var mobileAccount: String? = null

    /**
     * URL returned by the file upload, which is then sent as the new avatar URL.
     */
    internal var upLoadSuccessImgUrl: String? = null

    /**
     * The compressor is set up once here with a 512 by 512 maximum and quality 80. It must exist
     * before compressSingleImage runs, because that method dereferences it with !!.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        permissionManager = PermissionManager.getInstance()
        this.imageCompressor = ImageCompressor.Builder(this)
            .setMaxWidth(512)
            .setMaxHeight(512)
            .setQuality(80)
            .build()
        slideDialog = ChoseAvatarDialog()

        // The answer arrives through userInfoResult, which initData collects.
        mViewModel.getUserInfo(MMKVManager.getUserId())
    }

    override fun initData() {
        super.initData()
        // Each collector runs in lifecycleScope, so it keeps listening until the activity is
        // destroyed. One upload can therefore drive the whole chain of upload, update and refetch.
        lifecycleScope.launch {
            mViewModel.userInfoResult.collect {
                when (it) {
                    is Result.Success<*> -> {
                        Log.d(TAG, "initData: result=" + it.data)
                        dismissLoading()
                        // Expects the success payload to be a UserInfo.
                        setInfoMessage(it.data as UserInfo)
                    }

                    is Result.Error -> {
                        dismissLoading()
                        val errorMessage = it.message
                        Log.d(TAG, "initData: $errorMessage")
                    }
                }
            }
        }

        lifecycleScope.launch {
            mViewModel.loadFileResult.collect {
                when (it) {
                    is Result.Success<*> -> {
                        // The loading indicator stays up here and is closed only once the
                        // refreshed user info arrives.
                        val file = it.data as File
                        upLoadSuccessImgUrl = file.url
                        // Sends only the user id and the new avatar URL, so the other profile
                        // fields are left out of this update.
                        mViewModel.updateUserInfo(
                            UserInfoBody(
                                MMKVManager.getUserId(),
                                userAvatarUrl = upLoadSuccessImgUrl,
                            )
                        )
                    }
                    is Result.Error -> {
                        dismissLoading()
                        val errorMessage = it.message
                        Log.d(TAG, "initData: $errorMessage")
                    }
                }
            }
        }

        lifecycleScope.launch {
            mViewModel.updateUserInfoResult.collect {
                when (it) {
                    is Result.Success<*> -> {
                        Log.d(TAG, "initData: " + it.data)
                        // Fetches again so the avatar and counts on screen match what the server
                        // now holds. That fetch also dismisses the loading indicator.
                        mViewModel.getUserInfo(MMKVManager.getUserId())
                    }

                    is Result.Error -> {
                        dismissLoading()
                        val errorMessage = it.message
                        Log.d(TAG, "initData: $errorMessage")

                    }
                }
            }
        }
    }

    /**
     * Fills the header views and keeps the email and mobile values for the account screen. The
     * three counts are shown as plain decimal strings.
     */
    internal fun setInfoMessage(data: UserInfo) {
        mBinding.userIconIv.setUrl(data.userAvatarUrl)
        emailAddress = data.emailAddress
        mobileAccount = data.mobileAccount
        mBinding.petName.text = data.name
        mBinding.zanTv.text = data.followerCount.toString()
        mBinding.collectTv.text = data.favoriteCount.toString()
        mBinding.likeTv.text = data.likesCount.toString()
    }

    /**
     * Click handlers are registered again on every resume.
     */
    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            finish()
        }
        mBinding.userIconRl.onClick {
            showPhotoDialog()
        }

        mBinding.petInfoRl.onClick {
            PersonalInfoActivity.start(this)
        }

        mBinding.accountNumberRL.onClick {
            // Before any user info has loaded, the email and mobile values are null and are passed
            // as empty strings.
            AccountNumberActivity.start(
                this,
                emailAddress ?: "",
                mobileAccount ?: ""
            )
        }

        mBinding.updatePasswordRl.onClick {
            ModifyPasswordActivity.start(this)
        }

        mBinding.registerTv.onClick {
            RegisterAccountActivity.start(this)
        }

    }

    /**
     * Action 1 opens the camera after a permission check using request code 1003, and action 2
     * opens the photo picker. Any other action value does nothing.
     */
    fun showPhotoDialog() {
        if (slideDialog == null) {
            slideDialog = ChoseAvatarDialog()
        }
        slideDialog?.showDialog(supportFragmentManager) { actionType ->
            when (actionType) {
                // take a photo with the camera
                1 -> {
                    permissionManager?.requestPermission(
                        this, 1003,
                        object : PermissionManager.PermissionCallback {

                            override fun onPermissionGranted(requestCode: Int) {
                                slideDialog?.dismiss()
                                takePhoto()
                            }

                            override fun onPermissionDenied(
                                requestCode: Int,
                                permanentlyDenied: Boolean
                            ) {
                                slideDialog?.dismiss()
                                // A permanent denial can only be undone in system settings, so it
                                // gets the settings dialog. A one-time denial only shows a toast.
                                if (permanentlyDenied) {
                                    // 权限被永久拒绝
                                    showPermissionDeniedDialog(getString(R.string.camera))
                                } else {
                                    // 权限被临时拒绝
                                    ToastBlackUtil.show(getString(R.string.camera_denied))
                                }
                            }
                        })
                }

                // pick from the album
                2 -> {
                    slideDialog!!.dismiss()
                    openAlbum()
                }
            }
        }
    }


    /**
     * Only the first captured item is used. Its real path is wrapped as a file Uri so that camera
     * shots and picker results go through the same compression path. Cancelling does nothing.
     */
    internal fun takePhoto() {

        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofImage())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    // A null or empty result list skips the upload entirely.
                    if (result?.isNotEmpty() == true) {
                        val media = result[0]
                        val realPath = media!!.realPath
                        val file = java.io.File(realPath)
                        compressSingleImage(Uri.fromFile(file))
                    }
                }

                override fun onCancel() {
                }
            })
    }


    // 定义一个变量来存储 ActivityResultLauncher
    // 声明一个 ActivityResultLauncher
    var pickMedia: ActivityResultLauncher<PickVisualMediaRequest> = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        if (uri != null) {
            // The picker returns null when the user backs out without choosing, and in that case
            // nothing is compressed or uploaded.
            Log.d("PhotoPicker", "Selected URI: $uri")
            compressSingleImage(uri)
        } else {
            Log.d("PhotoPicker", "No media selected")
        }
    }

    /**
     * Every compressed result becomes a multipart part named "file" that carries its own file
     * name, and each part is uploaded through the view model. For a single image this means
     * exactly one upload.
     */
    private fun compressSingleImage(uri: Uri) {
        imageCompressor!!.compressSingleImage(uri, object : ImageCompressor.OnCompressListener {
            override fun onSuccess(results: List<ImageCompressor.CompressedResult>) {
                // 处理压缩后的单张图片
                for (result in results) {
                    Log.d("Compress", "压缩后路径: " + result.filePath)
                    Log.d("Compress", "文件大小: " + result.fileSizeString)

                    localPathAvatarImg = result.filePath
                    val file = java.io.File(localPathAvatarImg)
                    val requestFile: RequestBody =
                        RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)

                    // 包装成 Multipart.Part
                    val body: MultipartBody.Part =
                        MultipartBody.Part.createFormData("file", file.name, requestFile)

                    // Shown just before the upload, and dismissed by whichever collector receives
                    // the final success or any error.
                    showLoading()
                    mViewModel.uploadFile(body)
                }
            }

            // The failure is logged and shown to the user. No loading indicator has been shown
            // yet, so nothing needs to be dismissed.
            override fun onError(error: String?) {
                Log.d("compressSingleImage", "onError: $error")
                ToastBlackUtil.show(getString(R.string.operation_failed_tips))
            }
        })
    }


    fun openAlbum() {
        // ImageOnly limits the picker to images, so videos cannot be chosen as an avatar.
        pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    internal fun showPermissionDeniedDialog(permissionName: String) {
        // Returns early so that repeated denials never stack a second copy of the dialog.
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        if (dialog == null) {
            // The dialog is not cancelable, so only its two buttons act on it. The message is the
            // permission name followed by the explanation string.
            dialog = DialogBuilder(this)
                .title(getString(R.string.permission_forver_denied))
                .message(permissionName + getString(R.string.permission_shuo_ming))
                .cancelText(this.getString(R.string.pets_cancel_text))
                .sureText(this.getString(R.string.go_settings))
                .setCancelable(false)
                .setSureOnClickListener { v: View ->
                    if (permissionManager != null) {
                        // Opens this app's system settings page, where the user can grant the
                        // permission by hand.
                        permissionManager!!.navigateToAppSettings(
                            this
                        )
                    }
                }
                .setCancelOnClickListener { v: View? ->
                    if (dialog != null) {
                        dialog!!.dismiss()
                    }
                }
                .build()
        }

        if (dialog != null) {
            dialog!!.show()
        }
    }

    companion object {
        /**
         * Starts the screen with no extras, because the profile is loaded through the stored user
         * id.
         */
        fun start(context: Context) {
            val intent = Intent(context, UserInfoActivity::class.java)
            context.startActivity(intent)
        }
    }
}
