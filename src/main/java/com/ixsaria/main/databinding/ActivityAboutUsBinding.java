/*
 * Data-binding base for the activity_about_us layout, exposing its six views as final fields.
 * Every static inflate and bind overload reaches ViewDataBinding.inflateInternal or bind with this
 * layout id. They use the default binding component unless one is supplied. The concrete instance
 * comes from the generated subclass, which passes the views to the protected constructor.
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

public abstract class ActivityAboutUsBinding extends ViewDataBinding {

  @NonNull
  public final ImageView aboutUsIv;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView link;

  @NonNull
  public final ImageView logoIv;

  @NonNull
  public final RelativeLayout titleRl;

  @NonNull
  public final TextView versionTv;

  /**
   * Views arrive in the same alphabetical order as the fields, and _localFieldCount is forwarded
   * to ViewDataBinding unchanged.
   */
  protected ActivityAboutUsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView aboutUsIv, TextView appName, TextView link, ImageView logoIv,
      RelativeLayout titleRl, TextView versionTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutUsIv = aboutUsIv;
    this.appName = appName;
    this.link = link;
    this.logoIv = logoIv;
    this.titleRl = titleRl;
    this.versionTv = versionTv;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAboutUsBinding>inflateInternal(inflater, R.layout.activity_about_us, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given layout params from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAboutUsBinding>inflateInternal(inflater, R.layout.activity_about_us, null, false, component);
  }

  public static ActivityAboutUsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAboutUsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_about_us, because bind resolves the
    // binding by that layout id.
    return (ActivityAboutUsBinding)bind(component, view, R.layout.activity_about_us);
  }
}
