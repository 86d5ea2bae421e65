/*
 * Gives typed access to four views of the activity_common_problem layout: an ImageView, a
 * TextView, a LinearLayout and a RelativeLayout. It also provides the inflate and bind factories
 * that create a filled-in instance. In the subclass, main is the layout's root view itself, and
 * the other three are found beneath it. The component-free overloads add DataBindingUtil's default
 * component and forward to the overloads that take one.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

/**
 * A data binding for the layout resource {@code R.layout.activity_common_problem}.
 *
 * Do not instantiate it directly since it does not have a valid root view.
 * Instead, to create a new instance of
 * the binding class you can use its inflate methods:
 *
 * {@code ActivityCommonProblemBinding.inflate(LayoutInflater)} or
 * {@code ActivityCommonProblemBinding.inflate(LayoutInflater, ViewGroup, boolean)}
 */
public abstract class ActivityCommonProblemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backIv;

    @NonNull
    public final TextView content;

    @NonNull
    public final LinearLayout main;

    @NonNull
    public final RelativeLayout topRl;

    /**
     * Assigns the views handed over by the subclass; the superclass keeps the root and the
     * observed-field count.
     */
    protected ActivityCommonProblemBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView backIv, TextView content, LinearLayout main,
        RelativeLayout topRl) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIv = backIv;
        this.content = content;
        this.main = main;
        this.topRl = topRl;
    }

    @NonNull
    public static ActivityCommonProblemBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot) {
        // Uses the default component; whether the new view joins root depends on attachToRoot.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCommonProblemBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // ViewDataBinding.inflateInternal inflates R.layout.activity_common_problem and returns
        // the binding registered for that id.
        return ViewDataBinding.<ActivityCommonProblemBinding>inflateInternal(inflater, R.layout.activity_common_problem, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityCommonProblemBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component toward the parentless inflate.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCommonProblemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Passing null and false means the layout's top view gets no parent layout params and is
        // not attached anywhere.
        return ViewDataBinding.<ActivityCommonProblemBinding>inflateInternal(inflater, R.layout.activity_common_problem, null, false, component);
    }

    public static ActivityCommonProblemBinding bind(@NonNull View view) {
        // Binds an existing view tree from this layout using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCommonProblemBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id passed to ViewDataBinding.bind selects this binding type, which is why the
        // cast holds.
        return (ActivityCommonProblemBinding)bind(component, view, R.layout.activity_common_problem);
    }
}
