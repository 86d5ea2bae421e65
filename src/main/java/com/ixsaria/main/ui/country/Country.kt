/*
 * Represents a country by name and code, resolving its flag drawable on demand and caching the id
 * per instance. Parceling carries only name, code and flag, so a received copy resolves its flag
 * again.
 */
package com.ixsaria.main.ui.country

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

data class Country(
        val countryName: String,
        val countryCode: String,
        var countryFlag: Int = 0
) : Parcelable {
    @Transient
    private var cachedFlagResourceId: Int? = null

    fun getFlagResourceId(context: Context): Int {
        // A cached 0 also returns here, so a missing drawable is looked up only once.
        cachedFlagResourceId?.let { return it }

        if (countryFlag != 0) {
            cachedFlagResourceId = countryFlag
            return countryFlag
        }

        // Code "US" looks up the drawable named "us" in the app package; no match yields 0.
        val resourceId = context.resources.getIdentifier(
                countryCode.lowercase(Locale.ROOT), "drawable", context.packageName)
        cachedFlagResourceId = resourceId
        return resourceId
    }

    fun preloadFlagResourceId(context: Context) {
        getFlagResourceId(context)
    }

    /**
     * Field order must match the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryName)
        parcel.writeString(countryCode)
        parcel.writeInt(countryFlag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            return Country(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }
}
