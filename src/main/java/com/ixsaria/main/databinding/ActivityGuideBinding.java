/*
 * Data-binding base for the activity_guide layout, exposing the views its screen reads
 * as final fields.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

/**
 * Exposes the fourteen views of activity_guide as final, non-null fields, each set once by the
 * protected constructor that ActivityGuideBindingImpl calls after mapping the views. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with R.layout.activity_guide, and the
 * non-deprecated ones supply DataBindingUtil's default component. The bind overloads wrap a view
 * tree that has already been inflated instead of creating one. Callers obtain instances through
 * these static factories, since the class is abstract.
 */
public abstract class ActivityGuideBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView btTvNext;

  @NonNull
  public final TextView deviceNoLineTv;

  @NonNull
  public final RelativeLayout fourRl;

  @NonNull
  public final ImageView middleIv;

  @NonNull
  public final TextView noLineBack;

  @NonNull
  public final LinearLayout oneLl;

  @NonNull
  public final ConstraintLayout threeCl;

  @NonNull
  public final TextView toLiveTv;

  @NonNull
  public final ImageView topImageIv;

  @NonNull
  public final ImageView topIv;

  @NonNull
  public final RelativeLayout twoRl;

  @NonNull
  public final ImageView videoImg;

  @NonNull
  public final TextView welcomeTv;

  protected ActivityGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, TextView btTvNext, TextView deviceNoLineTv, RelativeLayout fourRl,
      ImageView middleIv, TextView noLineBack, LinearLayout oneLl, ConstraintLayout threeCl,
      TextView toLiveTv, ImageView topImageIv, ImageView topIv, RelativeLayout twoRl,
      ImageView videoImg, TextView welcomeTv) {
    // _localFieldCount tells the base how many observable fields to track. The subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.btTvNext = btTvNext;
    this.deviceNoLineTv = deviceNoLineTv;
    this.fourRl = fourRl;
    this.middleIv = middleIv;
    this.noLineBack = noLineBack;
    this.oneLl = oneLl;
    this.threeCl = threeCl;
    this.toLiveTv = toLiveTv;
    this.topImageIv = topImageIv;
    this.topIv = topIv;
    this.twoRl = twoRl;
    this.videoImg = videoImg;
    this.welcomeTv = welcomeTv;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component. With attachToRoot true the
    // inflated tree is added to root; with false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityGuideBinding>inflateInternal(inflater, R.layout.activity_guide, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the XML layout parameters of the root view are not applied until it
    // is added to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false for attaching, which matches the single-argument inflate apart
    // from the explicit component.
    return ViewDataBinding.<ActivityGuideBinding>inflateInternal(inflater, R.layout.activity_guide, null, false, component);
  }

  public static ActivityGuideBinding bind(@NonNull View view) {
    // The view should be the root of an already inflated activity_guide layout, and the default
    // component is used.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGuideBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns the general binding type, so the result is cast to this class.
    return (ActivityGuideBinding)bind(component, view, R.layout.activity_guide);
  }
}
