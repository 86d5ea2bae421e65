/*
 * Declares a typed handle for the permission settings layout, with one final field per identified
 * view and static factories. The inflate overloads without a component fetch DataBindingUtil's
 * default component and delegate to the deprecated Object overloads. Those overloads call
 * inflateInternal with R.layout.activity_permission_set, while bind wraps a view of that layout
 * that is already inflated. A subclass locates the views and must pass them in the protected
 * constructor's parameter order.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

/**
 * Abstract because it only names the views; the implementing class decides how they are found and
 * how rebinds run.
 */
public abstract class ActivityPermissionSetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView cameraAgreeTv;

  @NonNull
  public final TextView cameraContentTv;

  @NonNull
  public final ImageView cameraIv;

  @NonNull
  public final View cameraLine;

  @NonNull
  public final TextView cameraTv;

  @NonNull
  public final TextView locationAgreeTv;

  @NonNull
  public final TextView locationContentTv;

  @NonNull
  public final ImageView locationIv;

  @NonNull
  public final View locationLine;

  @NonNull
  public final TextView locationTv;

  /**
   * main is the layout's root ConstraintLayout. The implementation passes slot 0 here instead of
   * keeping a separate root field.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView noticeAgreeTv;

  @NonNull
  public final TextView noticeContentTv;

  @NonNull
  public final ImageView noticeIv;

  @NonNull
  public final TextView noticeTv;

  @NonNull
  public final TextView sureTv;

  @NonNull
  public final RelativeLayout titleRl;

  /**
   * Parameters are in alphabetical field order. Neighbours often share a type (cameraAgreeTv and
   * cameraContentTv are both TextView), so a misordered argument still compiles and binds the
   * wrong view.
   */
  protected ActivityPermissionSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, TextView cameraAgreeTv, TextView cameraContentTv, ImageView cameraIv,
      View cameraLine, TextView cameraTv, TextView locationAgreeTv, TextView locationContentTv,
      ImageView locationIv, View locationLine, TextView locationTv, ConstraintLayout main,
      TextView noticeAgreeTv, TextView noticeContentTv, ImageView noticeIv, TextView noticeTv,
      TextView sureTv, RelativeLayout titleRl) {
    // The superclass must be initialised before the fields, and _localFieldCount tells it how many
    // observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.cameraAgreeTv = cameraAgreeTv;
    this.cameraContentTv = cameraContentTv;
    this.cameraIv = cameraIv;
    this.cameraLine = cameraLine;
    this.cameraTv = cameraTv;
    this.locationAgreeTv = locationAgreeTv;
    this.locationContentTv = locationContentTv;
    this.locationIv = locationIv;
    this.locationLine = locationLine;
    this.locationTv = locationTv;
    this.main = main;
    this.noticeAgreeTv = noticeAgreeTv;
    this.noticeContentTv = noticeContentTv;
    this.noticeIv = noticeIv;
    this.noticeTv = noticeTv;
    this.sureTv = sureTv;
    this.titleRl = titleRl;
  }

  @NonNull
  public static ActivityPermissionSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers without their own DataBindingComponent get the same
    // result as the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPermissionSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPermissionSetBinding>inflateInternal(inflater, R.layout.activity_permission_set, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPermissionSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPermissionSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the inflated root unattached, and the caller
    // adds it itself, for example with setContentView(binding.getRoot()).
    return ViewDataBinding.<ActivityPermissionSetBinding>inflateInternal(inflater, R.layout.activity_permission_set, null, false, component);
  }

  public static ActivityPermissionSetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityPermissionSetBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the inherited bind which binding to build for view, and the result is
    // cast back to this type.
    return (ActivityPermissionSetBinding)bind(component, view, R.layout.activity_permission_set);
  }
}
