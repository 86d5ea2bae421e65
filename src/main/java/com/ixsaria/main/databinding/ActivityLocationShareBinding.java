/*
 * Holds direct references to the six id-bearing views of the activity_location_share layout and
 * offers static factories that either inflate that layout or attach to a view already showing it.
 * Every factory ends in a ViewDataBinding helper keyed by R.layout.activity_location_share, which
 * builds the concrete subclass and passes the found views into the protected constructor. The
 * fields are final and set once, so callers can read them as soon as inflate or bind returns.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public abstract class ActivityLocationShareBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView leftIv;

  @NonNull
  public final RelativeLayout topRl;

  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  @NonNull
  public final CheckBox xmCb;

  /**
   * Only subclasses can call this. _localFieldCount is the number of observable objects the
   * subclass tracks, and it is passed through to ViewDataBinding along with the root.
   */
  protected ActivityLocationShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, ImageView leftIv, RelativeLayout topRl, ImageViewPlus userIconIv,
      RelativeLayout userIconRl, CheckBox xmCb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.leftIv = leftIv;
    this.topRl = topRl;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
    this.xmCb = xmCb;
  }

  /**
   * Uses the process-wide default component from DataBindingUtil, which is null unless one was
   * set. With attachToRoot true, the inflated tree is added to root.
   */
  @NonNull
  public static ActivityLocationShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLocationShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLocationShareBinding>inflateInternal(inflater, R.layout.activity_location_share, root, attachToRoot, component);
  }

  /**
   * There is no parent here, so the root element's layout parameters are not resolved against any
   * container, and the caller must add the returned root view itself.
   */
  @NonNull
  public static ActivityLocationShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLocationShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLocationShareBinding>inflateInternal(inflater, R.layout.activity_location_share, null, false, component);
  }

  /**
   * For a view that already shows this layout, such as one set by setContentView. The cast assumes
   * the binding built for R.layout.activity_location_share is of this type.
   */
  @NonNull
  public static ActivityLocationShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLocationShareBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLocationShareBinding)bind(component, view, R.layout.activity_location_share);
  }
}
