/*
 * Static helpers that build a NotificationChannel, cast an object to GeocodeListener, or create an
 * empty CompletableFuture, so callers reach these platform types through one place.
 */
package com.ixsaria.main

import android.app.NotificationChannel
import android.location.Geocoder.GeocodeListener
import java.util.concurrent.CompletableFuture

internal object PlatformTypeHelpers {
    @JvmStatic
    fun newNotificationChannel(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }

    @JvmStatic
    fun toGeocodeListener(listener: Any?): GeocodeListener {
        // A null or non-listener argument makes this cast throw.
        return listener as GeocodeListener
    }

    @JvmStatic
    fun <T> newCompletableFuture(): CompletableFuture<T> {
        return CompletableFuture()
    }

    @JvmStatic
    fun empty() {
    }
}
