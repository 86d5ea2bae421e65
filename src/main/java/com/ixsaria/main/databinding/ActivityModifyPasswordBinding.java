/*
 * Holds typed references to the fourteen id-bearing views of the activity_modify_password layout
 * and provides static factories that inflate that layout or attach to a view already inflated from
 * it. Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and both
 * bind overloads end in the base bind with the same id, so the library creates the concrete
 * subclass that fills the fields. Overloads called without a component use DataBindingUtil's
 * default one. Each field is final and set once in the constructor, so it points at the same view
 * for the binding's whole life.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public abstract class ActivityModifyPasswordBinding extends ViewDataBinding {
  @NonNull
  public final EditText againNewEdt;

  @NonNull
  public final TextView againTv;

  @NonNull
  public final ImageView backIv;

  /**
   * modifyBtn is typed as a TextView, so only TextView and View methods are reachable on it
   * without a cast.
   */
  @NonNull
  public final TextView modifyBtn;

  @NonNull
  public final EditText newEdt;

  @NonNull
  public final RelativeLayout newRl;

  @NonNull
  public final TextView newTv;

  @NonNull
  public final EditText oldEdt;

  @NonNull
  public final RelativeLayout oldRl;

  @NonNull
  public final TextView oldTv;

  /**
   * passwordCb, passwordCb1 and passwordCb2 are three distinct CheckBox fields, and nothing in
   * this class links any of them to a particular EditText.
   */
  @NonNull
  public final CheckBox passwordCb;

  @NonNull
  public final CheckBox passwordCb1;

  @NonNull
  public final CheckBox passwordCb2;

  @NonNull
  public final RelativeLayout topRl;

  /**
   * Parameters follow the alphabetical order of the field names, not the order of the views in the
   * layout. Several parameters share a type, so swapping two EditTexts or two TextViews still
   * compiles but wires the wrong view to the field.
   */
  protected ActivityModifyPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText againNewEdt, TextView againTv, ImageView backIv,
      TextView modifyBtn, EditText newEdt, RelativeLayout newRl, TextView newTv, EditText oldEdt,
      RelativeLayout oldRl, TextView oldTv, CheckBox passwordCb, CheckBox passwordCb1,
      CheckBox passwordCb2, RelativeLayout topRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.againNewEdt = againNewEdt;
    this.againTv = againTv;
    this.backIv = backIv;
    this.modifyBtn = modifyBtn;
    this.newEdt = newEdt;
    this.newRl = newRl;
    this.newTv = newTv;
    this.oldEdt = oldEdt;
    this.oldRl = oldRl;
    this.oldTv = oldTv;
    this.passwordCb = passwordCb;
    this.passwordCb1 = passwordCb1;
    this.passwordCb2 = passwordCb2;
    this.topRl = topRl;
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_modify_password, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root, attaching it only when attachToRoot is true,
    // and returns the binding the library builds for it; the explicit type argument fixes the
    // return type.
    return ViewDataBinding.<ActivityModifyPasswordBinding>inflateInternal(inflater, R.layout.activity_modify_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_modify_password, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the view comes back detached and the caller must add
    // getRoot() to a parent itself.
    return ViewDataBinding.<ActivityModifyPasswordBinding>inflateInternal(inflater, R.layout.activity_modify_password, null, false, component);
  }

  public static ActivityModifyPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityModifyPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding for this layout id, and the cast holds only when the view
    // was inflated from activity_modify_password.
    return (ActivityModifyPasswordBinding)bind(component, view, R.layout.activity_modify_password);
  }
}
