/*
 * Holds typed handles to the views of R.layout.activity_power_saving_area and provides the usual
 * ways to get them. These include two list widgets, the app's SlideRecyclerView and a plain
 * RecyclerView, along with an ImageViewPlus. Every inflate overload reaches inflateInternal with
 * that layout id, differing only in parent, attachment and component. bind wraps a view already
 * inflated from the layout. A subclass passes the views to the protected constructor, which stores
 * them in final fields that callers read directly.
 */
package com.ixsaria.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;
import com.ixsaria.main.widget.SlideRecyclerView;

/**
 * Abstract so that only a subclass that has located all thirteen views can build it.
 */
public abstract class ActivityPowerSavingAreaBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backIv;
    @NonNull
    public final TextView createWifiFenceConfirmTv;
    @NonNull
    public final TextView createWifiFenceTv;
    /**
     * Typed as the app's SlideRecyclerView rather than RecyclerView, so callers can use that
     * widget's own methods through this field.
     */
    @NonNull
    public final SlideRecyclerView fenceRv;
    @NonNull
    public final LinearLayout noConnectLl;
    @NonNull
    public final TextView sureTitleTv;
    @NonNull
    public final RelativeLayout topRl;
    /**
     * Typed as the app's ImageViewPlus widget, so callers can reach its own methods without a
     * cast.
     */
    @NonNull
    public final ImageViewPlus userIconIv;
    @NonNull
    public final RelativeLayout userIconRl;
    @NonNull
    public final CardView wifiCv;
    @NonNull
    public final RelativeLayout wifiFenceRl;
    @NonNull
    public final RelativeLayout wifiListRl;
    @NonNull
    public final RecyclerView wifiRv;

    /**
     * Assigns each view as passed, with no checks, so the subclass must follow this exact
     * parameter order. The local field count goes straight to ViewDataBinding.
     */
    protected ActivityPowerSavingAreaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backIv, TextView createWifiFenceConfirmTv, TextView createWifiFenceTv
        , SlideRecyclerView fenceRv, LinearLayout noConnectLl, TextView sureTitleTv, RelativeLayout topRl
        , ImageViewPlus userIconIv, RelativeLayout userIconRl, CardView wifiCv, RelativeLayout wifiFenceRl
        , RelativeLayout wifiListRl, RecyclerView wifiRv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIv = backIv;
        this.createWifiFenceConfirmTv = createWifiFenceConfirmTv;
        this.createWifiFenceTv = createWifiFenceTv;
        this.fenceRv = fenceRv;
        this.noConnectLl = noConnectLl;
        this.sureTitleTv = sureTitleTv;
        this.topRl = topRl;
        this.userIconIv = userIconIv;
        this.userIconRl = userIconRl;
        this.wifiCv = wifiCv;
        this.wifiFenceRl = wifiFenceRl;
        this.wifiListRl = wifiListRl;
        this.wifiRv = wifiRv;
    }

    /**
     * Uses DataBindingUtil's default component. When root is given it supplies layout parameters,
     * and attachToRoot decides whether the new tree is added to it.
     */
    public static ActivityPowerSavingAreaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * inflateInternal inflates R.layout.activity_power_saving_area with the given component and
     * returns the binding typed as this class.
     */
    @Deprecated
    public static ActivityPowerSavingAreaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityPowerSavingAreaBinding>inflateInternal(inflater, R.layout.activity_power_saving_area, root, attachToRoot, component);
    }

    /**
     * No parent and no attaching, so the caller must place the returned root view itself.
     */
    public static ActivityPowerSavingAreaBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Parentless inflation with a caller-chosen component.
     */
    @Deprecated
    public static ActivityPowerSavingAreaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityPowerSavingAreaBinding>inflateInternal(inflater, R.layout.activity_power_saving_area, null, false, component);
    }

    /**
     * Finds the binding of a view already inflated from this layout, using the default component.
     */
    public static ActivityPowerSavingAreaBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast is valid only when the view came from R.layout.activity_power_saving_area.
     */
    @Deprecated
    public static ActivityPowerSavingAreaBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (ActivityPowerSavingAreaBinding)bind(component, view, R.layout.activity_power_saving_area);
    }
}
