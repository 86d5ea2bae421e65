/*
 * Data-binding base for the activity_share_history layout, exposing the views its screen reads
 * as final fields.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.widget.ImageViewPlus;

import com.ixsaria.main.R;

/**
 * Subclasses pass in views that are already located. Screens then reach them through these fields
 * rather than searching the tree.
 */
public abstract class ActivityShareHistoryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final RelativeLayout emptyRl;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  protected ActivityShareHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, RelativeLayout emptyRl, RecyclerView recycler, ImageViewPlus userIconIv,
      RelativeLayout userIconRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.emptyRl = emptyRl;
    this.recycler = recycler;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
  }

  @NonNull
  public static ActivityShareHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component set through DataBindingUtil, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_share_history and binds its root in one call. When root is given, it
    // supplies layout params, and the new view is added to it only if attachToRoot is true.
    return ViewDataBinding.<ActivityShareHistoryBinding>inflateInternal(inflater, R.layout.activity_share_history, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShareHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the XML root's layout_ attributes have no parent to be resolved against
    // until the caller adds the view to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityShareHistoryBinding>inflateInternal(inflater, R.layout.activity_share_history, null, false, component);
  }

  public static ActivityShareHistoryBinding bind(@NonNull View view) {
    // The view should be the root of an activity_share_history hierarchy, because its slots are
    // found by that layout's tags and ids.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShareHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the general ViewDataBinding type.
    return (ActivityShareHistoryBinding)bind(component, view, R.layout.activity_share_history);
  }
}
