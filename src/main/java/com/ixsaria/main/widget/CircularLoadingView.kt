/*
 * A loading spinner: a quarter arc that turns round while the view is shown, optionally over a
 * faint full ring of the same colour.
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

class CircularLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val showBackgroundRing: Boolean
    private val rectF = RectF()
    /**
     * The start of the quarter arc in degrees, advanced on each drawn frame.
     */
    private var startAngle = 0f

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircularLoadingView)
        arcPaint.color = a.getColor(R.styleable.CircularLoadingView_loadingColor, Color.WHITE)
        arcPaint.strokeWidth = a.getDimension(R.styleable.CircularLoadingView_loadingStrokeWidth,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics))
        showBackgroundRing = a.getBoolean(R.styleable.CircularLoadingView_showBackgroundRing, false)
        a.recycle()
        // The ring copies the arc only after the attributes are read; alpha is set after colour
        // because setting the colour also sets alpha, so the ring ends at 60 of 255.
        ringPaint.color = arcPaint.color
        ringPaint.alpha = 60
        ringPaint.strokeWidth = arcPaint.strokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = arcPaint.strokeWidth / 2
        // The radius fits the stroke inside the smaller side: a 100x80 view with a 4px stroke
        // gives radius 38 around the centre (50, 40).
        val size = minOf(width, height) / 2f - half
        rectF.set(width / 2f - size, height / 2f - size, width / 2f + size, height / 2f + size)
        if (showBackgroundRing) canvas.drawArc(rectF, 0f, 360f, false, ringPaint)
        // 0 degrees is 3 o'clock; the 90-degree sweep runs clockwise from startAngle.
        canvas.drawArc(rectF, startAngle, 90f, false, arcPaint)
        // About one turn a second at 60 frames a second; drawing stops when the view is hidden.
        if (isShown) {
            // The modulo keeps the angle within 0 to 360.
            startAngle = (startAngle + 6f) % 360f
            // Requests the next frame, whose onDraw advances the arc again.
            postInvalidateOnAnimation()
        }
    }
}
