/*
 * Glide target for a pet-finding marker. However the load ends, it first sets an image into
 * ivPoiImg and then has mapWrapper add the marker built from view at position for deviceId, so the
 * marker is never added before its picture is in place.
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
 * 寻宠 Marker 的图片加载目标：图片加载完成（或失败时使用默认图标）后添加寻宠 Marker
 */
class FindPetsMarkerTarget(
    private val ivPoiImg: ImageViewPlus,
    private val mapWrapper: AmapWrapper,
    private val view: View?,
    private val position: LatLng,
    private val deviceId: String
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        // 加载成功，设置Bitmap并添加Marker
        ivPoiImg.setImageBitmap(resource)
        // 添加Marker
        mapWrapper.addFindPetsMarkerInternal(view!!, position,deviceId)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // 加载失败，使用默认图标
        ivPoiImg.setImageResource(R.mipmap.pets_default_icon)
        // view is asserted non-null on both paths, so the caller must supply a view for success
        // and for failure alike.
        mapWrapper.addFindPetsMarkerInternal(view!!, position,deviceId)
    }
}
