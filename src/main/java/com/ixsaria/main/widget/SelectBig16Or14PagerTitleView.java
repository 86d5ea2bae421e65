/*
 * Tab title that keeps its parent's colour fade and adds size and weight changes: 16 when
 * selected, 14 otherwise, bold while entering and regular while leaving.
 */
package com.ixsaria.main.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class SelectBig16Or14PagerTitleView extends ColorTransitionPagerTitleView {

    public SelectBig16Or14PagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // setTextSize with no unit uses scaled pixels, so 16 and 14 follow the user's font scale.
        setTextSize(16);
    }
    @Override
    public void onDeselected(int index, int totalCount) {
        setTextSize(14f);
    }


    //进入
    @Override
    public void onEnter(int leavePosition, int totalCount, float percent, boolean leftToRight) {
        super.onEnter(leavePosition, totalCount, percent, leftToRight);
        // The typeface switches at the first enter or leave callback instead of following percent.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    //离开
    @Override
    public void onLeave(int leavePosition, int totalCount, float percent, boolean leftToRight) {
        super.onLeave(leavePosition, totalCount, percent, leftToRight);
        setTypeface(Typeface.DEFAULT);
    }

}
