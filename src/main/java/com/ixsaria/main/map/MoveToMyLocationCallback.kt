/*
 * Camera callback that logs and then runs onComplete whether the animation finishes or is
 * cancelled, so the caller's next step runs however the move ends. A null onComplete leaves only
 * the log.
 */
package com.ixsaria.main.map

import android.util.Log
import com.google.android.gms.maps.GoogleMap

/**
 * 移动到我的位置的相机动画回调，动画完成或取消时都会调用 onComplete
 */
class MoveToMyLocationCallback(
    private val onComplete: (() -> Unit)?
) : GoogleMap.CancelableCallback {
    override fun onFinish() {
        Log.d("GoogleMapWrapper", "moveToMyLocation: 动画完成")
        onComplete?.invoke()
    }

    override fun onCancel() {
        Log.d("GoogleMapWrapper", "moveToMyLocation: 动画取消")
        onComplete?.invoke()
    }
}
