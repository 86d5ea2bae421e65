/*
 * Replaces its range with one drawn unit: getSize gives the width layout reserves, and draw paints
 * the text on the baseline.
 */
package com.ixsaria.main.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import kotlin.math.ceil

/**
 * 把一段文字作为整体绘制（换行时不会被拆开），并使用指定颜色
 */
class NonBreakingSpan(private val color: Int) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Fills fm with the paint's metrics so the line keeps the height of plain text.
        fm?.let { paint.getFontMetricsInt(it) }
        return ceil(paint.measureText(text, start, end)).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // The paint is shared with the surrounding text, so its colour is put back afterwards.
        val oldColor = paint.color
        paint.color = color
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
        paint.color = oldColor
    }
}
