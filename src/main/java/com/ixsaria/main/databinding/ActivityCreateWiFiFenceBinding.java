/*
 * Holds typed references to twelve views of the activity_create_wi_fi_fence layout: ImageViews, a
 * ConstraintLayout, two RadioButtons, a RadioGroup, an EditText, a FrameLayout, a TextView,
 * RelativeLayouts and an ImageViewPlus. It also provides the factories that create the binding.
 * All inflate overloads end in ViewDataBinding.inflateInternal and all bind overloads in
 * ViewDataBinding.bind, keyed on R.layout.activity_create_wi_fi_fence. The library therefore
 * returns the concrete subclass it pairs with that layout, with these fields set by its
 * constructor. The overloads without a component argument use DataBindingUtil's default component.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

/**
 * A data binding for the layout resource {@code R.layout.activity_create_wi_fi_fence}.
 *
 * Do not instantiate it directly since it does not have a valid root view.
 * Instead, to create a new instance of
 * the binding class you can use its inflate methods:
 *
 * {@code ActivityCreateWiFiFenceBinding.inflate(LayoutInflater)} or
 * {@code ActivityCreateWiFiFenceBinding.inflate(LayoutInflater, ViewGroup, boolean)}
 */
public abstract class ActivityCreateWiFiFenceBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backIv;

    @NonNull
    public final ConstraintLayout bottomCl;

    @NonNull
    public final RadioButton companyRb;

    @NonNull
    public final ImageView deleteIv;

    @NonNull
    public final EditText edt;

    @NonNull
    public final RadioButton homeRb;

    @NonNull
    public final FrameLayout mapContainer;

    @NonNull
    public final TextView sureTv;

    @NonNull
    public final RelativeLayout topRl;

    @NonNull
    public final ImageViewPlus userIconIv;

    @NonNull
    public final RelativeLayout userIconRl;

    @NonNull
    public final RadioGroup wifiTypeRg;

    /**
     * Stores the twelve views the subclass passes in. The superclass keeps the component, the root
     * view and the count of observed local fields.
     */
    protected ActivityCreateWiFiFenceBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView backIv, ConstraintLayout bottomCl, RadioButton companyRb,
        ImageView deleteIv, EditText edt, RadioButton homeRb, FrameLayout mapContainer,
        TextView sureTv, RelativeLayout topRl, ImageViewPlus userIconIv, RelativeLayout userIconRl,
        RadioGroup wifiTypeRg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIv = backIv;
        this.bottomCl = bottomCl;
        this.companyRb = companyRb;
        this.deleteIv = deleteIv;
        this.edt = edt;
        this.homeRb = homeRb;
        this.mapContainer = mapContainer;
        this.sureTv = sureTv;
        this.topRl = topRl;
        this.userIconIv = userIconIv;
        this.userIconRl = userIconRl;
        this.wifiTypeRg = wifiTypeRg;
    }

    @NonNull
    public static ActivityCreateWiFiFenceBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot) {
        // Adds the default component; root must be non-null, and attachToRoot chooses whether the
        // inflated view is added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCreateWiFiFenceBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the layout by id and returns the binding instance the library maps to that
        // layout, attached to root only if requested.
        return ViewDataBinding.<ActivityCreateWiFiFenceBinding>inflateInternal(inflater, R.layout.activity_create_wi_fi_fence, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityCreateWiFiFenceBinding inflate(@NonNull LayoutInflater inflater) {
        // Leads to a parentless, unattached inflation using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCreateWiFiFenceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // A null root means the top view's layout_ attributes produce no layout params. The
        // returned root must be added to a parent by the caller.
        return ViewDataBinding.<ActivityCreateWiFiFenceBinding>inflateInternal(inflater, R.layout.activity_create_wi_fi_fence, null, false, component);
    }

    public static ActivityCreateWiFiFenceBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCreateWiFiFenceBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The layout id handed to ViewDataBinding.bind determines the binding type, which is what
        // lets the cast succeed.
        return (ActivityCreateWiFiFenceBinding)bind(component, view, R.layout.activity_create_wi_fi_fence);
    }
}
