/*
 * Lets the user pick a feedback category from a bottom sheet, type a description and attach up to
 * three images, then submits everything through MineViewModel. Each picked image is compressed,
 * uploaded on its own as a multipart part, and only when the upload result arrives are its local
 * path and returned URL appended to two parallel lists that drive three thumbnail slots.
 * Coroutines started in initData collect the view model's upload and submit results, then refresh
 * the slots, close the screen or toast the error. Listeners are wired in onResume, and
 * setSubmitStatus recolours the submit button whenever the text or category changes.
 */
package com.ixsaria.main.ui.mine.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.loadFileNoCircle
import com.ixsaria.main.R
import com.ixsaria.framework.R as FrameworkR
import com.ixsaria.main.databinding.ActivityFeedBackBinding
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.main.utils.GlideEngine
import com.ixsaria.main.utils.ImageFileCompressEngine
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.AddFeedbackEntity
import com.ixsaria.network.model.Result
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class FeedBackActivity : BaseMvvmActivity<ActivityFeedBackBinding, MineViewModel>() {
    /**
     * Created on the first call to showFeedBackDialog and reused on later calls.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Localized label of the chosen category. It stays null until a menu item is picked, and
     * submit will not send while it is null or empty.
     */
    private var currentFeedbackItemText: String? = null
    /**
     * Server URLs returned by uploads and sent with the feedback; entry i belongs to the same
     * image as imgLocalUrls[i].
     */
    var imgUrls: MutableList<String> = mutableListOf()
    /**
     * Local compressed file paths shown in the thumbnail slots, kept in upload order.
     */
    var imgLocalUrls: MutableList<String> = mutableListOf()
    /**
     * Path of the image whose upload is in flight, held from picking until the upload result
     * arrives, and reset to empty after a successful upload.
     */
    var currentLocalImgUrl = ""

    companion object {
        /**
         * Needs no extras; the screen starts with no category, no text and no images.
         */
        fun start(context: Context) {
            val starter = Intent(context, FeedBackActivity::class.java)
            context.startActivity(starter)
        }
    }

    private var reasonWatcher: TextWatcher? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(
            this,
            resources.getColor(FrameworkR.color.status_bar_color)
        )

    }

    override fun initData() {
        super.initData()
        // On a successful submit it toasts and closes the screen; on failure it toasts the server
        // message, or "error" when there is none.
        lifecycleScope.launch {
            mViewModel.addFeedBackDataResult.collect { result ->
                dismissLoading()
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            ToastBlackUtil.show(getString(FrameworkR.string.feedback_submit_success))
                            finish()

                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                            ToastBlackUtil.show(it.message ?: "error")
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // dismissLoading here ends the loading shown in showAlbumDialog. On success the
            // pending local path and the returned URL are appended together so the two lists stay
            // aligned; for example, after a second upload both lists hold two entries and
            // loadImages fills slots one and two.
            mViewModel.loadFileResult.collect { result ->
                dismissLoading()
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            imgLocalUrls.add(currentLocalImgUrl)
                            currentLocalImgUrl = ""
                            imgUrls.add(it.data.url)
                            loadImages()
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                            ToastBlackUtil.show(it.message ?: "error")
                        }
                    }
                }
            }
        }
    }

    /**
     * With n images, the first n slots show thumbnails and delete icons, and the remaining slots
     * show the add icon with their delete icon hidden. For example, with one image, slots two and
     * three show the add placeholder.
     */
    fun loadImages() {
        if (imgLocalUrls.size == 3) {
            mBinding.oneSiv.loadFileNoCircle(File(imgLocalUrls[0]))
            mBinding.twoSiv.loadFileNoCircle(File(imgLocalUrls[1]))
            mBinding.threeSiv.loadFileNoCircle(File(imgLocalUrls[2]))
            mBinding.oneDeleteIv.visibility = View.VISIBLE
            mBinding.twoDeleteIv.visibility = View.VISIBLE
            mBinding.threeDeleteIv.visibility = View.VISIBLE
        } else if (imgLocalUrls.size == 2) {
            mBinding.oneSiv.loadFileNoCircle(File(imgLocalUrls[0]))
            mBinding.twoSiv.loadFileNoCircle(File(imgLocalUrls[1]))
            mBinding.oneDeleteIv.visibility = View.VISIBLE
            mBinding.twoDeleteIv.visibility = View.VISIBLE
            mBinding.threeSiv.setImageResource(R.mipmap.add_picture_feed_back_icon)
            mBinding.threeDeleteIv.visibility = View.GONE

        } else if (imgLocalUrls.size == 1) {
            mBinding.oneSiv.loadFileNoCircle(File(imgLocalUrls[0]))
            mBinding.oneDeleteIv.visibility = View.VISIBLE
            mBinding.twoSiv.setImageResource(R.mipmap.add_picture_feed_back_icon)
            mBinding.twoDeleteIv.visibility = View.GONE
            mBinding.threeSiv.setImageResource(R.mipmap.add_picture_feed_back_icon)
            mBinding.threeDeleteIv.visibility = View.GONE
        } else {
            mBinding.oneSiv.setImageResource(R.mipmap.add_picture_feed_back_icon)
            mBinding.oneDeleteIv.visibility = View.GONE
            mBinding.twoSiv.setImageResource(R.mipmap.add_picture_feed_back_icon)
            mBinding.twoDeleteIv.visibility = View.GONE
            mBinding.threeSiv.setImageResource(R.mipmap.add_picture_feed_back_icon)
            mBinding.threeDeleteIv.visibility = View.GONE

        }
    }

    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            finish()
        }
        // After every edit the counter shows the raw character count, and the submit button's look
        // is recomputed.
        reasonWatcher?.let { mBinding.reasonEdt.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val length = s.toString().length
                mBinding.textCountTv.text = length.toString()
                setSubmitStatus()
            }

        }
        reasonWatcher = watcher
        mBinding.reasonEdt.addTextChangedListener(watcher)
        mBinding.feedbackTv.onClick {
            showFeedBackDialog()
        }
        // Every slot opens the same picker, and a new upload is always appended to the end of the
        // lists, whichever slot was tapped.
        mBinding.oneSiv.onClick {
            // 图片选择
            showAlbumDialog()

        }

        // Removes index 0 from both lists, and the emptiness checks avoid an out-of-range removal.
        // loadImages then shifts the remaining thumbnails one slot to the left.
        mBinding.oneDeleteIv.onClick {
            if (imgLocalUrls.isNullOrEmpty()){
                return@onClick
            }
            imgLocalUrls.removeAt(0)
            if (imgUrls.isNullOrEmpty()){
                return@onClick
            }
            imgUrls.removeAt(0)
            loadImages()

        }
        mBinding.twoSiv.onClick {
            showAlbumDialog()
        }
        // Same as the first slot but for index 1; the size checks keep removeAt(1) in range.
        mBinding.twoDeleteIv.onClick {
            if (imgLocalUrls.size<2){
                return@onClick
            }
            imgLocalUrls.removeAt(1)
            if (imgUrls.size<2){
                return@onClick
            }
            imgUrls.removeAt(1)
            loadImages()
        }
        mBinding.threeSiv.onClick {
            showAlbumDialog()
        }
        // Same as the first slot but for index 2; only runs when three images are present.
        mBinding.threeDeleteIv.onClick {
            if (imgLocalUrls.size<3){
                return@onClick
            }
            imgLocalUrls.removeAt(2)
            if (imgUrls.size<3){
                return@onClick
            }
            imgUrls.removeAt(2)
            loadImages()
        }
        // Checks run in order. A missing category opens the sheet instead of showing a toast, and
        // an empty description shows a toast. Only then is loading shown and the request sent,
        // with imgUrls possibly empty.
        mBinding.submitTv.onClick {
            if (currentFeedbackItemText.isNullOrEmpty()){
                showFeedBackDialog()
                return@onClick
            }
            if (mBinding.reasonEdt.text.toString().isEmpty()){
                ToastBlackUtil.show(getString(FrameworkR.string.feedback_question))
                return@onClick
            }
            val content =mBinding.reasonEdt.text.toString()

            showLoading()
            mViewModel.addFeedback(AddFeedbackEntity(
                MMKVManager.userId,currentFeedbackItemText,content,imgUrls
                                                    ))

        }

    }

    private fun showAlbumDialog() {
        if (imgLocalUrls.size >= 3) {
            return
        }
        // Each pick allows exactly one image. The compress engine supplies the compressPath that
        // is read below.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .setMaxSelectNum(1) // 最多选择1张图片
            .setMinSelectNum(1) // 至少选择1张图片
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCompressEngine(ImageFileCompressEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    // Empty, null or cancelled results return early, so nothing is uploaded and no
                    // loading is shown.
                    if (result.isNullOrEmpty() || result[0] == null) {
                        return
                    }

                    val localMedia = result[0]
                    currentLocalImgUrl = localMedia!!.compressPath
                    val file = File(currentLocalImgUrl)

                    // The whole file becomes the body of a form part named "file" that carries the
                    // file's own name.
                    val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)


                    val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

                    // Loading stays visible until the loadFileResult collector in initData
                    // dismisses it.
                    showLoading()
                    mViewModel.uploadFile(body)


                }

                override fun onCancel() {

                }
            })
    }

    private fun showFeedBackDialog() {
        // The sheet is inflated only once and then reshown.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = BottomSheetDialog(this, R.style.BottomDialogStyle)
            val contentView = LayoutInflater.from(this).inflate(R.layout.feedback_bottom_sheet_layout, null)
            bottomSheetDialog!!.setContentView(contentView)
        }
        bottomSheetDialog!!.show()
        // The click listeners are set again on every show. setOnClickListener replaces the earlier
        // listener, so repeated opens do not stack handlers.
        setupMenuItem(bottomSheetDialog!!, R.id.tv_1_1, FrameworkR.string.warning_device_text)
        setupMenuItem(bottomSheetDialog!!, R.id.tv_2_2, FrameworkR.string.warning_app_text)

        // Cancel closes the sheet without changing the category but still refreshes the button.
        val cancelButton = bottomSheetDialog!!.findViewById<View>(R.id.cancel_tv_1)
        cancelButton?.setOnClickListener {
            setSubmitStatus()
            bottomSheetDialog!!.cancel()
        }
    }
    private fun setupMenuItem(dialog: BottomSheetDialog, viewId: Int, stringResId: Int) {
        // If the inflated layout lacks viewId, findViewById yields null and the item is left
        // without a click handler.
        val menuItemView = dialog.findViewById<View>(viewId)
        menuItemView?.setOnClickListener {
            // The stored value is the localized string itself, so the submitted category is the
            // label text in the app's current language.
            currentFeedbackItemText = getString(stringResId)
            mBinding.feedbackTv.text=getString(stringResId)
            setSubmitStatus()
            dialog.cancel()
        }
    }

     /**
      * Shows the active background only when the description is non-empty and a category is
      * chosen. It changes the background only, so the checks in the submit click handler are what
      * actually block sending.
      */
     fun setSubmitStatus() {
        if (mBinding.reasonEdt.text.toString().length>0&&currentFeedbackItemText?.isNotEmpty() == true) {
            mBinding.submitTv.background=getDrawable(R.drawable.select_commit_bg_shape)
        }else{
            mBinding.submitTv.background=getDrawable(R.drawable.no_commit_bg_shape)
        }
    }
}
