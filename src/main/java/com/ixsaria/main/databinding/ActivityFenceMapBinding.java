/*
 * Gives typed access to the three views of R.layout.activity_fence_map: backIv, mapContainer and
 * topRl. Static inflate overloads create the hierarchy through ViewDataBinding.inflateInternal,
 * and bind overloads wrap an existing root through the inherited bind. All of them use that single
 * layout ID and fall back to DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public abstract class ActivityFenceMapBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final RelativeLayout topRl;

  /**
   * Protected and called by the subclass once it has resolved the views.
   * ActivityFenceMapBindingImpl passes 0 for _localFieldCount.
   */
  protected ActivityFenceMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, FrameLayout mapContainer, RelativeLayout topRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.mapContainer = mapContainer;
    this.topRl = topRl;
  }

  /**
   * attachToRoot true adds the inflated layout to root. With false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivityFenceMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityFenceMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument makes the result this binding type directly.
    return ViewDataBinding.<ActivityFenceMapBinding>inflateInternal(inflater, R.layout.activity_fence_map, root, attachToRoot, component);
  }

  /**
   * Produces a detached hierarchy, so the caller must attach the root itself.
   */
  @NonNull
  public static ActivityFenceMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityFenceMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFenceMapBinding>inflateInternal(inflater, R.layout.activity_fence_map, null, false, component);
  }

  /**
   * Expects a view already inflated from activity_fence_map rather than inflating one.
   */
  public static ActivityFenceMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityFenceMapBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the ViewDataBinding returned by the inherited bind.
    return (ActivityFenceMapBinding)bind(component, view, R.layout.activity_fence_map);
  }
}
