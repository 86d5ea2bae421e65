/*
 * Data-binding base for the activity_step_correction layout, exposing the views its screen reads
 * as final fields.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.widget.ImageViewPlus;

import com.ixsaria.main.R;

/**
 * Exposes the back button, the user icon and its container, the step input field, and the confirm
 * text.
 */
public abstract class ActivityStepCorrectionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final EditText stepEdt;

  @NonNull
  public final TextView sureTv;

  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  /**
   * _localFieldCount counts the observable fields; ActivityStepCorrectionBindingImpl passes 0. The
   * views are assigned in field-name order.
   */
  protected ActivityStepCorrectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, EditText stepEdt, TextView sureTv, ImageViewPlus userIconIv,
      RelativeLayout userIconRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.stepEdt = stepEdt;
    this.sureTv = sureTv;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
  }

  @NonNull
  public static ActivityStepCorrectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStepCorrectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_step_correction and binds the result. attachToRoot decides whether the
    // view is added to root or root only supplies layout params.
    return ViewDataBinding.<ActivityStepCorrectionBinding>inflateInternal(inflater, R.layout.activity_step_correction, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStepCorrectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the caller must add the returned root to a container
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStepCorrectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityStepCorrectionBinding>inflateInternal(inflater, R.layout.activity_step_correction, null, false, component);
  }

  public static ActivityStepCorrectionBinding bind(@NonNull View view) {
    // The view must come from activity_step_correction, because the tags and ids used for mapping
    // come from that layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStepCorrectionBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the general ViewDataBinding result to this layout's type.
    return (ActivityStepCorrectionBinding)bind(component, view, R.layout.activity_step_correction);
  }
}
