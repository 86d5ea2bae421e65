/*
 * Shows one community post passed in through an Intent: its pet and owner avatars, text, date and
 * an image grid that opens a full-screen preview. start packs the post as a Serializable extra,
 * and initView reads it back, builds the preview list and the adapter, then calls setInfo. setInfo
 * fills the views and picks owner or visitor controls by comparing the stored user id with the pet
 * owner's id. Click handlers are wired in onResume. Owners get a delete confirmation whose request
 * result is collected in initData, and other users get a chain of complaint type, complaint input
 * and success dialogs.
 */
package com.ixsaria.main.ui.community.details

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrlCircle
import com.ixsaria.main.databinding.ActivityDynamicDetailsBinding
import com.ixsaria.main.dialog.AddPointDialogBuilder
import com.ixsaria.main.dialog.ComplaintDialog
import com.ixsaria.main.dialog.ComplaintInputDialogBuilderUtils
import com.ixsaria.main.dialog.DialogBuilder
import com.ixsaria.main.ui.community.fragments.ImagesAdapter
import com.ixsaria.main.ui.community.viewmodel.CommunityViewModel
import com.ixsaria.main.utils.GlideEngine
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.DynamicBean
import com.ixsaria.network.model.Result
import kotlinx.coroutines.launch

class DynamicDetailsActivity :
    BaseMvvmActivity<ActivityDynamicDetailsBinding, CommunityViewModel>() {
    /**
     * The post being shown. It stays null when the "content" extra is absent, and then initView
     * skips all setup, including the adapter and setInfo.
     */
    private var recordInfo: DynamicBean.RecordsDTO? = null
    private lateinit var imagesAdapter: ImagesAdapter
    /**
     * Preview items for PictureSelector, one per non-null media entry, each with the entry's url as its
     * path.
     */
    private val listUrl = arrayListOf<LocalMedia>()
    /**
     * Delete confirmation dialog, kept in a field so its cancel listener can dismiss it.
     */
    private var dialog: Dialog? = null
    /**
     * Complaint input dialog, kept so its submit listener can dismiss it after opening the success
     * dialog.
     */
    private var complaintDialog: Dialog? = null
    private var complaintSuccessDialog: Dialog? = null

    companion object {
        /**
         * The extra key "content" must match the key read back in initView.
         */
        fun start(context: Context, record: DynamicBean.RecordsDTO) {
            val intent = Intent(context, DynamicDetailsActivity::class.java).apply {
                putExtra("content", record)
            }
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, this.resources.getColor(R.color.status_bar_color))
        // The nullable cast turns a missing extra into null rather than an exception.
        recordInfo = intent?.getSerializableExtra("content") as DynamicBean.RecordsDTO?
        recordInfo?.apply {
            // Cleared before filling, so running initView again does not duplicate preview
            // entries.
            listUrl.clear()
            mediaData?.filterNotNull()?.forEach { item ->
                val media = LocalMedia()
                media.path = item.url
                listUrl.add(media)
            }
            imagesAdapter = ImagesAdapter(this@DynamicDetailsActivity)
            mBinding.apply {
                imgRv.apply {
                    // One image gets a single-column list and two images a two-column grid. Three
                    // or more images, or a null media list, get a three-column grid.
                    when (mediaData?.size) {
                        1 -> layoutManager = LinearLayoutManager(context)
                        2 -> layoutManager = GridLayoutManager(context, 2)
                        else -> layoutManager = GridLayoutManager(context, 3)
                    }
                    adapter = imagesAdapter
                }
            }
            // The adapter gets the media list with null entries removed.
            imagesAdapter.setData(recordInfo!!.mediaData?.filterNotNull())
            setInfo()
        }

    }

    private fun setInfo() {
        val userId = MMKVManager.getUserId()
        val ownerUserId = recordInfo?.petInfo?.ownerUserId
        // The owner sees the own-post title, a delete label and the delete icon, with laBlack
        // hidden. Every other user sees the complaint label and laBlack instead, with deleteIv
        // hidden.
        if (userId == ownerUserId) {
            mBinding.titleTv.text = getString(R.string.my_details_text)
            mBinding.rightTv.text = getString(R.string.delete_text)
            mBinding.deleteIv.visibility = View.VISIBLE
            mBinding.laBlack.visibility = View.GONE
        } else {
            mBinding.titleTv.text = getString(R.string.details_text)
            mBinding.rightTv.text = getString(R.string.complaint_text)
            mBinding.deleteIv.visibility = View.GONE
            mBinding.laBlack.visibility = View.VISIBLE
        }
        mBinding.apply {
            petIv.setUrlCircle(recordInfo?.petInfo?.petAvatarUrl)
            userIv.setUrlCircle(recordInfo?.userInfo?.userAvatarUrl)
            petName.text = recordInfo?.petInfo?.petName
            contentTv.text = recordInfo?.postsContent
            postDateTv.text = recordInfo?.createTime
        }
        // The adapter passes the tapped position as it, which becomes the start index into listUrl
        // for the preview. The delete callback does nothing, and the long-press callback returns
        // false.
        imagesAdapter.onClickItemListener = {
            PictureSelector.create(this)
                .openPreview()
                .setImageEngine(GlideEngine.createGlideEngine())
                .setExternalPreviewEventListener(object : OnExternalPreviewEventListener {
                    override fun onPreviewDelete(position: Int) {
                    }

                    override fun onLongPressDownload(
                        context: Context?,
                        media: LocalMedia?
                    ): Boolean {
                        return false
                    }

                })
                .startActivityPreview(it, false, listUrl)
        }
    }


    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            finish()
        }
        // rightTv repeats the ownership check from setInfo, so it acts like whichever of deleteIv
        // or laBlack is visible for this user.
        mBinding.rightTv.onClick {
            if (recordInfo != null) {
                val userId = MMKVManager.getUserId()
                val ownerUserId = recordInfo?.petInfo?.ownerUserId
                if (userId == ownerUserId) {
                    showDeleteDialog()
                } else {
                    showPhotoDialog()
                }
            }

        }
        mBinding.deleteIv.onClick {
            showDeleteDialog()
        }

        mBinding.laBlack.onClick {
            showPhotoDialog()
        }

    }

    fun showDeleteDialog() {
        dialog = DialogBuilder(this)
            .title(getString(R.string.notifyTitle))
            .message(getString(R.string.is_delete_text))
            .cancelText(getString(R.string.cancel))
            .sureText(getString(R.string.delete_text))
            .setCancelable(false)
            .setSureOnClickListener { dlg ->
                val userId = MMKVManager.getUserId()
                // The request result arrives later through deleteDynamicResult, which initData
                // collects. This line needs recordInfo and its postId to be present.
                mViewModel.deleteDynamic(userId, recordInfo?.postId!!)
            }.setCancelOnClickListener { dlg ->
                dialog?.dismiss()
            }.build()
        dialog?.show()
    }

    override fun initData() {
        super.initData()
        // Collection runs in lifecycleScope and ends when the activity is destroyed. Null
        // emissions are ignored. Success shows a toast and closes the screen, while Error is only
        // logged and the screen stays open.
        lifecycleScope.launch {
            mViewModel.deleteDynamicResult.collect { result: Result<Any>? ->
                if (result != null) {
                    when (result) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${result.data}")
                            ToastBlackUtil.show(getString(R.string.delete_success))
                            finish()
                        }
                        is Result.Error -> {
                            Log.d(TAG, "initData: ${result.message}")
                        }
                    }
                }
            }
        }
    }

    fun showPhotoDialog() {
        // A local value, separate from the dialog field used for delete confirmation.
        val dialog = ComplaintDialog(this, com.ixsaria.main.R.style.BottomDialogStyle)
        // Codes 1 to 5 open the input dialog with the matching complaint type string. For example,
        // code 3 uses complaint_type_3_text. The selection dialog is dismissed for any code,
        // including one outside that range.
        dialog.setOnSelectClickListener {
            when (it) {
                1 -> complaintInputDialog(getString(R.string.complaint_type_1_text))
                2 -> complaintInputDialog(getString(R.string.complaint_type_2_text))
                3 -> complaintInputDialog(getString(R.string.complaint_type_3_text))
                4 -> complaintInputDialog(getString(R.string.complaint_type_4_text))
                5 -> complaintInputDialog(getString(R.string.complaint_type_5_text))
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The type label is appended to the complaint type prefix to form the dialog content.
     */
    fun complaintInputDialog(type: String) {
        ComplaintInputDialogBuilderUtils(this).title(getString(R.string.complaint_details_text))
            .content(getString(R.string.complaint_type_text) + type)
            .cancelText(getString(R.string.pets_cancel_text))
            .sureText(getString(R.string.commit_complaint_text)).setCancelable(false)
            .setEditTextContentListener { content ->
                complaintSuccess()
                // On submit, the success dialog opens first, and then the input dialog is closed
                // through the stored field.
                complaintDialog?.dismiss()
            }
            .build().apply {
                show()
                // Stored right after show, so the listeners, which run only on a later click, can
                // find and dismiss it.
                complaintDialog = this
            }
    }

    /**
     * Confirmation shown after a complaint is submitted. Both of its buttons only dismiss it.
     */
    fun complaintSuccess() {
        AddPointDialogBuilder(this).title(getString(R.string.complaint_success))
            .message(getString(R.string.complaint_content))
            .sureText(getString(R.string.complaint_btn)).setCancelable(false)
            .setSureOnClickListener { view ->
                complaintSuccessDialog?.dismiss()
            }.setCancelOnClickListener {
                complaintSuccessDialog?.dismiss()
            }.build().apply {
                show()
                // Assigned right after show so both button listeners can dismiss this instance.
                complaintSuccessDialog = this
            }
    }


}
