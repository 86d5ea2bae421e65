/*
 * Maps a country code to a service area key and reports whether that key differs from the area
 * stored in MMKVManager.serviceArea.
 */
package com.ixsaria.main.utils

import com.ixsaria.framework.manager.MMKVManager

class DoServiceUrlUtils {

    private val usCodeArrays = arrayOf(
        "AR", "BO", "BR", "CA", "CL",
        "CO", "CR", "EC", "MX", "PE", "US", "UY"
    )

    fun doServiceChange(changeCountryCode:String?):Boolean{
        val serviceArea = MMKVManager.serviceArea
        return getCurrentService(changeCountryCode) != serviceArea
    }

    fun getCurrentService(countryCode: String?): String{
        return when{
            // Codes in usCodeArrays give "us" and "CN" gives "cn". Anything else, null included,
            // gives "en"; for example, "DE" gives "en".
            countryCode in usCodeArrays -> "us"
            countryCode == "CN" -> "cn"
            else -> "en"
        }
    }
}
