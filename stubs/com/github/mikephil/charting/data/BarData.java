// Stand-in for MPAndroidChart: the data sets of a bar chart, with the bar width in x units and their x and y extent.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;
    private boolean drawValues = true;

    public BarData(IBarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<IBarDataSet> getDataSets() { return dataSets; }
    public float getBarWidth() { return barWidth; }
    public void setBarWidth(float barWidth) { this.barWidth = barWidth; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    /** {minX, maxX, minY, maxY} over all entries (y counts from 0). */
    public float[] getExtent() {
        float[] e = {Float.MAX_VALUE, -Float.MAX_VALUE, 0f, 0f};
        for (IBarDataSet set : dataSets)
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry b = set.getEntryForIndex(i);
                e[0] = Math.min(e[0], b.getX());
                e[1] = Math.max(e[1], b.getX());
                e[2] = Math.min(e[2], b.getY());
                e[3] = Math.max(e[3], b.getY());
            }
        if (e[0] > e[1]) e[0] = e[1] = 0f;
        return e;
    }
}
