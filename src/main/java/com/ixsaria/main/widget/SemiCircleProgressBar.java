/*
 * Draws a progress gauge as two arcs on one oval: a background arc of mSweepAngle degrees from
 * mStartAngle, and over it a progress arc covering the fraction mProgress / mMaxProgress of that
 * sweep. Values come from XML attributes in init or from the setters. Each setter stores the
 * value, updates the matching Paint where one is involved, and calls invalidate, so onDraw
 * rebuilds the oval and both arcs from the current fields. onMeasure ties the height to the width
 * and the stroke width.
 */
package com.ixsaria.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixsaria.main.R;

public class SemiCircleProgressBar extends View {

    /**
     * Both paints draw outlines only, with round caps, and share mStrokeWidth; they are built once
     * in init, and afterwards only their colour or width changes.
     */
    private Paint mBackgroundPaint;
    private Paint mProgressPaint;
    private RectF mRectF;
    private int mMaxProgress = 100;
    private int mProgress = 0;
    private int mBackgroundColor = Color.LTGRAY;
    private int mProgressColor = Color.BLUE;
    private int mStrokeWidth = 20;
    /**
     * Angles are in degrees as Canvas.drawArc takes them: 0 is 3 o'clock and positive sweeps run
     * clockwise, so start 180 with sweep 180 traces the upper half from 9 o'clock over the top to
     * 3 o'clock.
     */
    private int mStartAngle = 180;
    private int mSweepAngle = 180;

    private static final int DEFAULT_MAX_PROGRESS = 100;
    private static final int DEFAULT_PROGRESS = 0;
    private static final int DEFAULT_BACKGROUND_COLOR = Color.LTGRAY;
    private static final int DEFAULT_PROGRESS_COLOR = Color.BLUE;
    private static final int DEFAULT_STROKE_WIDTH = 20;
    private static final int DEFAULT_START_ANGLE = 180;
    private static final int DEFAULT_SWEEP_ANGLE = 180;

    public SemiCircleProgressBar(Context context) {
        this(context, null);
    }

    public SemiCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SemiCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Each attribute missing from the XML falls back to its DEFAULT_ constant, and the
            // TypedArray is recycled once read; with null attrs the field initialisers stay.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SemiCircleProgressBar);
            mMaxProgress = typedArray.getInt(R.styleable.SemiCircleProgressBar_maxProgress, DEFAULT_MAX_PROGRESS);
            mProgress = typedArray.getInt(R.styleable.SemiCircleProgressBar_progress, DEFAULT_PROGRESS);
            mBackgroundColor = typedArray.getColor(R.styleable.SemiCircleProgressBar_backgroundColor, DEFAULT_BACKGROUND_COLOR);
            mProgressColor = typedArray.getColor(R.styleable.SemiCircleProgressBar_progressColor, DEFAULT_PROGRESS_COLOR);
            mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.SemiCircleProgressBar_strokeWidth, DEFAULT_STROKE_WIDTH);
            mStartAngle = typedArray.getInt(R.styleable.SemiCircleProgressBar_startAngle, DEFAULT_START_ANGLE);
            mSweepAngle = typedArray.getInt(R.styleable.SemiCircleProgressBar_sweepAngle, DEFAULT_SWEEP_ANGLE);
            typedArray.recycle();
        }

        // 初始化背景画笔
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(mStrokeWidth);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        // 初始化进度画笔
        mProgressPaint = new Paint();
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        mRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // 按描边宽度向内收缩绘制区域
        float adjust = mStrokeWidth * 1.5f; // 调整系数，可以根据需要微调
        // The oval's side is the larger view side minus 1.5 stroke widths at each end; for width
        // 400, height 220 and stroke 20, adjust is 30 and adjustedSize is 400 - 60 = 340.
        float adjustedSize = Math.max(width, height) - 2 * adjust;
        // Continuing the example, left is (400 - 340) / 2 = 30 and top is |220 - 340| / 2 = 60, so
        // the oval spans 30,60 to 370,400.
        float left = (width - adjustedSize) / 2f;
        float top = (Math.abs(height - adjustedSize) / 2f);

        // 设置新的矩形区域
        mRectF.set(left, top, left + adjustedSize, top + adjustedSize);

        // 绘制背景半圆
        canvas.drawArc(mRectF, mStartAngle, mSweepAngle, false, mBackgroundPaint);

        // 绘制进度半圆
        if (mProgress > 0) {
            // The progress arc starts where the background arc starts, so it overlays it; 50 of
            // 100 on a 180-degree sweep gives 90 degrees, ending at 12 o'clock.
            float progressAngle = ((float) mProgress / mMaxProgress) * mSweepAngle;
            Log.d("当前进度", "onDraw: " + progressAngle);
            // A non-zero sweep under 2 degrees is raised to 2 so small progress still shows as a
            // short round-capped mark; 1 of 100 on 180 gives 1.8, drawn as 2.
            if (progressAngle > 0 && progressAngle < 2) {
                progressAngle = 2;
            }
            canvas.drawArc(mRectF, mStartAngle, progressAngle, false, mProgressPaint);
        } else {
            Log.d("当前进度", "onDraw: 0");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: height is half the measured width plus the stroke width, so
        // width 400 with stroke 20 measures 400 by 220.
        int height = width / 2 + mStrokeWidth; // 高度为宽度一半再加上边框宽度
        setMeasuredDimension(width, height);
    }

    /**
     * 设置当前进度，直接更新
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        // Values are clamped to 0..mMaxProgress, so with the default maximum -5 becomes 0 and 150
        // becomes 100.
        if (progress < 0) {
            progress = 0;
        } else if (progress > mMaxProgress) {
            progress = mMaxProgress;
        }
        this.mProgress = progress;
        invalidate(); // 重绘View，更新进度显示
    }

    /**
     * 获取当前进度值
     *
     * @return 当前进度值
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * 设置最大进度值
     *
     * @param maxProgress 最大进度值
     */
    public void setMaxProgress(int maxProgress) {
        // A zero or negative maximum becomes DEFAULT_MAX_PROGRESS (100), so a value set here never
        // gives the fraction in onDraw a zero divisor.
        if (maxProgress <= 0) {
            maxProgress = DEFAULT_MAX_PROGRESS;
        }
        this.mMaxProgress = maxProgress;
        mProgress = Math.min(mProgress, mMaxProgress);
        invalidate(); // 重绘View，更新进度显示
    }

    /**
     * 获取最大进度值
     *
     * @return 最大进度值
     */
    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * 设置进度颜色
     *
     * @param progressColor 进度颜色值
     */
    public void setProgressColor(int progressColor) {
        this.mProgressColor = progressColor;
        mProgressPaint.setColor(mProgressColor);
        invalidate(); // 重绘View，更新进度颜色
    }

    /**
     * 设置背景颜色
     *
     * @param backgroundColor 背景颜色值
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // This does not call super: the colour goes to the unfilled arc, and the view's own
        // background is not changed by this call.
        this.mBackgroundColor = backgroundColor;
        mBackgroundPaint.setColor(mBackgroundColor);
        invalidate(); // 重绘View，更新背景颜色
    }

    /**
     * 设置描边宽度
     *
     * @param strokeWidth 描边宽度值
     */
    public void setStrokeWidth(int strokeWidth) {
        this.mStrokeWidth = strokeWidth;
        mBackgroundPaint.setStrokeWidth(mStrokeWidth); // 更新背景画笔描边宽度
        mProgressPaint.setStrokeWidth(mStrokeWidth);   // 更新进度画笔描边宽度
        // requestLayout is needed because onMeasure adds the stroke width to the height;
        // invalidate alone would redraw at the old size.
        requestLayout(); // 重新布局，因为描边宽度影响View的大小
        invalidate(); // 重绘View，更新描边宽度
    }

    /**
     * 设置圆弧起始角度
     *
     * @param startAngle 起始角度值
     */
    public void setStartAngle(int startAngle) {
        this.mStartAngle = startAngle;
        invalidate(); // 重绘View，更新起始角度显示
    }

    /**
     * 设置圆弧扫描角度
     *
     * @param sweepAngle 扫描角度值
     */
    public void setSweepAngle(int sweepAngle) {
        this.mSweepAngle = sweepAngle;
        invalidate(); // 重绘View，更新扫描角度显示
    }

    /**
     * 获取当前进度百分比
     *
     * @return 当前进度百分比（0-100）
     */
    public float getProgressPercent() {
        return ((float) mProgress / mMaxProgress) * 100;
    }

    /**
     * 设置进度值，带动画效果（可选实现）
     *
     * @param progress 进度值
     * @param duration 动画持续时间（毫秒）
     */
    public void setProgressWithAnimation(int progress, long duration) {
        // 简单实现，如果需要动画效果可以扩展此方法
        setProgress(progress);
    }
}
