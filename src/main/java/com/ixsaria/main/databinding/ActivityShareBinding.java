/*
 * Data-binding base for the activity_share layout, exposing the views its screen reads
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
 * Exposes five views from activity_share as final fields, filled once by the subclass constructor;
 * the static inflate and bind methods pair this type with R.layout.activity_share.
 */
public abstract class ActivityShareBinding extends ViewDataBinding {
  @NonNull
  public final EditText accountNumberEdt;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView shareTv;

  /**
   * Declared as the app's ImageViewPlus, so the matching view in the layout must be of that type
   * or the subclass cast fails.
   */
  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  /**
   * Views come in alphabetical order of field name, from accountNumberEdt to userIconRl, and the
   * subclass must pass them in that same order.
   */
  protected ActivityShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText accountNumberEdt, ImageView backIv, TextView shareTv, ImageViewPlus userIconIv,
      RelativeLayout userIconRl) {
    // Forwards the component, the root and the observable field count before the fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.accountNumberEdt = accountNumberEdt;
    this.backIv = backIv;
    this.shareTv = shareTv;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_share under root, attaching only when attachToRoot is true.
    return ViewDataBinding.<ActivityShareBinding>inflateInternal(inflater, R.layout.activity_share, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false inflates a detached tree with no layout params from a parent.
    return ViewDataBinding.<ActivityShareBinding>inflateInternal(inflater, R.layout.activity_share, null, false, component);
  }

  public static ActivityShareBinding bind(@NonNull View view) {
    // Default-component shortcut for the bind below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShareBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of activity_share and returns its binding cast to this type.
    return (ActivityShareBinding)bind(component, view, R.layout.activity_share);
  }
}
