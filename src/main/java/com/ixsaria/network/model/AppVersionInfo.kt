/*
 * Describes an app release: version name and code, notes and forced-update flag.
 */
package com.ixsaria.network.model

data class AppVersionInfo(
    var versionName: String? = null,
    var versionCode: Int? = 0,
    var releaseNotes: String? = null,
    var isForceUpdate: Boolean? = false,
)
