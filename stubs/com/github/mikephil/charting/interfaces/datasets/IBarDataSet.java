// Stand-in for MPAndroidChart: what a renderer reads from a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    YAxis.AxisDependency getAxisDependency();
    int getBarShadowColor();
    int getEntryCount();
    BarEntry getEntryForIndex(int index);
    int getColor(int index);
    String getLabel();
}
