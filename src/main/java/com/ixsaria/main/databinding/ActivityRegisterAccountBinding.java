/*
 * Data-binding base for the activity_register_account layout, exposing the views its screen reads
 * as final fields.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

/**
 * Exposes four views as final fields, set once by the subclass constructor; the static inflate and
 * bind methods tie this type to R.layout.activity_register_account.
 */
public abstract class ActivityRegisterAccountBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final RadioGroup rg;

  @NonNull
  public final EditText writeReasonEdt;

  /**
   * The field count goes unchanged to ViewDataBinding, and the four views, ordered alphabetically
   * by field name, are stored as given.
   */
  protected ActivityRegisterAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, TextView confirmTv, RadioGroup rg, EditText writeReasonEdt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.confirmTv = confirmTv;
    this.rg = rg;
    this.writeReasonEdt = writeReasonEdt;
  }

  @NonNull
  public static ActivityRegisterAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the app's default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_register_account under root, attaching only when attachToRoot is true.
    return ViewDataBinding.<ActivityRegisterAccountBinding>inflateInternal(inflater, R.layout.activity_register_account, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegisterAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form for inflating without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false returns a detached tree whose root gets no layout params from a
    // parent.
    return ViewDataBinding.<ActivityRegisterAccountBinding>inflateInternal(inflater, R.layout.activity_register_account, null, false, component);
  }

  public static ActivityRegisterAccountBinding bind(@NonNull View view) {
    // Default-component form of the bind below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegisterAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view that is the root of activity_register_account and returns its binding cast to
    // this type.
    return (ActivityRegisterAccountBinding)bind(component, view, R.layout.activity_register_account);
  }
}
