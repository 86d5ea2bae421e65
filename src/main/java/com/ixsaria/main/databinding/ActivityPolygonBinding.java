/*
 * Holds typed handles for the views of R.layout.activity_polygon, including a map container, a
 * RecyclerView, an EditText and a CheckBox. The inflate overloads all route to inflateInternal
 * with that layout id, with or without a parent and with the default or a given component. bind
 * wraps a view that was already inflated from the same layout. A subclass supplies the views to
 * the protected constructor, which fixes them in final fields for direct use by callers.
 */
package com.ixsaria.main.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.R;

/**
 * Cannot be created directly; a subclass must first locate the thirteen views.
 */
public abstract class ActivityPolygonBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backIv;
    @NonNull
    public final ConstraintLayout bottomCl;
    @NonNull
    public final ImageView currentIv;
    @NonNull
    public final CheckBox dangerousCb;
    @NonNull
    public final ImageView deleteIv;
    @NonNull
    public final EditText edtHand;
    @NonNull
    public final RelativeLayout fragmentLayout;
    @NonNull
    public final RelativeLayout headView;
    /**
     * A FrameLayout handle only; this class places nothing inside it.
     */
    @NonNull
    public final FrameLayout mapContainer;
    @NonNull
    public final RecyclerView petsRv;
    @NonNull
    public final TextView startTv;
    @NonNull
    public final TextView sureTv;
    @NonNull
    public final RelativeLayout topRl;

    /**
     * Copies the thirteen views into their fields as given, with no checks, so the subclass must
     * keep this parameter order. The local field count goes to ViewDataBinding unchanged.
     */
    protected ActivityPolygonBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backIv, ConstraintLayout bottomCl, ImageView currentIv, CheckBox dangerousCb
        , ImageView deleteIv, EditText edtHand, RelativeLayout fragmentLayout, RelativeLayout headView
        , FrameLayout mapContainer, RecyclerView petsRv, TextView startTv, TextView sureTv, RelativeLayout topRl) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIv = backIv;
        this.bottomCl = bottomCl;
        this.currentIv = currentIv;
        this.dangerousCb = dangerousCb;
        this.deleteIv = deleteIv;
        this.edtHand = edtHand;
        this.fragmentLayout = fragmentLayout;
        this.headView = headView;
        this.mapContainer = mapContainer;
        this.petsRv = petsRv;
        this.startTv = startTv;
        this.sureTv = sureTv;
        this.topRl = topRl;
    }

    /**
     * Falls back to DataBindingUtil's default component. root gives layout parameters, and
     * attachToRoot controls whether the new tree joins root.
     */
    public static ActivityPolygonBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * inflateInternal inflates R.layout.activity_polygon and returns the binding typed as this
     * class.
     */
    @Deprecated
    public static ActivityPolygonBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityPolygonBinding>inflateInternal(inflater, R.layout.activity_polygon, root, attachToRoot, component);
    }

    /**
     * Produces a detached tree with no parent, which the caller must add or set as content.
     */
    public static ActivityPolygonBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Parentless inflation with an explicit component.
     */
    @Deprecated
    public static ActivityPolygonBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityPolygonBinding>inflateInternal(inflater, R.layout.activity_polygon, null, false, component);
    }

    /**
     * Returns the binding of a view already inflated from this layout, using the default
     * component.
     */
    public static ActivityPolygonBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds only for a view whose layout is R.layout.activity_polygon.
     */
    @Deprecated
    public static ActivityPolygonBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (ActivityPolygonBinding)bind(component, view, R.layout.activity_polygon);
    }
}
