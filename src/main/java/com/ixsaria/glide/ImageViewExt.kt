/*
 * ImageView loaders over Glide: plain, circle-cropped (optionally ringed or greyed), rounded, and a
 * local file. Sizes (radius, border width) are in dp. A null URL lets Glide clear the view.
 */
package com.ixsaria.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.io.File
import java.security.MessageDigest

fun ImageView.setUrl(url: String?) {
    Glide.with(this).load(url).into(this)
}

fun ImageView.setUrlCircle(url: String?) {
    Glide.with(this).load(url).transform(CircleCrop()).into(this)
}

fun ImageView.setUrlCircleBorder(url: String?, borderWidth: Float, borderColor: Int) {
    Glide.with(this).load(url).transform(CircleBorder(dp(borderWidth), borderColor)).into(this)
}

/** Same as the extension, for callers that pass the view first. */
@JvmName("setUrlCircleBorderOf")
fun setUrlCircleBorder(iv: ImageView, url: String?, borderWidth: Float, borderColor: Int) =
    iv.setUrlCircleBorder(url, borderWidth, borderColor)

fun ImageView.setUrlCircleBorderRes(@DrawableRes resId: Int, borderWidth: Float, borderColor: Int) {
    Glide.with(this).load(resId).transform(CircleBorder(dp(borderWidth), borderColor)).into(this)
}

/** Same as the extension, for callers that pass the view first. */
@JvmName("setUrlCircleBorderResOf")
fun setUrlCircleBorderRes(iv: ImageView, @DrawableRes resId: Int, borderWidth: Float, borderColor: Int) =
    iv.setUrlCircleBorderRes(resId, borderWidth, borderColor)

fun ImageView.setUrlRound(url: String?, radius: Int = 8) {
    Glide.with(this).load(url).transform(CenterCrop(), RoundedCorners(dp(radius.toFloat()).toInt().coerceAtLeast(1))).into(this)
}

/** Rounded by the same default 8 dp as setUrlRound. */
fun ImageView.setUrlRoundRes(@DrawableRes resId: Int) {
    Glide.with(this).load(resId).transform(CenterCrop(), RoundedCorners(dp(8f).toInt())).into(this)
}

/** Circle crop; with gray the view draws the image without colour (e.g. an offline device). */
fun ImageView.setUrlCircleWithGray(url: String?, gray: Boolean) {
    colorFilter = if (gray) ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) else null
    setUrlCircle(url)
}

fun ImageView.loadFileNoCircle(file: File) {
    Glide.with(this).load(file).into(this)
}

private fun ImageView.dp(value: Float) = value * resources.displayMetrics.density

/** Circle crop with a ring of the given width (px) and colour drawn inside its edge; no ring at width 0. */
private class CircleBorder(private val width: Float, private val color: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bitmap = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        if (width > 0) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = width
            paint.color = color
            val r = bitmap.width / 2f
            Canvas(bitmap).drawCircle(r, r, r - width / 2, paint)
        }
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("com.ixsaria.glide.CircleBorder$width/$color".toByteArray())
    }

    override fun equals(other: Any?) = other is CircleBorder && other.width == width && other.color == color

    override fun hashCode() = 31 * width.hashCode() + color
}
