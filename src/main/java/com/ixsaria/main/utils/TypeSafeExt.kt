/*
 * Extension functions that convert loosely typed values to Int, Boolean or Long. Each checks the
 * runtime type and returns a default when the type or the text does not fit.
 */
package com.ixsaria.main.utils

/**
 * toInt truncates fractional values toward zero, so 2.9 gives 2; a non-numeric string or null
 * gives defaultValue.
 */
fun Any?.toSafeInt(defaultValue: Int = 0): Int {
    return when (this) {
        is Int -> this
        is String -> this.toIntOrNull() ?: defaultValue
        is Long -> this.toInt()
        is Double -> this.toInt()
        is Float -> this.toInt()
        is Boolean -> if (this) 1 else 0
        else -> defaultValue
    }
}

fun Any?.toSafeBoolean(defaultValue: Boolean = false): Boolean {
    return when (this) {
        is Boolean -> this
        is String -> {
            val value = this
            // Any string other than these five spellings gives false, not defaultValue.
            value == "1" || value == "true" || value == "TRUE" || value == "Yes" || value == "yes"
        }
        is Int -> this == 1
        is Long -> this == 1L
        else -> defaultValue
    }
}

fun Any?.toSafeLong(defaultValue: Long = 0L): Long {
    return when (this) {
        is Long -> this
        is Int -> this.toLong()
        is String -> this.toLongOrNull() ?: defaultValue
        is Double -> this.toLong()
        is Float -> this.toLong()
        else -> defaultValue
    }
}

/**
 * For a receiver typed String or String?, this overload is more specific and is chosen over the
 * Any? one. Only an exact match with trueValue returns true.
 */
fun String?.toSafeBoolean(trueValue: String = "1", defaultValue: Boolean = false): Boolean {
   return if(this == trueValue) {
       true
   }else {
       defaultValue
   }
}
