/*
 * Camera callback for zooming to latitude and longitude bounds. Cancel is handled like finish, so
 * onComplete, when it is not null, runs after the log in either case.
 */
package com.ixsaria.main.map

import android.util.Log
import com.google.android.gms.maps.GoogleMap

/**
 * 缩放到经纬度范围的相机动画回调，动画完成或取消时都会调用 onComplete
 */
class ZoomToLatLngBoundsCallback(
    private val onComplete: (() -> Unit)?
) : GoogleMap.CancelableCallback {
    override fun onFinish() {
        Log.d("GoogleMapWrapper", "zoomToLatLngBounds: 动画完成")
        onComplete?.invoke()
    }

    override fun onCancel() {
        Log.d("GoogleMapWrapper", "zoomToLatLngBounds: 动画取消")
        onComplete?.invoke()
    }
}
