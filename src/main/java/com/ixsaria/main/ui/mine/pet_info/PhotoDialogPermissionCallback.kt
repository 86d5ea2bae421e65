/*
 * Reacts to the camera permission request made from the avatar bottom dialog. Either way the
 * dialog is closed first, and permissionGroup is not read.
 */
package com.ixsaria.main.ui.mine.pet_info

import com.ixsaria.framework.R
import com.ixsaria.main.utils.PermissionManager
import com.ixsaria.main.utils.ToastBlackUtil

/**
 * 头像底部弹窗的相机权限回调
 */
class PhotoDialogPermissionCallback(
    private val activity: PetInfoActivity
) : PermissionManager.PermissionCallback {

    override fun onPermissionGranted(permissionGroup: Int) {
        // The dialog is dismissed before the camera opens. When slideDialog is null, the dismiss
        // step is skipped.
        activity.slideDialog?.dismiss()
        activity.takePhoto()
    }

    override fun onPermissionDenied(permissionGroup: Int, permanentlyDenied: Boolean) {
        activity.slideDialog?.dismiss()
        // A permanent denial shows a dialog naming the camera permission, and a one-time denial
        // shows only a toast.
        if (permanentlyDenied) {
            activity.showPermissionDeniedDialog(activity.getString(R.string.camera))
        } else {
            ToastBlackUtil.show(activity.getString(R.string.camera_denied))
        }
    }
}
