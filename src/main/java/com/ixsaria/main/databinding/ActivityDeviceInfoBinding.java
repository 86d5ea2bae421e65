/*
 * Declares the typed view handles for the device-info screen and the static entry points that
 * build them from R.layout.activity_device_info. Every inflate and bind overload funnels into
 * ViewDataBinding.inflateInternal or the component-taking bind, which pick the concrete subclass
 * from the layout id. The overloads without a component fill it in from
 * DataBindingUtil.getDefaultComponent. The fields are set once in the constructor and never
 * reassigned.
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

@SuppressWarnings("unused")
public abstract class ActivityDeviceInfoBinding extends ViewDataBinding {
  /**
   * Handles filled from views already located in the layout; a subclass passes them in the same
   * order as the constructor parameters.
   */
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView deviceTv;

  @NonNull
  public final ImageView gpsIcon;

  @NonNull
  public final LinearLayout gpsLl;

  @NonNull
  public final TextView iccidTv;

  @NonNull
  public final TextView imeiTv;

  @NonNull
  public final ImageView refreshIcon;

  @NonNull
  public final RelativeLayout topRl;

  @NonNull
  public final RelativeLayout updateRl;

  /**
   * Only subclasses call this, with views already found in the inflated tree; _localFieldCount
   * sizes the base class's table of observed fields.
   */
  protected ActivityDeviceInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, TextView deviceTv, ImageView gpsIcon, LinearLayout gpsLl, TextView iccidTv,
      TextView imeiTv, ImageView refreshIcon, RelativeLayout topRl, RelativeLayout updateRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.deviceTv = deviceTv;
    this.gpsIcon = gpsIcon;
    this.gpsLl = gpsLl;
    this.iccidTv = iccidTv;
    this.imeiTv = imeiTv;
    this.refreshIcon = refreshIcon;
    this.topRl = topRl;
    this.updateRl = updateRl;
  }

  /**
   * Passing attachToRoot true adds the inflated view to root; when root is null, nothing is
   * attached.
   */
  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceInfoBinding>inflateInternal(inflater, R.layout.activity_device_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root is detached and gets no layout params from a
    // container.
    return ViewDataBinding.<ActivityDeviceInfoBinding>inflateInternal(inflater, R.layout.activity_device_info, null, false, component);
  }

  @NonNull
  public static ActivityDeviceInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from R.layout.activity_device_info, since bind
    // resolves the concrete binding class from that layout id.
    return (ActivityDeviceInfoBinding)bind(component, view, R.layout.activity_device_info);
  }
}
