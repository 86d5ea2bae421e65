/*
 * Glide target that turns a downloaded bitmap into a map marker. The constructor values are held
 * until the load ends. onResourceReady sets the bitmap, has mapWrapper size the view from that
 * bitmap and the requested width and height, and then adds the marker with id, anchors, zIndex,
 * title and snippet, passing onReady through. onLoadFailed logs the url, swaps in the launcher
 * icon and adds the same marker without resizing.
 */
package com.ixsaria.main.map

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixsaria.main.R

/**
 * 基于 Glide [com.bumptech.glide.request.target.SimpleTarget] 的图片 **Marker 目标** 实现类，
 * 用于将网络图片加载到 [ImageView] 并绘制为地图标记（相当于 Java 匿名 SimpleTarget）。
 *
 * 在图片加载完成后，将加载的 [Bitmap] 设置给 [ImageView]，
 * 并通过 [GoogleMapWrapper] 在地图上添加对应的 Marker。
 *
 * ---
 *
 * ### 参数说明
 *
 * @param imageView 目标视图（需承载加载后的图片）
 * @param mapWrapper Google 地图包装类，用于添加 Marker
 * @param width 图片目标宽度
 * @param height 图片目标高度
 * @param id 标记 ID，用于唯一识别
 * @param position 标记在地图上的经纬度坐标
 * @param anchorU X 方向锚点比例（0~1）
 * @param anchorV Y 方向锚点比例（0~1）
 * @param zIndex 标记的层级，用于控制绘制顺序
 * @param title 标记标题
 * @param snippet 标记描述（副标题）
 * @param onReady 标记添加完成后的回调
 * @param imageUrl 网络图片 URL（用于日志）
 *
 * ---
 *
 * ### 生命周期说明
 *
 * - Glide 在成功加载图片后会触发
 *   [onResourceReady]
 * - 若加载失败，则触发 [onLoadFailed]，使用默认图标添加标记
 *
 * ---
 *
 * @see GoogleMapWrapper.addImageMarker
 * @see GoogleMapWrapper.addImageMarkerInternal
 */
class ImageMarkerTarget(
    private val imageView: ImageView,
    private val mapWrapper: GoogleMapWrapper,
    private val width: Int,
    private val height: Int,
    private val id: String,
    private val position: LatLng,
    private val anchorU: Float,
    private val anchorV: Float,
    private val zIndex: Float,
    private val title: String,
    private val snippet: String,
    private val onReady: ((Any) -> Unit)?,
    private val imageUrl: String
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        imageView.setImageBitmap(resource)
        // Sizing runs after the bitmap is set and before the marker is added, so the marker is
        // built from the already-sized view.
        mapWrapper.applyImageSize(imageView, resource, width, height)
        mapWrapper.addImageMarkerInternal(
            id, position, imageView,
            anchorU, anchorV, zIndex,
            title, snippet, onReady
        )
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // imageUrl is used only in this log line. The failure path also skips applyImageSize, so
        // width and height take effect only when the load succeeds.
        Log.e("GoogleMapWrapper", "addImageMarker: 图片加载失败, url=$imageUrl")
        imageView.setImageResource(R.mipmap.ic_launcher)
        mapWrapper.addImageMarkerInternal(
            id, position, imageView,
            anchorU, anchorV, zIndex,
            title, snippet, onReady
        )
    }
}
