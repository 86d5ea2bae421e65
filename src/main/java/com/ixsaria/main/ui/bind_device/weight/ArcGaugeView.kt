/*
 * A weight gauge: a 270-degree track arc open at the bottom, and over it a progress arc from the
 * start up to the current value within minValue..maxValue, with a round thumb at its end. Touching
 * or dragging along the arc sets the value, rounded to one decimal, and reports it to the listener.
 */
package com.ixsaria.main.ui.bind_device.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.ixsaria.main.R
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class ArcGaugeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var minValue: Float
    private var maxValue: Float
    private var currentValue: Float
    private val strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics)
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@ArcGaugeView.strokeWidth
    }
    private val progressPaint = Paint(trackPaint)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val rectF = RectF()
    private var onProgressChangeListener: ((ArcGaugeView, Float) -> Unit)? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ArcGaugeView)
        minValue = a.getFloat(R.styleable.ArcGaugeView_minValue, 0f)
        maxValue = a.getFloat(R.styleable.ArcGaugeView_maxValue, 100f)
        currentValue = a.getFloat(R.styleable.ArcGaugeView_currentValue, minValue)
        progressPaint.color = a.getColor(R.styleable.ArcGaugeView_progressColor_ag, Color.parseColor("#00E3CF"))
        trackPaint.color = a.getColor(R.styleable.ArcGaugeView_trackColor, Color.parseColor("#EEEEEE"))
        a.recycle()
    }

    fun setMinValue(value: Float) {
        minValue = value
        invalidate()
    }

    fun setMaxValue(value: Float) {
        maxValue = value
        invalidate()
    }

    fun setCurrentValue(value: Float) {
        currentValue = value
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setOnProgressChangeListener(listener: (ArcGaugeView, Float) -> Unit) {
        this.onProgressChangeListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f - strokeWidth
        val cx = width / 2f
        val cy = height / 2f
        rectF.set(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.drawArc(rectF, START_ANGLE, SWEEP_ANGLE, false, trackPaint)
        val fraction = if (maxValue > minValue) ((currentValue - minValue) / (maxValue - minValue)).coerceIn(0f, 1f) else 0f
        canvas.drawArc(rectF, START_ANGLE, SWEEP_ANGLE * fraction, false, progressPaint)
        val angle = Math.toRadians((START_ANGLE + SWEEP_ANGLE * fraction).toDouble())
        canvas.drawCircle(cx + radius * cos(angle).toFloat(), cy + radius * sin(angle).toFloat(), strokeWidth * 0.4f, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                // Angle of the touch measured clockwise from the arc's start; touches in the
                // opening at the bottom snap to the nearer end.
                var angle = Math.toDegrees(atan2((event.y - height / 2f).toDouble(), (event.x - width / 2f).toDouble())).toFloat() - START_ANGLE
                if (angle < 0) angle += 360f
                if (angle > SWEEP_ANGLE) angle = if (angle > SWEEP_ANGLE + (360f - SWEEP_ANGLE) / 2) 0f else SWEEP_ANGLE
                val value = ((minValue + (maxValue - minValue) * angle / SWEEP_ANGLE) * 10).roundToInt() / 10f
                if (value != currentValue) {
                    currentValue = value
                    invalidate()
                    onProgressChangeListener?.invoke(this, value)
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    companion object {
        private const val START_ANGLE = 135f
        private const val SWEEP_ANGLE = 270f
    }
}
