/*
 * Reverse-geocodes a latitude and longitude into one address line and delivers it through
 * callbacks. A shared throttle silently drops calls that arrive within three seconds of the last
 * accepted one. Android 13 and later use the listener form of Geocoder.getFromLocation; older
 * versions run the blocking form on a new thread and post results to the main thread. Many
 * failures arrive through onResult as a readable message rather than through onError, so which
 * callback fires does not tell success from failure.
 */
package com.ixsaria.main.utils

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Geocoder.GeocodeListener
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.annotation.RequiresApi

import java.io.IOException
import java.util.Locale

object GetDeviceDetailsAddressInfoUtils {

    // 请求限流：最小请求间隔 3 秒
    private const val MIN_REQUEST_INTERVAL = 3000L
    /**
     * Shared by every caller of this object, whatever context or coordinates they pass.
     */
    private var lastRequestTime = 0L

    fun getAddressFromLocation(
        context: Context,
        latitude: Double,
        longitude: Double,
        onResult: (String) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // 请求限流
        val now = System.currentTimeMillis()
        // For example, with the last accepted call at 10000 ms, a call at 12500 is dropped with no
        // callback, while one at 13000 goes ahead. The time is recorded before the Geocoder check,
        // so even a call that then fails starts a new interval.
        if (now - lastRequestTime < MIN_REQUEST_INTERVAL) return
        lastRequestTime = now

        if (!Geocoder.isPresent()) {
            onError(IOException("Geocoder service is not available on this device."))
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getAddressFromLocationNewApi(context, latitude, longitude, onResult, onError)
        } else {
            getAddressFromLocationOldApi(context, latitude, longitude, onResult, onError)
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun getAddressFromLocationNewApi(
        context: Context,
        latitude: Double,
        longitude: Double,
        onResult: (String) -> Unit,
        onError: (Exception) -> Unit
    ) {
        val geocoder = Geocoder(context)
        try {
            // Only one result is requested, and only its first address line is used.
            geocoder.getFromLocation(
                latitude, longitude, 1,
                object : GeocodeListener {
                    override fun onGeocode(addresses: List<Address>) = Handler(Looper.getMainLooper()).post {
                        if (addresses.isNotEmpty()) {
                            val address = addresses[0]
                            // getAddressLine(0) 可能为 null
                            onResult(address.getAddressLine(0) ?: "Unknown Address")
                        } else {
                            onResult("No address found for the given coordinates.")
                        }
                    }.let { }

                    override fun onError(errorMessage: String?) {
                        val error = when {
                            errorMessage?.contains("DeadObjectException") == true ||
                            errorMessage?.contains("Transaction failed") == true ||
                            errorMessage?.contains("remote process probably died") == true ->
                                IOException("Location service temporarily unavailable, please try again later.")
                            else -> IOException("Geocoding error: $errorMessage")
                        }
                        // Listener errors reach the caller as this fixed onResult message; onError
                        // is not called on this path.
                        Handler(Looper.getMainLooper()).post { onResult("Unable to get address, service unavailable") }
                    }
                }
            )
        } catch (e: android.os.RemoteException) {
            // A RemoteException is also turned into an onResult message. Only other exceptions go
            // to onError below.
            onResult("Location service unavailable, please try again later.")
        } catch (e: Exception) {
            onError(e)
        }
    }

    private fun getAddressFromLocationOldApi(
        context: Context,
        latitude: Double,
        longitude: Double,
        onResult: (String) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // 同步调用放在后台线程执行，避免阻塞调用线程
        Thread {
            try {
                // This blocking call may return null, which the isNullOrEmpty check below treats
                // the same as no match.
                val addresses = Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
                // 将结果回调到主线程
                Handler(Looper.getMainLooper()).post {
                    if (!addresses.isNullOrEmpty()) {
                        val address = addresses[0]
                        onResult(address.getAddressLine(0) ?: "Unknown Address")
                    } else {
                        onResult("No address found for the given coordinates.")
                    }
                }
            } catch (e: android.os.RemoteException) {
                // catch RemoteException 在后台线程
                // 不要在 catch 里再次启动一个线程或延迟，直接 post
                Handler(Looper.getMainLooper()).post {
                    onResult("Location service unavailable, please try again later.")
                }
            } catch (e: Exception) {
                Handler(Looper.getMainLooper()).post {
                    onError(e)
                }
            }
        }.start()
    }
}
