/*
 * Exposes the device-share layout, R.layout.activity_device_share, as typed view fields plus
 * static factories. Unlike the other screens here, the root LinearLayout is itself a field, main,
 * so callers reach the root through it. The inflate and bind forms without a component delegate
 * with DataBindingUtil.getDefaultComponent. All routes end in inflateInternal or the base bind
 * using this layout id.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

@SuppressWarnings("unused")
public abstract class ActivityDeviceShareBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView deviceRestartIv;

  @NonNull
  public final ImageView deviceShareIv;

  @NonNull
  public final RelativeLayout historyRl;

  /**
   * Holds the layout's root view; the subclass passes slot 0 of its bindings array here.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final RelativeLayout shareDeviceRl;

  @NonNull
  public final RelativeLayout topRl;

  /**
   * Uses the app's ImageViewPlus type, distinct from the plain ImageView fields.
   */
  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  /**
   * Views must arrive in this alphabetical parameter order. Three ImageViews and four
   * RelativeLayouts share types, so a swapped argument would not be caught by the compiler.
   */
  protected ActivityDeviceShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, ImageView deviceRestartIv, ImageView deviceShareIv,
      RelativeLayout historyRl, LinearLayout main, RelativeLayout shareDeviceRl,
      RelativeLayout topRl, ImageViewPlus userIconIv, RelativeLayout userIconRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.deviceRestartIv = deviceRestartIv;
    this.deviceShareIv = deviceShareIv;
    this.historyRl = historyRl;
    this.main = main;
    this.shareDeviceRl = shareDeviceRl;
    this.topRl = topRl;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
  }

  /**
   * With attachToRoot true, the view is inflated and added to root in one call.
   */
  @NonNull
  public static ActivityDeviceShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceShareBinding>inflateInternal(inflater, R.layout.activity_device_share, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must attach the returned root itself.
    return ViewDataBinding.<ActivityDeviceShareBinding>inflateInternal(inflater, R.layout.activity_device_share, null, false, component);
  }

  @NonNull
  public static ActivityDeviceShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceShareBinding bind(@NonNull View view, @Nullable Object component) {
    // Yields the binding for view as the layout's root; the cast relies on view being inflated
    // from activity_device_share.
    return (ActivityDeviceShareBinding)bind(component, view, R.layout.activity_device_share);
  }
}
