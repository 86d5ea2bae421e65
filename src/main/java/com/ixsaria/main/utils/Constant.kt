/*
 * Holds the SDK license key and PSC private key as compile-time string constants.
 */
package com.ixsaria.main.utils

object Constant {
    const val sdkLicensekey = "YOUR_SDK_LICENSE_KEY"

    const val pscPrivatekey = "YOUR_PSC_PRIVATE_KEY"
}
