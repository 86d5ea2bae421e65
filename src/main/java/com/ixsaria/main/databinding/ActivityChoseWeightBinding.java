/*
 * Exposes eight views of the activity_chose_weight layout as public non-null fields, including an
 * ArcGaugeView, and offers static ways to create them. The convenience overloads supply
 * DataBindingUtil's default component and forward to the deprecated overloads. Those call
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_chose_weight. Each field is set
 * once in the constructor.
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
import com.ixsaria.main.ui.bind_device.weight.ArcGaugeView;

public abstract class ActivityChoseWeightBinding extends ViewDataBinding {
  /**
   * Typed as ArcGaugeView, so the layout must declare that class at arc_gauge_view, or the cast in
   * ActivityChoseWeightBindingImpl fails.
   */
  @NonNull
  public final ArcGaugeView arcGaugeView;

  @NonNull
  public final LinearLayout currentStatusLl;

  @NonNull
  public final TextView currentWeightStatus;

  @NonNull
  public final TextView petWeightTvDuringValue;

  @NonNull
  public final TextView processWeightTv;

  @NonNull
  public final TextView saveTv;

  @NonNull
  public final RelativeLayout titleRl;

  @NonNull
  public final ImageView weightBackIv;

  /**
   * The implementation passes views by position. Reordering these parameters would silently swap
   * same-typed views, such as the four TextViews.
   */
  protected ActivityChoseWeightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ArcGaugeView arcGaugeView, LinearLayout currentStatusLl, TextView currentWeightStatus,
      TextView petWeightTvDuringValue, TextView processWeightTv, TextView saveTv,
      RelativeLayout titleRl, ImageView weightBackIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arcGaugeView = arcGaugeView;
    this.currentStatusLl = currentStatusLl;
    this.currentWeightStatus = currentWeightStatus;
    this.petWeightTvDuringValue = petWeightTvDuringValue;
    this.processWeightTv = processWeightTv;
    this.saveTv = saveTv;
    this.titleRl = titleRl;
    this.weightBackIv = weightBackIv;
  }

  @NonNull
  public static ActivityChoseWeightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("deprecation")
  public static ActivityChoseWeightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root. With false and a non-null root,
    // only root's layout parameters are applied.
    return ViewDataBinding.<ActivityChoseWeightBinding>inflateInternal(inflater, R.layout.activity_chose_weight, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChoseWeightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("deprecation")
  public static ActivityChoseWeightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view comes back detached and without parent layout
    // parameters.
    return ViewDataBinding.<ActivityChoseWeightBinding>inflateInternal(inflater, R.layout.activity_chose_weight, null, false, component);
  }

  @NonNull
  public static ActivityChoseWeightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("deprecation")
  public static ActivityChoseWeightBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was inflated from this layout elsewhere; the cast assumes the result
    // belongs to activity_chose_weight.
    return (ActivityChoseWeightBinding)bind(component, view, R.layout.activity_chose_weight);
  }
}
