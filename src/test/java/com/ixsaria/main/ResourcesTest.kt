/*
 * Checks under Robolectric that the app's string-array resources stay parallel. Each localized
 * country-name array must have one entry per country code. Each localized dog or cat breed array
 * must have one entry per weight range, so an index chosen in one array finds its match in the
 * others.
 */
package com.ixsaria.main

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val res = ApplicationProvider.getApplicationContext<Context>().resources

    @Test
    fun countryAndBreedArraysLineUpByIndex() {
        val codes = res.getStringArray(R.array.countryCodesArr)
        assertTrue(codes.all { it == it.uppercase() } && "CN" in codes && "US" in codes)
        listOf(R.array.countryNamesCNArr, R.array.countryNamesDEArr, R.array.countryNamesENArr, R.array.countryNamesESArr,
            R.array.countryNamesFRArr, R.array.countryNamesITArr, R.array.countryNamesJPArr, R.array.countryNamesMNArr)
            .forEach { assertEquals(codes.size, res.getStringArray(it).size) }
        mapOf(R.array.dogWeightArray to listOf(R.array.dogKindCNArray, R.array.dogKindDEArray, R.array.dogKindENArray, R.array.dogKindESArray,
            R.array.dogKindFRArray, R.array.dogKindITArray, R.array.dogKindJPArray, R.array.dogKindMNArray),
            R.array.catWeightArray to listOf(R.array.catKindCNArray, R.array.catKindDEArray, R.array.catKindENArray, R.array.catKindESArray,
            R.array.catKindFRArray, R.array.catKindITArray, R.array.catKindJPArray, R.array.catKindMNArray))
            .forEach { (weights, kinds) ->
                val w = res.getStringArray(weights)
                // Each weight entry must be a range of two numbers, each with an optional decimal
                // part, such as "5-10" or "2.5-4.5"; "5" or "5 - 10" fails the match.
                assertTrue(w.all { it.matches(Regex("\\d+(\\.\\d+)?-\\d+(\\.\\d+)?")) })
                kinds.forEach { assertEquals(w.size, res.getStringArray(it).size) }
            }
    }
}
