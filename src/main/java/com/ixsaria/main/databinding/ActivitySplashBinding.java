/*
 * Data-binding base for the activity_splash layout, exposing the views its screen reads
 * as final fields.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import com.ixsaria.main.R;

/**
 * Holds seven views: the video player, the two selector rows with their labels, and the two action
 * buttons. Callers get to them through these fields.
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout countryLl;

  @NonNull
  public final TextView countryTv;

  @NonNull
  public final LinearLayout languageLl;

  @NonNull
  public final TextView languageTv;

  @NonNull
  public final TextView loginBt;

  @NonNull
  public final TextView registerBt;

  @NonNull
  public final PlayerView video;

  /**
   * The views arrive in field-name order, not in the slot order the concrete class uses.
   * _localFieldCount is the number of observable fields, and ActivitySplashBindingImpl passes 0.
   */
  protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout countryLl, TextView countryTv, LinearLayout languageLl, TextView languageTv,
      TextView loginBt, TextView registerBt, PlayerView video) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryLl = countryLl;
    this.countryTv = countryTv;
    this.languageLl = languageLl;
    this.languageTv = languageTv;
    this.loginBt = loginBt;
    this.registerBt = registerBt;
    this.video = video;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component from DataBindingUtil before inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_splash and binds it. A non-null root gives the layout params, and the view
    // is attached to root only when attachToRoot is true.
    return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, R.layout.activity_splash, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root keeps its XML layout params unresolved until the caller
    // adds it somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, R.layout.activity_splash, null, false, component);
  }

  public static ActivitySplashBinding bind(@NonNull View view) {
    // Expects the root of a view tree inflated from activity_splash, whose tags and ids the
    // mapping relies on.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is required because ViewDataBinding.bind is typed to return ViewDataBinding.
    return (ActivitySplashBinding)bind(component, view, R.layout.activity_splash);
  }
}
