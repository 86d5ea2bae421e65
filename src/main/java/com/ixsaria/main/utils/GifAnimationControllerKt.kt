/*
 * Gives ImageView a one-call way to wrap a drawable resource in a GifAnimationController; nothing
 * is loaded until start() or reset().
 */
@file:JvmName("GifAnimationControllerKt")

package com.ixsaria.main.utils

import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * Extension function for easy access in Fragments/Activities
 */
fun ImageView.loadGif(@DrawableRes drawableResId: Int): GifAnimationController{
    return GifAnimationController.create(this,drawableResId)
}
