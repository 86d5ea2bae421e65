/*
 * Camera callback for placing the centre marker. Finish and cancel both log and then run
 * onComplete if one was given, so a cancelled animation still triggers the next step.
 */
package com.ixsaria.main.map

import android.util.Log
import com.google.android.gms.maps.GoogleMap

/**
 * 设置中心 Marker 位置的相机动画回调，动画完成或取消时都会调用 onComplete
 */
class SetCenterMarkerPositionCallback(
    private val onComplete: (() -> Unit)?
) : GoogleMap.CancelableCallback {
    override fun onFinish() {
        Log.d("GoogleMapWrapper", "setCenterMarkerPosition: 动画完成")
        onComplete?.invoke()
    }

    override fun onCancel() {
        Log.d("GoogleMapWrapper", "setCenterMarkerPosition: 动画取消")
        onComplete?.invoke()
    }
}
