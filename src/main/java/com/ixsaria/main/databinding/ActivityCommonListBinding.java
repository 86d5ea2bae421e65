/*
 * Holds typed references to the eight views of the activity_common_list layout: an ImageView,
 * three RelativeLayouts, a RecyclerView inside a SmartRefreshLayout, a TextView and an
 * ImageViewPlus. It also provides the static factories that produce a filled-in instance. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and every bind
 * overload ends in ViewDataBinding.bind. The caller therefore always receives the concrete
 * subclass the library pairs with the layout, with all fields already assigned. The overloads
 * without a component argument pass DataBindingUtil's default component.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * A data binding for the layout resource {@code R.layout.activity_common_list}.
 *
 * Do not instantiate it directly since it does not have a valid root view.
 * Instead, to create a new instance of
 * the binding class you can use its inflate methods:
 *
 * {@code ActivityCommonListBinding.inflate(LayoutInflater)} or
 * {@code ActivityCommonListBinding.inflate(LayoutInflater, ViewGroup, boolean)}
 */
public abstract class ActivityCommonListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backIv;

    @NonNull
    public final RelativeLayout emptyRl;

    @NonNull
    public final RecyclerView recyclerview;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final RelativeLayout topRl;

    @NonNull
    public final ImageViewPlus userIconIv;

    @NonNull
    public final RelativeLayout userIconRl;

    /**
     * Receives views that the subclass has already located and stores each one in its public final
     * field. The base constructor takes the binding component, the root view and the number of
     * observed local fields.
     */
    protected ActivityCommonListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView backIv, RelativeLayout emptyRl, RecyclerView recyclerview,
        SmartRefreshLayout refreshLayout, TextView titleTv, RelativeLayout topRl,
        ImageViewPlus userIconIv, RelativeLayout userIconRl) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIv = backIv;
        this.emptyRl = emptyRl;
        this.recyclerview = recyclerview;
        this.refreshLayout = refreshLayout;
        this.titleTv = titleTv;
        this.topRl = topRl;
        this.userIconIv = userIconIv;
        this.userIconRl = userIconRl;
    }

    @NonNull
    public static ActivityCommonListBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component so callers need not supply one.
        // attachToRoot decides whether the inflated view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCommonListBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.activity_common_list with root as the parent. The result is wrapped in
        // the binding class the library registers for that layout id.
        return ViewDataBinding.<ActivityCommonListBinding>inflateInternal(inflater, R.layout.activity_common_list, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityCommonListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent given, this goes through the overload that passes a null root and
        // attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCommonListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // With a null root, the layout_ attributes on the layout's top view produce no layout
        // params and nothing is attached. The caller must add getRoot() to a parent itself.
        return ViewDataBinding.<ActivityCommonListBinding>inflateInternal(inflater, R.layout.activity_common_list, null, false, component);
    }

    public static ActivityCommonListBinding bind(@NonNull View view) {
        // Wraps a view that was already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCommonListBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind resolves the binding through the layout id. The cast holds because
        // R.layout.activity_common_list selects this binding type.
        return (ActivityCommonListBinding)bind(component, view, R.layout.activity_common_list);
    }
}
