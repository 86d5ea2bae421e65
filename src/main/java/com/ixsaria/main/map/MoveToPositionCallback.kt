/*
 * Camera callback for moving to a chosen point. It logs on both finish and cancel, including
 * target's latitude and longitude on finish, and runs onComplete in both cases. target is kept
 * only for that log.
 */
package com.ixsaria.main.map

import android.util.Log
import com.google.android.gms.maps.GoogleMap

/**
 * 移动到指定位置的相机动画回调，动画完成或取消时都会调用 onComplete
 */
class MoveToPositionCallback(
    private val target: LatLng,
    private val onComplete: (() -> Unit)?
) : GoogleMap.CancelableCallback {
    override fun onFinish() {
        Log.d("GoogleMapWrapper", "moveToPosition: 动画完成 -> ${target.latitude}, ${target.longitude}")
        onComplete?.invoke()
    }

    override fun onCancel() {
        Log.d("GoogleMapWrapper", "moveToPosition: 动画取消")
        onComplete?.invoke()
    }
}
