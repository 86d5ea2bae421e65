/*
 * Builds the country list from paired string-array resources and finds each country's flag
 * drawable by name. loadCountries reads the code array, picks the name array that matches the
 * language stored in MMKVManager, and pairs the two arrays by index. getFlagResourceId looks up a
 * drawable named after a code, and loadBitmapFromDrawable lowercases the code before decoding that
 * drawable.
 */
package com.ixsaria.main.ui.country

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.R
import java.util.Locale

/**
 * 国家数据加载工具类
 * 用于从strings资源文件获取国家代码和名称列表
 */
class CountryDataLoader {
    /**
     * 获取国家代码和名称列表
     */
    fun loadCountries(context: Context): MutableList<Country> {
        // Any failure, including the length check below, is caught and printed, so callers get an
        // empty list instead of an exception.
        val countries = mutableListOf<Country>()
        
        try {
            val resources = context.resources
            val codes = resources.getStringArray(R.array.countryCodesArr)
            val language = MMKVManager.getLanguage()
             // 根据当前语言获取对应的国家名称数组
            val names = when (language) {
                "zh" -> resources.getStringArray(R.array.countryNamesCNArr) // 中文
                 "es" -> resources.getStringArray(R.array.countryNamesESArr) // 西班牙语
                 "fr" -> resources.getStringArray(R.array.countryNamesFRArr) // 法语
                "ja" -> resources.getStringArray(R.array.countryNamesJPArr) // 日语
                 "it" -> resources.getStringArray(R.array.countryNamesITArr) // 意大利语
                 "de" -> resources.getStringArray(R.array.countryNamesDEArr) // 德语
                 "mn" -> resources.getStringArray(R.array.countryNamesMNArr) // 蒙古语
                 else -> resources.getStringArray(R.array.countryNamesENArr) // 默认英语
             }
             

            
            // 确保两个数组长度一致
            if (codes.size != names.size) {
                throw IllegalStateException("Country names and codes arrays must have the same length")
            }

            // 组合国家代码和名称
            for (i in names.indices) {
                // Entry i pairs names[i] with codes[i], so both arrays must list countries in the
                // same order. The third Country argument is always 0 here.
                countries.add(
                    Country(
                        names[i],
                        codes[i],
                        0
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return countries
    }
    
    /**
     * 获取国家代码对应的flag资源ID
     */
    fun getFlagResourceId(context: Context, countryCode: String?): Int {
        return try {
            // getIdentifier returns 0 when no drawable has that name, so 0 means "no flag" on both
            // the success and the error path.
            val resourceId = context.resources.getIdentifier(
                countryCode,
                "drawable",
                context.packageName
            )
            resourceId
        } catch (e: Exception) {
            0
        }
    }
    
    /**
     * 从flag图片资源加载Bitmap
     */
    fun loadBitmapFromDrawable(context: Context, countryCode: String): Bitmap? {
        return try {
            // The lookup matches the exact resource name, so the code is lowercased first; for
            // example, "DE" is looked up as "de".
            val lowerCaseCode = countryCode.lowercase(Locale.ROOT)
            val resourceId = getFlagResourceId(context, lowerCaseCode)
            // Returns null when no matching drawable exists, instead of trying to decode id 0.
            if (resourceId != 0) {
                BitmapFactory.decodeResource(context.resources, resourceId)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
