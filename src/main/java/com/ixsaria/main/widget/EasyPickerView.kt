/*
 * A wheel picker for a list of strings. It shows epvMaxShowNum rows, the selected one in the
 * middle; rows grow towards the middle up to epvTextMaxScale times epvTextSize and fade towards the
 * edges down to epvTextMinAlpha. Dragging and flinging move the wheel, which then settles on the
 * nearest row. In recycle mode the list wraps around; otherwise it stops at both ends. The
 * listener hears each change of the middle row and, once the wheel stops, the final index.
 */
package com.ixsaria.main.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.Scroller
import com.ixsaria.main.R
import kotlin.math.abs

class EasyPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val textSize: Float
    private val textMaxScale: Float
    private val textMinAlpha: Float
    private val isRecycleMode: Boolean
    private val maxShowNum: Int
    private val itemHeight: Int
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    private val dataList = ArrayList<String>()
    private var curIndex = 0
    /** Distance in pixels that the wheel is dragged away from having curIndex in the middle. */
    private var offsetY = 0f
    private val scroller = Scroller(context)
    private var lastScrollerY = 0
    private var isFling = false
    private var velocityTracker: VelocityTracker? = null
    private var lastY = 0f
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private var onScrollChangedListener: OnScrollChangedListener? = null

    init {
        val dm = resources.displayMetrics
        val a = context.obtainStyledAttributes(attrs, R.styleable.EasyPickerView)
        textSize = a.getDimension(R.styleable.EasyPickerView_epvTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, dm))
        paint.color = a.getColor(R.styleable.EasyPickerView_epvTextColor, Color.BLACK)
        val textPadding = a.getDimension(R.styleable.EasyPickerView_epvTextPadding, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, dm))
        textMaxScale = a.getFloat(R.styleable.EasyPickerView_epvTextMaxScale, 1.5f)
        textMinAlpha = a.getFloat(R.styleable.EasyPickerView_epvTextMinAlpha, 0.4f)
        isRecycleMode = a.getBoolean(R.styleable.EasyPickerView_epvRecycleMode, true)
        maxShowNum = a.getInt(R.styleable.EasyPickerView_epvMaxShowNum, 3)
        a.recycle()
        itemHeight = (textSize * textMaxScale + textPadding * 2).toInt()
    }

    fun setDataList(list: List<String>) {
        dataList.clear()
        dataList.addAll(list)
        curIndex = 0
        offsetY = 0f
        scroller.forceFinished(true)
        invalidate()
    }

    /** Puts the row at index in the middle at once; the listener is not called. */
    fun moveTo(index: Int) {
        if (index < 0 || index >= dataList.size) return
        scroller.forceFinished(true)
        curIndex = index
        offsetY = 0f
        invalidate()
    }

    fun setOnScrollChangedListener(listener: OnScrollChangedListener) {
        this.onScrollChangedListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(heightMeasureSpec)
            else itemHeight * maxShowNum + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (dataList.isEmpty()) return
        val centerY = height / 2f
        val half = maxShowNum / 2 + 1
        for (i in -half..half) {
            var index = curIndex + i
            if (isRecycleMode) index = Math.floorMod(index, dataList.size)
            else if (index < 0 || index >= dataList.size) continue
            val y = centerY + i * itemHeight + offsetY
            // 0 in the middle, 1 at half rows away from it and beyond.
            val fraction = (abs(y - centerY) / (itemHeight * half)).coerceAtMost(1f)
            paint.textSize = textSize * (textMaxScale - (textMaxScale - 1f) * fraction)
            paint.alpha = (255 * (1f - (1f - textMinAlpha) * fraction)).toInt()
            canvas.drawText(dataList[index], width / 2f, y - (paint.descent() + paint.ascent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (dataList.isEmpty()) return false
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                scroller.forceFinished(true)
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                scrollByOffset(event.y - lastY)
                lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                velocityTracker?.computeCurrentVelocity(1000)
                val velocity = velocityTracker?.yVelocity?.toInt() ?: 0
                velocityTracker?.recycle()
                velocityTracker = null
                if (abs(velocity) > minFlingVelocity) {
                    isFling = true
                    lastScrollerY = 0
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Int.MAX_VALUE / 2, Int.MAX_VALUE / 2)
                    invalidate()
                } else {
                    settle()
                }
            }
        }
        return true
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollByOffset((scroller.currY - lastScrollerY).toFloat())
            lastScrollerY = scroller.currY
            if (scroller.isFinished) {
                if (isFling) {
                    settle()
                } else {
                    // Drops the rest below one pixel left by the whole-pixel scroll.
                    offsetY = 0f
                    invalidate()
                    onScrollChangedListener?.onScrollFinished(curIndex)
                }
            } else {
                postInvalidateOnAnimation()
            }
        }
    }

    /** Scrolls the rest of the way to the nearest row, then reports the final index. */
    private fun settle() {
        isFling = false
        if (offsetY == 0f) {
            onScrollChangedListener?.onScrollFinished(curIndex)
            return
        }
        lastScrollerY = 0
        scroller.startScroll(0, 0, 0, -offsetY.toInt(), 200)
        invalidate()
    }

    private fun scrollByOffset(dy: Float) {
        offsetY += dy
        val oldIndex = curIndex
        // A drag down brings the rows above into the middle, a drag up the rows below.
        while (offsetY > itemHeight / 2f) {
            if (!isRecycleMode && curIndex == 0) break
            curIndex = if (curIndex == 0) dataList.size - 1 else curIndex - 1
            offsetY -= itemHeight
        }
        while (offsetY < -itemHeight / 2f) {
            if (!isRecycleMode && curIndex == dataList.size - 1) break
            curIndex = (curIndex + 1) % dataList.size
            offsetY += itemHeight
        }
        if (!isRecycleMode) {
            if (curIndex == 0 && offsetY > 0) offsetY = 0f
            if (curIndex == dataList.size - 1 && offsetY < 0) offsetY = 0f
        }
        if (curIndex != oldIndex) onScrollChangedListener?.onScrollChanged(curIndex)
        invalidate()
    }

    interface OnScrollChangedListener {
        fun onScrollChanged(curIndex: Int)

        fun onScrollFinished(curIndex: Int)
    }
}
