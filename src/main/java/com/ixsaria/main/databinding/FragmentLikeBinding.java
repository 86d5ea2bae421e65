/*
 * Typed access to the fragment_like layout: the refresh layout at its root, the post list and the
 * empty view. The static inflate and bind overloads pass R.layout.fragment_like.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * All three views are set once through the constructor and are final; the root view itself is also
 * refreshLayout in the subclass.
 */
public abstract class FragmentLikeBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout emptyRl;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rv;

  /**
   * Parameters come in field-name order (emptyRl, refreshLayout, rv), so the subclass passes slots
   * 2, 0 and 1 in that order. Reordering here means reordering that call too.
   */
  protected FragmentLikeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout emptyRl, SmartRefreshLayout refreshLayout, RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyRl = emptyRl;
    this.refreshLayout = refreshLayout;
    this.rv = rv;
  }

  /**
   * Uses DataBindingUtil's default component. When root is given it supplies the layout params,
   * and attachToRoot decides whether the inflated view is also added to it.
   */
  @NonNull
  public static FragmentLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_like and returns the binding built for it; the
    // generic type only holds because that layout maps to this class.
    return ViewDataBinding.<FragmentLikeBinding>inflateInternal(inflater, R.layout.fragment_like, root, attachToRoot, component);
  }

  /**
   * Has no parent, so layout params written on the XML root are not resolved against a container
   * until the caller adds the view.
   */
  @NonNull
  public static FragmentLikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the result is detached; the caller must add getRoot() to a
    // container.
    return ViewDataBinding.<FragmentLikeBinding>inflateInternal(inflater, R.layout.fragment_like, null, false, component);
  }

  /**
   * Builds the binding over a view that is already inflated instead of inflating a new one, using
   * the default component.
   */
  public static FragmentLikeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLikeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on R.layout.fragment_like producing a FragmentLikeBinding for this view.
    return (FragmentLikeBinding)bind(component, view, R.layout.fragment_like);
  }
}
