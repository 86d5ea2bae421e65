// Stand-in for MPAndroidChart: a bar chart that holds its data and axes and draws them plainly: the left axis with its labels and grid, the x axis with its labels, the legend, then the bars through its renderer. Touch, zoom, shadows, values and the description are not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ChartAnimator animator = new ChartAnimator(a -> postInvalidate());
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer transformer = new Transformer(viewPortHandler);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarChartRenderer renderer = new BarChartRenderer(this, animator, viewPortHandler);
    private BarData data;
    private float extraTopOffset;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public ChartAnimator getAnimator() { return animator; }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }
    /**
     * Both axes share one transformer here, so the argument is ignored; MPAndroidChart keeps a
     * separate one for the left and the right axis.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) { return transformer; }
    public BarChartRenderer getRenderer() { return renderer; }
    public void setRenderer(BarChartRenderer renderer) { this.renderer = renderer; }
    public BarData getData() { return data; }
    /**
     * This redraws at once, whereas MPAndroidChart's setData leaves the redraw to a later
     * invalidate() call.
     */
    public void setData(BarData data) { this.data = data; invalidate(); }
    public float getExtraTopOffset() { return extraTopOffset; }
    /**
     * The value is kept in dp and scaled only when drawing, so getExtraTopOffset gives dp;
     * MPAndroidChart converts on set and gives pixels.
     */
    public void setExtraTopOffset(float dp) { extraTopOffset = dp; }
    public void animateY(int durationMillis) { animator.animateY(durationMillis); }
    public void setDrawBarShadow(boolean enabled) {}
    public void setDrawValueAboveBar(boolean enabled) {}
    public void setPinchZoom(boolean enabled) {}
    public void setDrawGridBackground(boolean enabled) {}
    public void setTouchEnabled(boolean enabled) {}

    @Override
    protected void onDraw(Canvas c) {
        // With no data nothing is drawn here; MPAndroidChart draws its no-data text instead.
        if (data == null) return;
        float dp = getResources().getDisplayMetrics().density, text = 10 * dp;
        paint.setTextSize(text);
        float[] e = data.getExtent();
        float yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : e[2];
        float yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : e[3] * (1 + axisLeft.getSpaceTop() / 100f);
        float half = data.getBarWidth() / 2f;
        RectF r = viewPortHandler.getContentRect();
        r.set(getPaddingLeft() + (axisLeft.isEnabled() ? paint.measureText(axisLeft.label(yMax)) + 6 * dp : 0),
                getPaddingTop() + extraTopOffset * dp + (legend.isEnabled() ? text * 2 : 0),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? text * 2 : 0));
        transformer.prepareMatrixValuePx(e[0] - half, e[1] - e[0] + 2 * half, yMin, yMax - yMin);
        // The right axis is never drawn here, enabled or not; MPAndroidChart draws it whenever it
        // is enabled, as it is by default.
        if (axisLeft.isEnabled()) {
            int n = Math.max(2, axisLeft.getLabelCount());
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < n; i++) {
                float v = yMin + i * (yMax - yMin) / (n - 1), y = transformer.yPixel(v);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(axisLeft.getGridColor());
                    paint.setPathEffect(axisLeft.isGridDashedLineEnabled() ? new DashPathEffect(new float[]{10f, 10f}, 0) : null);
                    c.drawLine(r.left, y, r.right, y, paint);
                    paint.setPathEffect(null);
                }
                paint.setColor(axisLeft.getAxisLineColor());
                c.drawText(axisLeft.label(v), r.left - 3 * dp, y + text / 3, paint);
            }
            paint.setStrokeWidth(axisLeft.getAxisLineWidth() * dp);
            c.drawLine(r.left, r.top, r.left, r.bottom, paint);
            paint.setStrokeWidth(0);
        }
        if (xAxis.isEnabled()) {
            int count = Math.round(e[1] - e[0]) + 1;
            int step = Math.max((int) Math.max(1, xAxis.getGranularity()), (int) Math.ceil(count / (float) Math.max(1, xAxis.getLabelCount())));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(xAxis.getAxisLineColor());
            for (float x = e[0]; x <= e[1]; x += step) {
                c.drawText(xAxis.label(x), transformer.xPixel(x), r.bottom + text * 1.5f, paint);
                if (xAxis.isDrawGridLinesEnabled()) c.drawLine(transformer.xPixel(x), r.top, transformer.xPixel(x), r.bottom, paint);
            }
            paint.setStrokeWidth(xAxis.getAxisLineWidth() * dp);
            c.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
            paint.setStrokeWidth(0);
        }
        if (legend.isEnabled()) {
            float x = getPaddingLeft() + Math.max(0, legend.getXOffset() * dp), y = getPaddingTop() + text;
            paint.setTextAlign(Paint.Align.LEFT);
            for (IBarDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor(0));
                c.drawRect(x, y - text * 0.8f, x + text * 0.8f, y, paint);
                paint.setColor(xAxis.getAxisLineColor());
                c.drawText(set.getLabel(), x + text, y, paint);
                x += text * 2 + paint.measureText(set.getLabel());
            }
        }
        renderer.drawData(c);
    }
}
