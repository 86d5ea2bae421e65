/*
 * Tab title that keeps its parent's colour fade but holds the text at 13 sp in both states, so
 * selection shows only through colour.
 */
package com.ixsaria.main.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class SelectMineListPagerTitleView extends ColorTransitionPagerTitleView {

    public SelectMineListPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The same size in both states keeps the tab width from changing on selection.
        setTextSize(13f);
    }
    @Override
    public void onDeselected(int index, int totalCount) {
        setTextSize(13f);
    }

}
