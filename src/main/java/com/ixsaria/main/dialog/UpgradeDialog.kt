/*
 * Shows a non-cancellable app-upgrade prompt built from an AppVersionInfo given to the
 * constructor. onCreate sizes the window to full width and centres it. It hides the cancel button
 * and its divider when the update is forced and prefixes the version name with a localized label.
 * It also fills the release notes from a JSON map, choosing the entry by the app's stored
 * language. Tapping the upgrade area calls the OnSelectListener set through
 * setOnSelectClickListener without dismissing, while cancel only dismisses.
 */
package com.ixsaria.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.R
import com.ixsaria.network.model.AppVersionInfo

class UpgradeDialog : Dialog {
    private val mContext: Context
    private var info: AppVersionInfo?

    constructor(context: Context, upgradeInfo: AppVersionInfo) : super(
        context,
        R.style.CustomDialog
    ) {
        mContext = context
        info = upgradeInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_upgrade_version_dialog)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val dialogWindow = window
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER)
            val lp: WindowManager.LayoutParams = dialogWindow.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialogWindow.attributes = lp
        }
        val string = mContext.getString(
            com.ixsaria.framework.R.string.found_new_version
        )
        val newVersionTv = findViewById<TextView>(R.id.new_version_tv)
        val upgradeContentTv = findViewById<TextView>(R.id.upgrade_content_tv)
        val cancelTv = findViewById<TextView>(R.id.cancel_tv)
        val upgradeRl = findViewById<RelativeLayout>(R.id.upgrade_rl)
        var middleLineView = findViewById<View>(R.id.middle_line_view)
        // A forced update leaves only the upgrade area, and since the dialog is not cancellable,
        // the user cannot close it.
        if (info?.isForceUpdate!!) {
            cancelTv?.visibility = View.GONE
            middleLineView?.visibility = View.GONE
        } else {
            cancelTv?.visibility = View.VISIBLE
            middleLineView?.visibility = View.VISIBLE
        }

        newVersionTv?.text = string + ": " +info?.versionName

        val gson = Gson()
        val mapType = object : TypeToken<Map<String?, String?>?>() {}.type
        // releaseNotes is read as a JSON object keyed by language, e.g. {"en":"…","zh-Hans":"…"}.
        // If it is null, the map is null and the text keeps its layout default.
        var logMap: Map<String?, String?>? = gson.fromJson(info?.releaseNotes, mapType)
        // The app language "zh" maps to the key "zh-Hans", and any language not listed falls back
        // to "en". A key absent from the map sets the text to null.
        logMap?.let { map ->
            upgradeContentTv?.text= when (MMKVManager.getLanguage()) {
                "en" -> map["en"]
                "de" -> map["de"]
                "es" -> map["es"]
                "zh"->map["zh-Hans"]
                "fr"->map["fr"]
                "it"->map["it"]
                "ja"->map["ja"]
                "mn"->map["mn"]
                else ->  map["en"]

            }
        }
        // The listener is read at tap time, so registering it after the dialog is shown still
        // works; with no listener, the tap does nothing.
        upgradeRl?.onClick {
            mSelectListener?.onUpgrade()
        }
        cancelTv?.onClick {
            dismiss()
        }
    }

    private var mSelectListener: OnSelectListener? = null

    interface OnSelectListener {
        fun onUpgrade()
    }

    fun setOnSelectClickListener(listener: OnSelectListener?) {
        mSelectListener = listener
    }
}
