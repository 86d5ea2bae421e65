/*
 * Exposes the id-bearing views of activity_login as final fields and offers the usual static entry
 * points that inflate that layout or bind to a view already showing it. The overloads without a
 * component argument fill in DataBindingUtil's default component and delegate to the deprecated
 * overloads, which call ViewDataBinding with R.layout.activity_login. The concrete subclass finds
 * the views and passes them to the protected constructor in field-name order, so each field stays
 * fixed for the life of the binding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final EditText captchaLoginEdt;

  @NonNull
  public final TextView captchaNameTv;

  @NonNull
  public final TextView captchaTv;

  /**
   * checkbox and passwordCb are both CheckBox widgets. Their checked state lives in the widgets
   * themselves and is not mirrored by any field here.
   */
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final EditText emailLoginEdt;

  @NonNull
  public final TextView emailPhoneChangeTv;

  /**
   * emailPhoneLoginCl is an androidx ConstraintLayout, not a platform layout class.
   */
  @NonNull
  public final ConstraintLayout emailPhoneLoginCl;

  @NonNull
  public final ImageView faceBookIv;

  @NonNull
  public final TextView forgetPasswordTv;

  @NonNull
  public final ImageView googleIv;

  @NonNull
  public final ImageView ivv;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final LinearLayout line2;

  @NonNull
  public final LinearLayout line2Hone;

  /**
   * line3 is typed as a plain View, unlike line1, line2 and line2Hone, so any layout-specific
   * method needs a cast.
   */
  @NonNull
  public final View line3;

  @NonNull
  public final ImageView loginBack;

  @NonNull
  public final TextView loginCountryTv;

  @NonNull
  public final TextView loginTv;

  @NonNull
  public final TextView mingTv;

  @NonNull
  public final TextView noTv;

  @NonNull
  public final TextView passTv;

  @NonNull
  public final CheckBox passwordCb;

  @NonNull
  public final EditText passwordLoginEdt;

  @NonNull
  public final RelativeLayout titleRl;

  /**
   * vv is also a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vv;

  @NonNull
  public final TextView xyTv;

  /**
   * Parameters follow field-name order, and the subclass supplies each one from its own slot. Many
   * parameters share a type, so a reordered argument list still compiles but puts the wrong widget
   * in a field. For example, swapping captchaNameTv and captchaTv would give no error.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText captchaLoginEdt, TextView captchaNameTv, TextView captchaTv, CheckBox checkbox,
      EditText emailLoginEdt, TextView emailPhoneChangeTv, ConstraintLayout emailPhoneLoginCl,
      ImageView faceBookIv, TextView forgetPasswordTv, ImageView googleIv, ImageView ivv,
      LinearLayout line1, LinearLayout line2, LinearLayout line2Hone, View line3,
      ImageView loginBack, TextView loginCountryTv, TextView loginTv, TextView mingTv, TextView noTv,
      TextView passTv, CheckBox passwordCb, EditText passwordLoginEdt, RelativeLayout titleRl,
      View vv, TextView xyTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.captchaLoginEdt = captchaLoginEdt;
    this.captchaNameTv = captchaNameTv;
    this.captchaTv = captchaTv;
    this.checkbox = checkbox;
    this.emailLoginEdt = emailLoginEdt;
    this.emailPhoneChangeTv = emailPhoneChangeTv;
    this.emailPhoneLoginCl = emailPhoneLoginCl;
    this.faceBookIv = faceBookIv;
    this.forgetPasswordTv = forgetPasswordTv;
    this.googleIv = googleIv;
    this.ivv = ivv;
    this.line1 = line1;
    this.line2 = line2;
    this.line2Hone = line2Hone;
    this.line3 = line3;
    this.loginBack = loginBack;
    this.loginCountryTv = loginCountryTv;
    this.loginTv = loginTv;
    this.mingTv = mingTv;
    this.noTv = noTv;
    this.passTv = passTv;
    this.passwordCb = passwordCb;
    this.passwordLoginEdt = passwordLoginEdt;
    this.titleRl = titleRl;
    this.vv = vv;
    this.xyTv = xyTv;
  }

  /**
   * Delegates with the default component. With attachToRoot true, root becomes the parent of the
   * new tree; with false, root is used only to build layout parameters.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller decides where the returned root view goes.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  /**
   * Binds to a view already showing activity_login, for example after setContentView. The cast
   * relies on the binding built for that layout being of this type.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
