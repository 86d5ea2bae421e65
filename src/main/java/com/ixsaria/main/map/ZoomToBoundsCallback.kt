/*
 * Camera callback for zooming to bounds. It runs onComplete after logging on both finish and
 * cancel, so callers can continue even when the zoom is interrupted.
 */
package com.ixsaria.main.map

import android.util.Log
import com.google.android.gms.maps.GoogleMap

/**
 * 缩放到范围的相机动画回调，动画完成或取消时都会调用 onComplete
 */
class ZoomToBoundsCallback(
    private val onComplete: (() -> Unit)?
) : GoogleMap.CancelableCallback {
    override fun onFinish() {
        Log.d("GoogleMapWrapper", "zoomToBounds: 动画完成")
        onComplete?.invoke()
    }

    override fun onCancel() {
        Log.d("GoogleMapWrapper", "zoomToBounds: 动画取消")
        onComplete?.invoke()
    }
}
