/*
 * Typed access to the fragment_bottom_device layout: one device tile with its selection background,
 * avatar and fence and low-battery badges. The static inflate and bind overloads pass
 * R.layout.fragment_bottom_device.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

/**
 * Gives typed access to four views of R.layout.fragment_bottom_device: colorBg, typed only as
 * View, and three ImageViews. Each field is final and set once by the constructor from views the
 * concrete subclass found. The static inflate and bind overloads supply DataBindingUtil's default
 * component when none is given. They then route to ViewDataBinding's helpers with this layout id
 * and cast the result.
 */
public abstract class FragmentBottomDeviceBinding extends ViewDataBinding {
  @NonNull
  public final View colorBg;

  @NonNull
  public final ImageView fenceLogoView;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final ImageView powerLevelLogoView;

  /**
   * The subclass passes slot 1 for colorBg, 3 for fenceLogoView, 2 for imageAvatar and 4 for
   * powerLevelLogoView.
   */
  protected FragmentBottomDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View colorBg, ImageView fenceLogoView, ImageView imageAvatar, ImageView powerLevelLogoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.colorBg = colorBg;
    this.fenceLogoView = fenceLogoView;
    this.imageAvatar = imageAvatar;
    this.powerLevelLogoView = powerLevelLogoView;
  }

  @NonNull
  public static FragmentBottomDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component; the deprecated overload performs the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBottomDeviceBinding>inflateInternal(inflater, R.layout.fragment_bottom_device, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBottomDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the tile's root comes back detached and without
    // parent-resolved layout params.
    return ViewDataBinding.<FragmentBottomDeviceBinding>inflateInternal(inflater, R.layout.fragment_bottom_device, null, false, component);
  }

  public static FragmentBottomDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a tree that is already inflated rather than creating one; the generic result is cast.
    return (FragmentBottomDeviceBinding)bind(component, view, R.layout.fragment_bottom_device);
  }
}
