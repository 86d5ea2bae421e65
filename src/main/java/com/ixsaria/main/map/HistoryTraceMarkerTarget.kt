/*
 * Glide target for the moving marker of a history trace. On success or failure it puts an image
 * into ivPoiImg and only then calls addMoveMarkerHistory with markerView, position and deviceId,
 * so one marker call follows each finished load.
 */
package com.ixsaria.main.map

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixsaria.main.R
import com.ixsaria.main.widget.ImageViewPlus

/**
 * 历史轨迹 Marker 的图片加载目标：图片加载完成（或失败时使用占位图）后添加历史轨迹移动 Marker
 */
class HistoryTraceMarkerTarget(
    private val ivPoiImg: ImageViewPlus,
    private val mapWrapper: IMapWrapper,
    private val markerView: View?,
    private val position: LatLng,
    private val deviceId: String
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // 1. 设置网络图片到自定义布局
        ivPoiImg.setImageBitmap(resource)
        // 2. 添加Marker
        mapWrapper.addMoveMarkerHistory(markerView!!, position,deviceId)
    }

    /**
     * Failure falls back to the same default pet icon as the pet-finding target, so the trace
     * still gets a marker.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        // 使用占位图
        ivPoiImg.setImageResource(R.mipmap.pets_default_icon)
        mapWrapper.addMoveMarkerHistory(markerView!!, position,deviceId)
    }
}
