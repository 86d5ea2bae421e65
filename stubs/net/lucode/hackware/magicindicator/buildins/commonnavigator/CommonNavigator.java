// Stand-in for MagicIndicator: a row of the adapter's titles with its indicator over them; adjust mode shares the width, else the row scrolls to keep the selected title at scrollPivotX.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private float scrollPivotX = 0.5f;
    private int selected;
    private LinearLayout titles;
    private IPagerIndicator indicator;
    private HorizontalScrollView scrollView;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() { return adapter; }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                build();
            }
        });
        if (titles != null) build();
    }

    public boolean isAdjustMode() { return adjustMode; }
    public void setAdjustMode(boolean adjustMode) { this.adjustMode = adjustMode; }
    public float getScrollPivotX() { return scrollPivotX; }
    public void setScrollPivotX(float scrollPivotX) { this.scrollPivotX = scrollPivotX; }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    private void build() {
        removeAllViews();
        if (adapter == null) return;
        FrameLayout row = new FrameLayout(getContext());
        titles = new LinearLayout(getContext());
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, -1, 1f) : new LinearLayout.LayoutParams(-2, -1));
        }
        row.addView(titles, new LayoutParams(adjustMode ? -1 : -2, -1));
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) row.addView((View) indicator, new LayoutParams(-1, -1));
        if (adjustMode) {
            scrollView = null;
            addView(row, new LayoutParams(-1, -1));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(row, new LayoutParams(-2, -1));
            addView(scrollView, new LayoutParams(-1, -1));
        }
        int current = Math.min(selected, count - 1);
        selected = -1;
        if (count > 0) onPageSelected(current);
    }

    @Override
    public void onPageSelected(int position) {
        if (titles == null || position == selected || position >= titles.getChildCount()) return;
        int count = titles.getChildCount();
        if (selected >= 0 && selected < count) {
            IPagerTitleView old = (IPagerTitleView) titles.getChildAt(selected);
            old.onLeave(selected, count, 1f, position > selected);
            old.onDeselected(selected, count);
        }
        IPagerTitleView title = (IPagerTitleView) titles.getChildAt(position);
        // Titles get onLeave and onEnter just once, with 1f, in this stub, while the library calls
        // them repeatedly with fractional percents as the pager scrolls.
        title.onEnter(position, count, 1f, position > selected);
        title.onSelected(position, count);
        selected = position;
        final View view = titles.getChildAt(position);
        // The indicator gets the title View in this stub, while the library's indicator receives
        // position data and scroll offsets and follows the scroll.
        if (indicator != null) indicator.onPageSelected(view);
        if (scrollView != null)
            scrollView.post(() -> scrollView.smoothScrollTo((int) (view.getLeft() + view.getWidth() / 2f - scrollView.getWidth() * scrollPivotX), 0));
    }
}
