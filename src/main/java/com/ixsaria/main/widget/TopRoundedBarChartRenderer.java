/*
 * Draws the bars of an MPAndroidChart BarChart with the top two corners rounded to mRadius pixels.
 * drawDataSet builds each bar as a rectangle in chart value units. It maps the rectangle to pixels
 * with the data set's axis Transformer, then passes it with the entry's colour to
 * drawTopRoundedBar, which traces and fills the outline.
 */
package com.ixsaria.main.widget;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class TopRoundedBarChartRenderer extends BarChartRenderer {

    private float mRadius;

    public TopRoundedBarChartRenderer(float radius, BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.mRadius = radius;
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mShadowPaint.setColor(dataSet.getBarShadowColor());

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // 绘制每个 BarEntry
        for (int j = 0; j < dataSet.getEntryCount() * phaseX; j++) {
            // The loop bound scales the entry count by the X animation phase, so 10 entries at
            // phase 0.5 draw only indices 0 to 4.
            BarEntry e = dataSet.getEntryForIndex(j);

            // 获取 BarEntry 的数值坐标
            float x = e.getX();
            float y = e.getY() * phaseY;

            // 构建柱体矩形
            RectF bounds = new RectF();
            // Each bar is 0.6 x-units wide, centred on the entry's x, and runs from 0 to y.
            bounds.left = x - 0.3f;  // 这里的宽度可以根据需要调整
            bounds.right = x + 0.3f;
            bounds.top = y >= 0 ? y : 0;
            bounds.bottom = y < 0 ? y : 0;

            // 将数值坐标转换为像素坐标
            trans.rectValueToPixel(bounds);

            // 绘制顶部圆角矩形
            drawTopRoundedBar(c, bounds, dataSet.getColor(j));
        }
    }

    private void drawTopRoundedBar(Canvas c, RectF bounds, int color) {
        mRenderPaint.setAntiAlias(true);

        // 如果高度小于半径，则直接绘制矩形
        if (bounds.height() < mRadius) {
            // A bar shorter than the radius in pixels is drawn with square corners, because the
            // corner arcs need at least mRadius of height.
            mRenderPaint.setColor(color);
            c.drawRect(bounds, mRenderPaint);
            return;
        }

        // 绘制顶部圆角矩形
        Path path = new Path();
        path.moveTo(bounds.left, bounds.bottom);
        // Each arcTo uses a 2 * mRadius square in one corner, giving a quarter circle of radius
        // mRadius: 180 to 270 turns from the left edge onto the top, and 270 to 360 turns from the
        // top onto the right edge.
        path.lineTo(bounds.left, bounds.top + mRadius);
        path.arcTo(
                new RectF(bounds.left, bounds.top, bounds.left + mRadius * 2, bounds.top + mRadius * 2),
                180, 90);
        path.lineTo(bounds.right - mRadius, bounds.top);
        path.arcTo(
                new RectF(bounds.right - mRadius * 2, bounds.top, bounds.right, bounds.top + mRadius * 2),
                270, 90);
        path.lineTo(bounds.right, bounds.bottom);
        path.close();
        mRenderPaint.setColor(color);
        c.drawPath(path, mRenderPaint);
    }


}
