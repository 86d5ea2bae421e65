package com.ixsaria.framework.utils

import android.content.Context

object DeviceInfoUtils {

    // The app's version name, read once by init; until then each call reads it from the package
    private var versionName: String? = null

    fun init(context: Context) {
        versionName = getLocalVersionName(context)
    }

    fun getLocalVersionName(context: Context): String =
        versionName ?: context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
