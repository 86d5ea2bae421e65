/*
 * Screen for composing a community post: the user writes text, picks one pet from a horizontal
 * list, attaches up to three photos, and sets visibility and location. Each photo from the camera
 * or the system picker is compressed, shown as a grid tile and uploaded at once. Its returned URL
 * is kept in a list that runs alongside the local tile paths. Three coroutines started in initData
 * collect the view model's pet-list, upload and publish results and update these lists and the UI.
 * The submit click sends the text, the chosen pet, the visibility, the URLs in order and the
 * location stored in MMKVManager.
 */
package com.ixsaria.main.ui.community.publish

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.R
import com.ixsaria.main.adapter.PetsAdapter
import com.ixsaria.main.databinding.ActivityPublishBinding
import com.ixsaria.main.dialog.ChoseAvatarDialog
import com.ixsaria.main.dialog.DialogBuilder
import com.ixsaria.main.dialog.WhoSeeDialog
import com.ixsaria.main.utils.ImageCompressor
import com.ixsaria.main.utils.PermissionManager
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.main.widget.GridSpacingItemDecoration
import com.ixsaria.network.model.CommitDynamicEntity
import com.ixsaria.network.model.Pet
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result
import java.io.File
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The two adapters and the compressor are set in initView, so any handler that uses them must run
 * after it.
 */
class PublishActivity : BaseMvvmActivity<ActivityPublishBinding, PublishViewModel>() {
    private  lateinit var imagesAdapter: PublishImagesAdapter
    private lateinit var petsAdapter: PetsAdapter
    private var permissionManager: PermissionManager? = null
    private  var dialog: Dialog?=null
    private var imageCompressor: ImageCompressor? = null
    /**
     * The compressor limits output to 1080x1920 at quality 80, and every camera or album image
     * goes through it before upload.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, this.resources.getColor(com.ixsaria.framework.R.color.status_bar_color))
        initAdapter()
        permissionManager = PermissionManager.getInstance()
        imageCompressor = ImageCompressor.Builder(this)
            .setMaxWidth(1080)
            .setMaxHeight(1920)
            .setQuality(80)
            .build()
        slideDialog = ChoseAvatarDialog()
    }
    /**
     * Both lists are wired here. The pet list is a single-choice horizontal strip. The image grid
     * has three columns and shows localChoseImagesPaths.
     */
    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        petsAdapter = PetsAdapter(this)
        mBinding.petListRv.layoutManager = linearLayoutManager
        mBinding.petListRv.adapter = petsAdapter
        // Exactly one pet stays checked. A click marks the clicked index and clears every other
        // one, then copies that pet's deviceId and petId, which must be non-null because of the !!
        // operators.
        petsAdapter.setOnClickItemListener {
            val position = petsAdapter.getItemPosition(it)
           petsAdapter.getData().forEachIndexed{index,pet->
                if (position == index) {
                    petsAdapter.getData()[index].isCheck=true
                    deviceId=pet.deviceId!!
                    petId=pet.petId!!
               } else {
                    petsAdapter.getData()[index].isCheck=false
                }
            }
            petsAdapter.notifyDataSetChanged()
        }
        val gridLayoutManager = GridLayoutManager(this, 3)
        imagesAdapter = PublishImagesAdapter(this)
        val itemDecoration = GridSpacingItemDecoration(3,resources.getDimensionPixelSize(R.dimen.dp_4),resources.getDimensionPixelSize(R.dimen.dp_4),true)
        mBinding.grid.layoutManager = gridLayoutManager
        mBinding.grid.adapter = imagesAdapter
        mBinding.grid.addItemDecoration(itemDecoration)
        // "add_logo" is the placeholder entry shown as the add-image tile
        localChoseImagesPaths.clear()
        localChoseImagesPaths.add("add_logo")
        imagesAdapter.setData(localChoseImagesPaths)
       imagesAdapter.onAddImageListener = {
            showPhotoDialog()
        }
        // Deleting a tile removes its local path, brings the add tile back if fewer than three
        // entries remain, and drops the uploaded URL at the tile's adapter position. This keeps
        // both lists in the same order.
        imagesAdapter.onDeleteImageListener = {path->
            try {
                val position = imagesAdapter.getItemPosition(path)
                Log.d(TAG, "initAdapter: 点击删除啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊 path=$path")
                localChoseImagesPaths.remove(path)
                var isContains=false
                // The add tile is re-added only if it is missing. For example, [a, b, c] minus b
                // gives [a, c], which has size 2 and no placeholder, so the result is [a, c,
                // add_logo].
                localChoseImagesPaths.forEach {
                    if ("add_logo" == it) {
                        isContains=true
                    }
                }
                if (localChoseImagesPaths.size < 3 && !isContains) {
                    localChoseImagesPaths.add("add_logo")
                }
                releaseImagesPaths.removeAt(position)
                imagesAdapter.setData(localChoseImagesPaths)
                imagesAdapter.notifyDataSetChanged()
            } catch (e: Exception) {

            }
        }
        imagesAdapter.onSeeImageDetailsListener = {
        }
    }
    /**
     * Created in initView and again on demand in showPhotoDialog, so the photo dialog can be shown
     * even if the field was cleared.
     */
    var slideDialog: ChoseAvatarDialog? = null
    /**
     * Grid contents are local compressed file paths plus the "add_logo" placeholder, never more
     * than three entries in total.
     */
    var localChoseImagesPaths=mutableListOf<String>()
    /**
     * Server URLs of uploaded images. The submit click sends them in this order, with the list
     * index as each item's position.
     */
    var releaseImagesPaths=mutableListOf<String>()
    /**
     * Path of the most recent image sent for upload. The upload-error branch uses it to remove
     * that tile again.
     */
    var currentChoseLocalImagePath=""
    /**
     * Empty until initData loads the stored device id. After that it changes when the user taps a
     * pet.
     */
    private var deviceId=""
    private var petId=""
    private val pets = mutableListOf<Pet>()
    /**
     * Option 1 needs the camera permission, requested with code 1003, before the camera opens.
     * Option 2 opens the system photo picker directly. Both close the chooser dialog first.
     */
    fun showPhotoDialog() {
        if (slideDialog == null) {
            slideDialog = ChoseAvatarDialog()
        }
        slideDialog?.showDialog(this.supportFragmentManager) {
            when (it) {
                1 -> {
                    permissionManager?.requestPermission(this, 1003, object : PermissionManager.PermissionCallback {
                        override fun onPermissionGranted(permissionGroup: Int) {
                            slideDialog?.dismiss()
                            takePhoto()
                        }

                        override fun onPermissionDenied(permissionGroup: Int, permanentlyDenied: Boolean) {
                            slideDialog?.dismiss()
                            // A permanent denial can only be undone in system settings, so the
                            // settings dialog is shown. An ordinary denial just shows a toast.
                            if (permanentlyDenied) {
                                showPermissionDeniedDialog(getString(com.ixsaria.framework.R.string.camera))
                            } else {
                                ToastBlackUtil.show(getString(com.ixsaria.framework.R.string.camera_denied))
                            }
                        }
                    })
                }

                2 -> {
                    slideDialog!!.dismiss()
                    openAlbum()
                }
            }
        }
    }
    /**
     * Only the first captured item is used. Its real path is turned into a file Uri and goes
     * through the same compress-and-upload path as album picks. Cancelling does nothing.
     */
    private fun takePhoto() {
        PictureSelector.create(this).openCamera(SelectMimeType.ofImage()).forResult(object : OnResultCallbackListener<LocalMedia?> {
            override fun onResult(result: ArrayList<LocalMedia?>?) {
                if (result != null) {
                    if (!result.isEmpty()) {
                        val localMedia = result[0]
                        val path = localMedia!!.realPath
                        val imageUri = Uri.fromFile(File(path))
                        compressSingleImage(imageUri)
                    }
                }
            }

            override fun onCancel() {
            }
        })
    }
    /**
     * The dialog is built once and reused, so its message keeps the permission name from the first
     * call. While it is showing, later calls return early.
     */
    private  fun showPermissionDeniedDialog(permissionName: String) {
        if (dialog?.isShowing==true){
            return
        }
        if (null==dialog) {
            dialog = DialogBuilder(this)
                    .title(getString(com.ixsaria.framework.R.string.permission_forver_denied))
                    .message("$permissionName${getString(com.ixsaria.framework.R.string.permission_shuo_ming)}")
                    .cancelText(getString(com.ixsaria.framework.R.string.pets_cancel_text))
                    .sureText(getString(com.ixsaria.framework.R.string.go_settings))
                    .setCancelable(false)
                    .setSureOnClickListener {
                        permissionManager?.navigateToAppSettings(this@PublishActivity)
                    }
                    .setCancelOnClickListener {
                        dialog?.dismiss()
                    }
                    .build()
        }
        dialog?.show()
    }

    /**
     * Each collector runs in its own coroutine under lifecycleScope, so all three stop when the
     * activity is destroyed. Null emissions are skipped.
     */
    override fun initData() {
        super.initData()
        // Read before the pet list arrives, so setAdapterData can pre-select the pet bound to this
        // device.
        deviceId=MMKVManager.deviceId
        mViewModel.getPetsList(MMKVManager.userId)
        lifecycleScope.launch {
            mViewModel.petsResult.collect {
                if (it != null) {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            setAdapterData(it.data)

                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Every upload outcome ends the loading state that compressSingleImage started.
            mViewModel.loadFileResult.collect {
                dismissLoading()
                if (it != null) {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            // Once three or more URLs are held, a new URL is inserted at index 2
                            // instead of appended.
                            if (releaseImagesPaths.size >= 3) {
                                releaseImagesPaths.add(2,it.data.url)
                            } else {
                                releaseImagesPaths.add(it.data.url)
                            }
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                            // On failure the tile for currentChoseLocalImagePath is removed, and
                            // the add tile comes back if the grid has room, as in the delete
                            // handler.
                            localChoseImagesPaths.remove(currentChoseLocalImagePath)
                            var isExit=false
                            localChoseImagesPaths.forEach {
                                if ("add_logo" == it) {
                                    isExit=true
                                }
                            }
                            if (localChoseImagesPaths.size < 3&&!isExit) {
                                localChoseImagesPaths.add("add_logo")
                            }
                            imagesAdapter.setData(localChoseImagesPaths)
                            imagesAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // After a successful publish, the stored address and coordinates are cleared so the
            // next post starts with no location, and the screen closes. On failure a toast shows
            // the server message, or "error" if there is none.
            mViewModel.releaseResult.collect {
                dismissLoading()
                if (it != null) {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            ToastBlackUtil.show(getString(com.ixsaria.framework.R.string.release_success_text))
                            MMKVManager.savePublishAddressInfo("")
                            MMKVManager.savePublishLatLon("")
                            finish()

                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                            ToastBlackUtil.show(it.message?:"error")
                        }
                    }
                }
            }
        }
    }

    /**
     * Visibility code sent with the post, set to 1, 2 or 3 by WhoSeeDialog. It defaults to 1 and
     * is sent as its string form.
     */
    private var isVisibleObservable=1
    /**
     * Rebuilds the pet list from the server data. The pet whose deviceId equals the current
     * deviceId starts checked and supplies petId. If none match, petId stays unchanged, which is
     * empty on first load.
     */
    private fun setAdapterData(data: PetsList) {
        pets.clear()
        data.userPetList?.forEach { dto ->
            if (deviceId ==dto?.deviceId){
                petId=dto.petId!!
            }
            pets.add(
                Pet(
                    petAvatarUrl = dto?.petAvatarUrl,
                    petId = dto?.petId,
                    petColor = dto?.petColor,
                    petName = dto?.petName,
                    petBreed = dto?.petBreed,
                    deviceId = dto?.deviceId,
                    petType = dto?.petType,
                    isCheck = deviceId ==dto?.deviceId
                )
            )
        }
        petsAdapter.setData(pets)
    }

    /**
     * Runs on every resume, so a location stored while another screen was on top shows on return.
     * The click listeners are also set again here each time.
     */
    override fun onResume() {
        super.onResume()
        val address = MMKVManager.publishAddressInfo
        if (address.isNotEmpty()){
            mBinding.locationTv.text=address
        }
        // Leaving with back clears the stored location, as a successful publish does.
        mBinding.backIv.onClick {
            MMKVManager.savePublishAddressInfo("")
            MMKVManager.savePublishLatLon("")
            finish()
        }
        mBinding.whoTv.onClick {
            val dialog = WhoSeeDialog(this, R.style.custom_tab_dialog)
            dialog.setOnSelectClickListener {
                when (it) {
                    1 -> {
                        isVisibleObservable = 1
                        mBinding.whoTv.text = getString(com.ixsaria.framework.R.string.open_release_content_text)
                    }

                    2 -> {
                        isVisibleObservable = 2
                        mBinding.whoTv.text = getString(com.ixsaria.framework.R.string.open_release_content1_text)
                    }

                    3 -> {
                        isVisibleObservable = 3
                        mBinding.whoTv.text = getString(com.ixsaria.framework.R.string.open_release_content2_text)
                    }
                }
                dialog.dismiss()
            }
            dialog.show()
        }
        mBinding.locationTv.onClick {
            ChoseAddressInfoActivity.start(this)
        }
        // Submitting needs non-empty text and at least one uploaded image URL. Otherwise a toast
        // explains what is missing and nothing is sent.
        mBinding.commitTv.onClick {
            var content=mBinding.releaseEdt.text.toString()
            if (content.isEmpty()) {
                ToastBlackUtil.show(getString(com.ixsaria.framework.R.string.please_input_release_content_tips_text))
                return@onClick
            }
            if (releaseImagesPaths.isEmpty()) {
                ToastBlackUtil.show(getString(com.ixsaria.framework.R.string.please_upload_picture_tips_text))
                return@onClick
            }
            // Each URL becomes a media entry with type 1 and its list index. For example, [u0, u1]
            // gives (1,u0,0) and (1,u1,1).
            val mediaDataDTOList = mutableListOf<CommitDynamicEntity.MediaDataDTO>()
            releaseImagesPaths.forEachIndexed { index, url ->
                mediaDataDTOList.add(CommitDynamicEntity.MediaDataDTO(1,url,index))
            }
            val latLon = MMKVManager.publishLatLon
            val addressInfo = MMKVManager.publishAddressInfo
            // Coordinates are stored as "lat-lon" and split on the "-" that follows a digit. For
            // example, "22.5-114.1" gives lat 22.5 and lon 114.1. An empty value gives 0.0 for both.
            val lat=if (latLon.isNotEmpty()){latLon.split(Regex("(?<=\\d)-"))[0].toDouble()}else 0.00
            val lon=if (latLon.isNotEmpty()){latLon.split(Regex("(?<=\\d)-"))[1].toDouble()}else 0.00
            showLoading()
            // The entity takes longitude before latitude. The loading shown here is dismissed by
            // the releaseResult collector.
            mViewModel.releaseDynamic(CommitDynamicEntity(MMKVManager.userId,petId,content,isVisibleObservable.toString(),mediaDataDTOList,lon,lat,addressInfo,))
        }
    }
    private lateinit var pickMedia : ActivityResultLauncher<PickVisualMediaRequest>
    /**
     * The launcher is registered in the constructor because the Activity Result API requires
     * registration before the activity is started. The callback compresses the picked image, and a
     * null Uri means the user picked nothing.
     */
    init {
        pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                Log.d("PhotoPicker", "Selected URI: $uri")
                compressSingleImage(uri)
            } else {
                Log.d("PhotoPicker", "No media selected")
            }
        }
    }
    fun getPickMedia(): ActivityResultLauncher<PickVisualMediaRequest> {
        return pickMedia
    }

    /**
     * Replacing the launcher changes what openAlbum starts.
     */
    fun setPickMedia(pickMedia: ActivityResultLauncher<PickVisualMediaRequest>) {
        this.pickMedia = pickMedia
    }
    /**
     * For each compressed result with a path, the tile list gets the new image with the
     * placeholder kept last and only while there is room. The path is recorded, sent as a
     * multipart part named "file", and the loading state is shown until loadFileResult emits.
     */
    private fun compressSingleImage(uri: Uri?) {
        imageCompressor!!.compressSingleImage(uri, object : ImageCompressor.OnCompressListener {
            override fun onSuccess(results: MutableList<ImageCompressor.CompressedResult>) {
                for (result in results) {
                    Log.d("Compress", "压缩后路径: " + result.filePath)
                    Log.d("Compress", "文件大小: " + result.fileSizeString)
                    if (result.filePath != null) {
                        // Removing the placeholder first keeps it last. For example, [a, add_logo]
                        // becomes [a, b, add_logo], and [a, b, add_logo] becomes [a, b, c] with no
                        // add tile.
                        localChoseImagesPaths.remove("add_logo")
                        localChoseImagesPaths.add(result.filePath!!)
                        var isContains=false
                        localChoseImagesPaths.forEach {
                            if ("add_logo" == it) {
                                isContains=true
                            }
                        }
                        if (localChoseImagesPaths.size < 3 && !isContains) {
                            localChoseImagesPaths.add("add_logo")
                        }
                        imagesAdapter.setData(localChoseImagesPaths)
                        imagesAdapter.notifyDataSetChanged()
                        currentChoseLocalImagePath=result.filePath!!
                        val file = File(result.filePath)
                        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
                        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
                        showLoading()
                        mViewModel.uploadFile(body)

                    }
                }
            }

            // On compression failure it is logged and shown, and no tile or upload is added.
            override fun onError(error: String) {
                Log.d("compressSingleImage", "onError: ")
                ToastBlackUtil.show(getString(com.ixsaria.framework.R.string.operation_failed_tips))
            }
        })
    }
    /**
     * The system photo picker is limited to images, and the result arrives in the callback
     * registered in init.
     */
    fun openAlbum() {
        pickMedia.launch(
            PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                .build()
        )
    }
    companion object {
        /**
         * Starts the screen from any Context with no extras; all state is built in initView and
         * initData.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PublishActivity::class.java))
        }
    }
}
