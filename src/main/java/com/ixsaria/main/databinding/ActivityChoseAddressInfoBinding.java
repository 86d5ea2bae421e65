/*
 * Declares typed, non-null handles to the seven views of the activity_chose_address_info layout,
 * plus the static entry points that produce them. Callers either inflate the layout or bind a view
 * that was already inflated. Each overload without a component argument forwards to its deprecated
 * twin with DataBindingUtil's default component, and those twins call ViewDataBinding to do the
 * work. The constructor only stores the views it receives.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public abstract class ActivityChoseAddressInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView addressTv;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final RelativeLayout bottomRl;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final TextView sureTv;

  @NonNull
  public final RelativeLayout topRl;

  /**
   * The views arrive already resolved from the layout; _bindingComponent and _localFieldCount go
   * to ViewDataBinding unchanged.
   */
  protected ActivityChoseAddressInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addressTv, ImageView backIv, RelativeLayout bottomRl, TextView cancelTv,
      FrameLayout mapContainer, TextView sureTv, RelativeLayout topRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressTv = addressTv;
    this.backIv = backIv;
    this.bottomRl = bottomRl;
    this.cancelTv = cancelTv;
    this.mapContainer = mapContainer;
    this.sureTv = sureTv;
    this.topRl = topRl;
  }

  @NonNull
  public static ActivityChoseAddressInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("deprecation")
  public static ActivityChoseAddressInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the new view tree is added to root. When it is false, root only
    // supplies layout parameters, and a null root supplies none.
    return ViewDataBinding.<ActivityChoseAddressInfoBinding>inflateInternal(inflater, R.layout.activity_chose_address_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChoseAddressInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("deprecation")
  public static ActivityChoseAddressInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned tree is detached and has no parent layout
    // parameters.
    return ViewDataBinding.<ActivityChoseAddressInfoBinding>inflateInternal(inflater, R.layout.activity_chose_address_info, null, false, component);
  }

  @NonNull
  public static ActivityChoseAddressInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("deprecation")
  public static ActivityChoseAddressInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed by R.layout.activity_chose_address_info, and the cast assumes the view
    // is the root of that layout.
    return (ActivityChoseAddressInfoBinding)bind(component, view, R.layout.activity_chose_address_info);
  }
}
