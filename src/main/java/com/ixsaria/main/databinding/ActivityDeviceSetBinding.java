/*
 * Holds typed handles for the twenty-three id-tagged views of the device-settings layout,
 * R.layout.activity_device_set, and provides the static ways to obtain one. The inflate overloads
 * inflate that layout, and the bind overloads attach to an existing view. Each overload without a
 * component argument delegates to its counterpart using DataBindingUtil.getDefaultComponent. All
 * paths therefore end in inflateInternal or the base bind with the same layout id, where the
 * concrete subclass is chosen.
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

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

@SuppressWarnings("unused")
public abstract class ActivityDeviceSetBinding extends ViewDataBinding {
  /**
   * Like every field here, assigned once in the constructor from a view the subclass has already
   * located, and declared non-null.
   */
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView deviceRestartIv;

  /**
   * A separate view from deviceRestartIv, passed as its own constructor argument.
   */
  @NonNull
  public final ImageView deviceRestartIv1;

  @NonNull
  public final ImageView deviceShareIv;

  @NonNull
  public final ImageView endIv;

  @NonNull
  public final ImageView locationModelIv;

  @NonNull
  public final RelativeLayout locationRl;

  @NonNull
  public final ImageView locationShareIv;

  @NonNull
  public final RelativeLayout locationShareRl;

  @NonNull
  public final TextView modelTv;

  @NonNull
  public final TextView modelValueTv;

  @NonNull
  public final RelativeLayout restartRl;

  @NonNull
  public final RelativeLayout roundRl;

  @NonNull
  public final ImageView saveElectricityIv;

  @NonNull
  public final TextView sbfxTv;

  @NonNull
  public final TextView sdAreaTv;

  @NonNull
  public final RelativeLayout sdRl;

  @NonNull
  public final RelativeLayout shareRl;

  @NonNull
  public final RelativeLayout topRl;

  /**
   * Typed as the app's ImageViewPlus rather than ImageView, so callers get that widget's own
   * methods without a cast.
   */
  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  @NonNull
  public final TextView wzgxTv;

  @NonNull
  public final TextView yccqTv;

  /**
   * Parameters are in alphabetical order by field name, and this order is the contract with the
   * subclass, which must pass each located view in exactly this position. Swapping two views of
   * the same type, such as two ImageViews, would still compile but bind the wrong view.
   */
  protected ActivityDeviceSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, ImageView deviceRestartIv, ImageView deviceRestartIv1,
      ImageView deviceShareIv, ImageView endIv, ImageView locationModelIv,
      RelativeLayout locationRl, ImageView locationShareIv, RelativeLayout locationShareRl,
      TextView modelTv, TextView modelValueTv, RelativeLayout restartRl, RelativeLayout roundRl,
      ImageView saveElectricityIv, TextView sbfxTv, TextView sdAreaTv, RelativeLayout sdRl,
      RelativeLayout shareRl, RelativeLayout topRl, ImageViewPlus userIconIv,
      RelativeLayout userIconRl, TextView wzgxTv, TextView yccqTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.deviceRestartIv = deviceRestartIv;
    this.deviceRestartIv1 = deviceRestartIv1;
    this.deviceShareIv = deviceShareIv;
    this.endIv = endIv;
    this.locationModelIv = locationModelIv;
    this.locationRl = locationRl;
    this.locationShareIv = locationShareIv;
    this.locationShareRl = locationShareRl;
    this.modelTv = modelTv;
    this.modelValueTv = modelValueTv;
    this.restartRl = restartRl;
    this.roundRl = roundRl;
    this.saveElectricityIv = saveElectricityIv;
    this.sbfxTv = sbfxTv;
    this.sdAreaTv = sdAreaTv;
    this.sdRl = sdRl;
    this.shareRl = shareRl;
    this.topRl = topRl;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
    this.wzgxTv = wzgxTv;
    this.yccqTv = yccqTv;
  }

  /**
   * Uses the process-wide default component; when none has been set, the binding is created
   * without one.
   */
  @NonNull
  public static ActivityDeviceSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceSetBinding>inflateInternal(inflater, R.layout.activity_device_set, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with root null and attachToRoot false, so the result is never
    // attached to a parent.
    return ViewDataBinding.<ActivityDeviceSetBinding>inflateInternal(inflater, R.layout.activity_device_set, null, false, component);
  }

  @NonNull
  public static ActivityDeviceSetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceSetBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds view as the root of activity_device_set; the cast assumes the view really came from
    // that layout.
    return (ActivityDeviceSetBinding)bind(component, view, R.layout.activity_device_set);
  }
}
