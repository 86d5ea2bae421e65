/*
 * Shows whether the app holds camera, fine-location and notification permission, and sends the
 * user to the system app-details screen to change them. initCheckPermission reads the three states
 * into the Boolean fields and restyles each row and the confirm button to match. It runs in
 * initView and again in onRestart, so returning from the settings screen refreshes the page. The
 * click handlers in onResume read those same fields, so they only offer the dialog for a row that
 * is still denied. jumpDialog is shared by all three rows.
 */
package com.ixsaria.main.ui.mine.set.permission_set

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseDataBindActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.R as MainR
import com.ixsaria.main.databinding.ActivityPermissionSetBinding
import com.ixsaria.main.dialog.PermissionJumpDialog
import com.ixsaria.main.utils.PermissionManager

class PermissionSetActivity : BaseDataBindActivity<ActivityPermissionSetBinding>() {

    /**
     * Cached grant states, written only by initCheckPermission. The click handlers read them to
     * decide whether to show the dialog.
     */
    private var cameraIsGranted: Boolean = false
    private var locationIsGranted: Boolean = false
    private var noticeIsGranted: Boolean = false
    /**
     * Holds a single dialog instance for all three rows. It is created on demand and set back to
     * null after its confirm action runs, so the next tap builds a new dialog with that row's
     * text.
     */
    private var jumpDialog: PermissionJumpDialog? = null

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, PermissionSetActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBar()
        initCheckPermission()
    }

    private fun setStatusBar() {
        StatusBarUtil.setColor(this,
            this.resources.getColor(R.color.status_bar_color))
    }

    private fun initCheckPermission() {
        val cameraPermission = PermissionManager.getInstance()
            .checkPermission(this, Manifest.permission.CAMERA)
        // The double negation reduces to the check result itself, so the field ends up true only
        // when checkPermission returned true.
        cameraIsGranted = !(!cameraPermission || cameraPermission == false)

        val accessLocationPermission = PermissionManager.getInstance()
            .checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        locationIsGranted = !(!accessLocationPermission || accessLocationPermission == false)

        // Notification access is not a runtime permission here. It comes from the app-level
        // enabled flag in NotificationManager.
        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        noticeIsGranted = notificationManager.areNotificationsEnabled()

        if (cameraIsGranted) {
            mBinding.cameraIv.setImageResource(MainR.mipmap.set_permission_a)
            mBinding.cameraLine.setBackgroundColor(Color.parseColor("#61BBC1"))
            mBinding.cameraAgreeTv.background = getDrawable(
                MainR.drawable.permission_agree_btn_bg_shape)
        } else {
            mBinding.cameraIv.setImageResource(MainR.mipmap.set_permission_b)
            mBinding.cameraLine.setBackgroundColor(Color.parseColor("#E6E6E6"))
            mBinding.cameraAgreeTv.background = getDrawable(
                MainR.drawable.permission_no_agree_btn_bg_shape)
        }
        if (locationIsGranted) {
            mBinding.locationIv.setImageResource(MainR.mipmap.set_permission_a)
            mBinding.locationLine.setBackgroundColor(Color.parseColor("#61BBC1"))
            mBinding.locationAgreeTv.background = getDrawable(
                MainR.drawable.permission_agree_btn_bg_shape)
        } else {
            mBinding.locationIv.setImageResource(MainR.mipmap.set_permission_b)
            mBinding.locationLine.setBackgroundColor(Color.parseColor("#E6E6E6"))
            mBinding.locationAgreeTv.background = getDrawable(
                MainR.drawable.permission_no_agree_btn_bg_shape)
        }
        // The notice row has no divider line, so only its icon and button background change.
        if (noticeIsGranted) {
            mBinding.noticeIv.setImageResource(MainR.mipmap.set_permission_a)
            mBinding.noticeAgreeTv.background = getDrawable(
                MainR.drawable.permission_agree_btn_bg_shape)
        } else {
            mBinding.noticeIv.setImageResource(MainR.mipmap.set_permission_b)
            mBinding.noticeAgreeTv.background = getDrawable(
                MainR.drawable.permission_no_agree_btn_bg_shape)
        }
        // The confirm button gets the active style only when all three are granted. It still
        // finishes the activity when tapped, whatever its style.
        if (cameraIsGranted && locationIsGranted && noticeIsGranted) {
            mBinding.sureTv.background = getDrawable(
                MainR.drawable.common_btn_bg_shape)
            mBinding.sureTv.setTextColor(Color.parseColor("#000000"))
        } else {
            mBinding.sureTv.background = getDrawable(
                MainR.drawable.common_no_btn_bg_shape)
            mBinding.sureTv.setTextColor(Color.parseColor("#ffffff"))
        }
    }

    /**
     * The user leaves for the settings screen through requestPermissions, and coming back triggers
     * onRestart. Re-checking here applies any changes made there.
     */
    override fun onRestart() {
        super.onRestart()
        initCheckPermission()
    }

    /**
     * The listeners are set again on every resume. Each call replaces the previous handler rather
     * than adding another.
     */
    override fun onResume() {
        super.onResume()

        mBinding.backIv.onClick {
            this@PermissionSetActivity.finish()
        }

        mBinding.cameraAgreeTv.onClick {
            if (!cameraIsGranted) {
                jumpDialog?.dismiss()
                jumpDialog = null
                if (jumpDialog == null) {
                    jumpDialog = PermissionJumpDialog(this,
                        getString(R.string.permission_camera_toast_text), 0)
                }
                jumpDialog?.show()
                // The listener is attached after show(), so it is in place before the user can tap
                // the dialog's confirm action.
                jumpDialog?.setOnClickRuleListener {
                    requestPermissions()
                    jumpDialog?.dismiss()
                    jumpDialog = null
                }
            }
        }

        mBinding.locationAgreeTv.onClick {
            if (!locationIsGranted) {
                jumpDialog?.dismiss()
                jumpDialog = null
                if (jumpDialog == null) {
                    jumpDialog = PermissionJumpDialog(this,
                        getString(R.string.permission_location_toast_text), 0)
                }
                jumpDialog?.show()
                jumpDialog?.setOnClickRuleListener {
                    requestPermissions()
                    jumpDialog?.dismiss()
                    jumpDialog = null
                }
            }
        }

        mBinding.noticeAgreeTv.onClick {
            if (!noticeIsGranted) {
                jumpDialog?.dismiss()
                jumpDialog = null
                if (jumpDialog == null) {
                    jumpDialog = PermissionJumpDialog(this,
                        getString(R.string.permission_notice_toast_text), 0)
                }
                jumpDialog?.show()
                jumpDialog?.setOnClickRuleListener {
                    requestPermissions()
                    jumpDialog?.dismiss()
                    jumpDialog = null
                }
            }
        }

        mBinding.sureTv.onClick {
            this@PermissionSetActivity.finish()
        }
    }

    /**
     * Does not request runtime permissions in-app. It opens this package's system details page,
     * where the user toggles them, and the new state is read on return.
     */
    private fun requestPermissions() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }
}
