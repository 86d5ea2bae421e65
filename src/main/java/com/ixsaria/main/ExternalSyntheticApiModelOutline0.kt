/*
 * Static helpers that build a NotificationChannel, cast an object to GeocodeListener, or create an
 * empty CompletableFuture, so callers reach these platform types through one place.
 */
package com.ixsaria.main

import android.app.NotificationChannel
import android.location.Geocoder.GeocodeListener
import java.util.concurrent.CompletableFuture

internal object ExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun m(str: String, charSequence: CharSequence, i: Int): NotificationChannel {
        return NotificationChannel(str, charSequence, i)
    }

    @JvmStatic
    fun m(obj: Any?): GeocodeListener {
        // A null or non-listener obj makes this cast throw.
        return obj as GeocodeListener
    }

    @JvmStatic
    fun <T> m(): CompletableFuture<T> {
        return CompletableFuture()
    }

    @JvmStatic
    fun empty() {
    }
}
