/*
 * Draws a progress ring: a full background circle and over it a clockwise arc from 12 o'clock
 * covering progress / maxProgress of the circle, optionally with the percentage in the middle.
 * Values come from the XML attributes or from setProgress.
 */
package com.ixsaria.main.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.ixsaria.main.R

class CircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Zero or less makes the drawn fraction 0, so no arc is drawn and the text reads 0%.
     */
    private var maxProgress = 100
    private var progress = 0
    private var showProgressText = false
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val rectF = RectF()

    init {
        val dm = resources.displayMetrics
        // Each attribute missing from the XML falls back to the default given beside it.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar)
        maxProgress = a.getInt(R.styleable.CircleProgressBar_maxProgress_p, 100)
        progress = a.getInt(R.styleable.CircleProgressBar_progress_p, 0)
        progressPaint.color = a.getColor(R.styleable.CircleProgressBar_progressColor_p, Color.parseColor("#49E2CF"))
        backgroundPaint.color = a.getColor(R.styleable.CircleProgressBar_progressBackgroundColor, Color.parseColor("#33FFFFFF"))
        // The default is 3dp in pixels; both paints share it so the arc lies exactly on the ring.
        val width = a.getDimension(R.styleable.CircleProgressBar_progressWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, dm))
        backgroundPaint.strokeWidth = width
        progressPaint.strokeWidth = width
        textPaint.color = a.getColor(R.styleable.CircleProgressBar_progressTextColor, Color.WHITE)
        textPaint.textSize = a.getDimension(R.styleable.CircleProgressBar_progressTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, dm))
        showProgressText = a.getBoolean(R.styleable.CircleProgressBar_showProgressText, false)
        // Recycle only after every attribute has been read.
        a.recycle()
    }

    /**
     * Stores the value unclamped; onDraw clamps the fraction, and invalidate schedules that
     * redraw.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insets by half the stroke so the ring stays inside the padding: a 100px view with a 6px
        // stroke and no padding gives bounds 3 to 97, and a non-square view gives an oval.
        val half = progressPaint.strokeWidth / 2
        rectF.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        canvas.drawArc(rectF, 0f, 360f, false, backgroundPaint)
        // Progress above maxProgress draws a full ring.
        val fraction = if (maxProgress > 0) (progress.toFloat() / maxProgress).coerceIn(0f, 1f) else 0f
        // -90 degrees is 12 o'clock and positive sweeps go clockwise: progress 25 of 100 sweeps 90
        // degrees, ending at 3 o'clock.
        if (fraction > 0f) canvas.drawArc(rectF, -90f, 360f * fraction, false, progressPaint)
        if (showProgressText) {
            // Ascent is negative and descent positive, so subtracting half their sum centres the
            // glyphs on the ring's middle.
            val y = rectF.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
            // The percentage is truncated: a fraction of 0.999 shows 99%.
            canvas.drawText("${(fraction * 100).toInt()}%", rectF.centerX(), y, textPaint)
        }
    }
}
