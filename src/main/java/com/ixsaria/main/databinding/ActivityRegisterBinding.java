/*
 * Data-binding base for the activity_register layout, exposing the views its screen reads
 * as final fields.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.widget.ImageViewPlus;

import com.ixsaria.main.R;

/**
 * Exposes sixteen views, including text fields, check boxes and containers, as final fields
 * assigned once by the subclass constructor; the static inflate and bind methods tie this type to
 * R.layout.activity_register.
 */
public abstract class ActivityRegisterBinding extends ViewDataBinding {
  @NonNull
  public final TextView btTv;

  @NonNull
  public final EditText captchaEdt;

  @NonNull
  public final TextView captchaTv;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView commitTv;

  @NonNull
  public final CheckBox doPasswordCb;

  @NonNull
  public final EditText doPasswordEdt;

  @NonNull
  public final EditText emailEdt;

  @NonNull
  public final EditText mingEdt;

  @NonNull
  public final CheckBox passwordCb;

  @NonNull
  public final EditText passwordEdt;

  @NonNull
  public final EditText phoneEdt;

  @NonNull
  public final LinearLayout phoneLl;

  @NonNull
  public final ImageView returnIv;

  /**
   * Typed as the app's ImageViewPlus, so the view in the layout must be that widget or a subclass,
   * or the cast in the subclass constructor fails.
   */
  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  /**
   * Parameters run alphabetically by field name, from btTv to userIconRl, not in layout order, and
   * the subclass must pass views in exactly this order. Swapping two EditText arguments would
   * still compile but put the wrong view in a field.
   */
  protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btTv, EditText captchaEdt, TextView captchaTv, CheckBox checkbox, TextView commitTv,
      CheckBox doPasswordCb, EditText doPasswordEdt, EditText emailEdt, EditText mingEdt,
      CheckBox passwordCb, EditText passwordEdt, EditText phoneEdt, LinearLayout phoneLl,
      ImageView returnIv, ImageViewPlus userIconIv, RelativeLayout userIconRl) {
    // Passes the component, the root and the observable field count up before any field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.btTv = btTv;
    this.captchaEdt = captchaEdt;
    this.captchaTv = captchaTv;
    this.checkbox = checkbox;
    this.commitTv = commitTv;
    this.doPasswordCb = doPasswordCb;
    this.doPasswordEdt = doPasswordEdt;
    this.emailEdt = emailEdt;
    this.mingEdt = mingEdt;
    this.passwordCb = passwordCb;
    this.passwordEdt = passwordEdt;
    this.phoneEdt = phoneEdt;
    this.phoneLl = phoneLl;
    this.returnIv = returnIv;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Chooses the default component and calls the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_register under root, attaching only when attachToRoot is true, and returns
    // the generated binding cast to this type.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false gives a detached tree with no layout params taken from a parent.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, null, false, component);
  }

  public static ActivityRegisterBinding bind(@NonNull View view) {
    // Default-component shortcut for the bind below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view, which must be the root of activity_register.
    return (ActivityRegisterBinding)bind(component, view, R.layout.activity_register);
  }
}
