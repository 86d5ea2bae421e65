/*
 * Exposes seven views of the activity_country layout: two ImageViews, a RecyclerView, an
 * AppCompatTextView, a LinearLayout, an EditText and a RelativeLayout. It also provides the static
 * inflate and bind methods that yield a populated instance. Each path reaches either
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_country. The
 * library then returns the subclass whose constructor fills these fields. The overloads without a
 * component use DataBindingUtil's default one.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.R;

/**
 * A data binding for the layout resource {@code R.layout.activity_country}.
 *
 * Do not instantiate it directly since it does not have a valid root view.
 * Instead, to create a new instance of
 * the binding class you can use its inflate methods:
 *
 * {@code ActivityCountryBinding.inflate(LayoutInflater)} or
 * {@code ActivityCountryBinding.inflate(LayoutInflater, ViewGroup, boolean)}
 */
public abstract class ActivityCountryBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backIv;

    @NonNull
    public final RecyclerView countryRv;

    @NonNull
    public final AppCompatTextView emptyDataTv;

    @NonNull
    public final LinearLayout filterLl;

    @NonNull
    public final EditText searchEdt;

    @NonNull
    public final ImageView searchIv;

    @NonNull
    public final RelativeLayout titleRl;

    /**
     * Stores each located view in its final field after the superclass records the component, root
     * and observed-field count.
     */
    protected ActivityCountryBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView backIv, RecyclerView countryRv, AppCompatTextView emptyDataTv,
        LinearLayout filterLl, EditText searchEdt, ImageView searchIv, RelativeLayout titleRl) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIv = backIv;
        this.countryRv = countryRv;
        this.emptyDataTv = emptyDataTv;
        this.filterLl = filterLl;
        this.searchEdt = searchEdt;
        this.searchIv = searchIv;
        this.titleRl = titleRl;
    }

    @NonNull
    public static ActivityCountryBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot) {
        // The default component stands in for the one the caller omitted. root must be non-null
        // here, and attachToRoot decides whether the view is added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCountryBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.activity_country and returns the binding that the layout id maps to,
        // attached to root only when attachToRoot is true.
        return ViewDataBinding.<ActivityCountryBinding>inflateInternal(inflater, R.layout.activity_country, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityCountryBinding inflate(@NonNull LayoutInflater inflater) {
        // Parentless inflation with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCountryBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // A null parent leaves the top view's layout_ attributes unapplied. The caller attaches
        // getRoot() where needed.
        return ViewDataBinding.<ActivityCountryBinding>inflateInternal(inflater, R.layout.activity_country, null, false, component);
    }

    public static ActivityCountryBinding bind(@NonNull View view) {
        // Wraps an already inflated activity_country view tree with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCountryBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind works from the given layout id, which determines that the returned
        // object is this type.
        return (ActivityCountryBinding)bind(component, view, R.layout.activity_country);
    }
}
