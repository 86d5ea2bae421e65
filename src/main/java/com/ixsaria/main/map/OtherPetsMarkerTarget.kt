/*
 * Glide target for the markers of other pets. On success it sets the bitmap into ivPoiImg, renders
 * view into a bitmap icon and adds a marker straight to the wrapped map. The marker has an empty
 * title and snippet, is anchored at the horizontal centre and 90% of the way down the icon, and
 * has zIndex 1.
 */
package com.ixsaria.main.map

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.ixsaria.main.utils.CoordinateTransformUtils
import com.ixsaria.main.widget.ImageViewPlus

/**
 * 其他宠物 Marker 的图片加载目标：图片加载完成后将视图转为图标并添加到地图（坐标由 WGS84 转为 GCJ02）
 */
class OtherPetsMarkerTarget(
    private val ivPoiImg: ImageViewPlus,
    private val mapWrapper: AmapWrapper,
    private val view: View?,
    private val position: LatLng
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        ivPoiImg.setImageBitmap(resource)
            val icon = BitmapDescriptorFactory.fromBitmap(mapWrapper.viewToBitmap(view!!))
         // position goes through wgs84ToGcj02GaoDe before it is used, and if aMap is null the safe
         // call adds nothing.
         mapWrapper.aMap?.addMarker( MarkerOptions()
            .position(CoordinateTransformUtils.wgs84ToGcj02GaoDe(position.latitude, position.longitude))
            .title("")
            .snippet("")
            .icon(icon)
            .anchor(0.5f, 0.9f)
            .zIndex(1f))
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // 加载失败时不添加Marker
    }
}
