/*
 * Wraps the Android runtime permission flow for RECORD_AUDIO. requestPermission checks the grant
 * first, then either shows a rationale or asks the system directly. The rationale is the caller's
 * callback, or else a default dialog whose positive button asks again. The system's answer arrives
 * in the activity's onRequestPermissionsResult with the given requestCode. isPermanentlyDenied and
 * goToAppSettings cover the case where the system no longer shows its prompt.
 */
package com.ixsaria.main.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object AudioPermissionHelper {

    /**
     * 检查麦克风权限是否已授权
     */
    fun checkPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 申请麦克风权限，如果用户拒绝过，则弹出解释对话框
     */
    fun requestPermission(
        activity: Activity,
        requestCode: Int,
        onRationale: (() -> Unit)? = null  // 用户拒绝后的回调
    ) {
        // Does nothing when the permission is already granted, so neither a callback nor a dialog
        // runs.
        if (!checkPermission(activity)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                // 用户曾经拒绝过，显示解释
                if (onRationale != null) {
                    // No request is made on this path, so the callback must ask for the permission
                    // itself if that is needed.
                    onRationale()
                } else {
                    showDefaultRationaleDialog(activity, requestCode)
                }
            } else {
                // 首次申请权限
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    requestCode
                )
            }
        }
    }

    /**
     * 默认的解释对话框
     */
    private fun showDefaultRationaleDialog(activity: Activity, requestCode: Int) {
        AlertDialog.Builder(activity)
            .setTitle("需要录音权限")
            .setMessage("该功能需要使用麦克风进行语音输入，请授权录音权限。")
            .setPositiveButton("去授权") { _, _ ->
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    requestCode
                )
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * 检查是否被永久拒绝（点了“不再询问”）
     */
    fun isPermanentlyDenied(activity: Activity): Boolean {
        // The rationale check is also false before the first request, so this returns true for a
        // permission that was never asked; call it only after a denial result.
        return !ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.RECORD_AUDIO
        ) && !checkPermission(activity)
    }

    /**
     * 跳转到应用设置页
     */
    fun goToAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package URI makes the settings screen open this app's details page.
            data = Uri.fromParts("package", activity.packageName, null)
        }
        activity.startActivity(intent)
    }
}
