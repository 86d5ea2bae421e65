/*
 * Gives typed, final references to the sixteen views of R.layout.activity_forget_password, plus
 * static factories for them. Inflating goes through ViewDataBinding.inflateInternal and wrapping
 * an existing view goes through the inherited bind(component, view, layoutId), always with this
 * layout ID. Overloads without a component use DataBindingUtil.getDefaultComponent(). The returned
 * subclass supplies every view once, through the protected constructor.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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
 * Abstract, so callers get instances only through inflate or bind.
 */
public abstract class ActivityForgetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIvv;

  @NonNull
  public final EditText captchaEdt;

  @NonNull
  public final TextView codeTv;

  @NonNull
  public final TextView d1;

  @NonNull
  public final ConstraintLayout doCl;

  @NonNull
  public final CheckBox doPasswordCb;

  @NonNull
  public final EditText doPasswordEdt;

  @NonNull
  public final TextView e1;

  @NonNull
  public final TextView eTv;

  @NonNull
  public final ConstraintLayout emailCl;

  @NonNull
  public final EditText emailEdt;

  @NonNull
  public final TextView loginTv;

  @NonNull
  public final CheckBox passwordCb;

  @NonNull
  public final EditText passwordEdt;

  @NonNull
  public final TextView psTv;

  @NonNull
  public final RelativeLayout titleRl;

  /**
   * The subclass must pass views in exactly this parameter order, because each one is assigned to
   * the field of the same name. _localFieldCount is forwarded to ViewDataBinding unchanged.
   */
  protected ActivityForgetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIvv, EditText captchaEdt, TextView codeTv, TextView d1, ConstraintLayout doCl,
      CheckBox doPasswordCb, EditText doPasswordEdt, TextView e1, TextView eTv,
      ConstraintLayout emailCl, EditText emailEdt, TextView loginTv, CheckBox passwordCb,
      EditText passwordEdt, TextView psTv, RelativeLayout titleRl) {
    // The base state must be set up before the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIvv = backIvv;
    this.captchaEdt = captchaEdt;
    this.codeTv = codeTv;
    this.d1 = d1;
    this.doCl = doCl;
    this.doPasswordCb = doPasswordCb;
    this.doPasswordEdt = doPasswordEdt;
    this.e1 = e1;
    this.eTv = eTv;
    this.emailCl = emailCl;
    this.emailEdt = emailEdt;
    this.loginTv = loginTv;
    this.passwordCb = passwordCb;
    this.passwordEdt = passwordEdt;
    this.psTv = psTv;
    this.titleRl = titleRl;
  }

  /**
   * attachToRoot true makes the inflated layout a child of root. With false, root may be null and
   * only supplies layout parameters.
   */
  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument gives back this binding type without a cast at the call site.
    return ViewDataBinding.<ActivityForgetPasswordBinding>inflateInternal(inflater, R.layout.activity_forget_password, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, leaving the root detached until the caller adds it.
   */
  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false matches the parentless overload.
    return ViewDataBinding.<ActivityForgetPasswordBinding>inflateInternal(inflater, R.layout.activity_forget_password, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_forget_password, using the default component.
   */
  public static ActivityForgetPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityForgetPasswordBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrows the ViewDataBinding returned by the inherited bind to this type.
    return (ActivityForgetPasswordBinding)bind(component, view, R.layout.activity_forget_password);
  }
}
