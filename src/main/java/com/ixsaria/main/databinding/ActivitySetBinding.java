/*
 * Data-binding base for the activity_set layout, exposing the views its screen reads
 * as final fields.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

/**
 * Exposes six RelativeLayouts and one ImageView from activity_set as final fields, set once in the
 * constructor; the static inflate and bind methods create the binding or look it up.
 */
public abstract class ActivitySetBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout aboutUsRl;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final RelativeLayout languageChargeRl;

  @NonNull
  public final RelativeLayout messageSetRl;

  @NonNull
  public final RelativeLayout permissionSetRl;

  @NonNull
  public final RelativeLayout privacyRuleRl;

  @NonNull
  public final RelativeLayout registerRuleRl;

  /**
   * Views arrive alphabetically by field name. Six of them share the RelativeLayout type, so a
   * swapped argument still compiles but wires the wrong view, and the subclass order must match
   * exactly.
   */
  protected ActivitySetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout aboutUsRl, ImageView backIv, RelativeLayout languageChargeRl,
      RelativeLayout messageSetRl, RelativeLayout permissionSetRl, RelativeLayout privacyRuleRl,
      RelativeLayout registerRuleRl) {
    // Hands the count of observable fields to ViewDataBinding before the views are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutUsRl = aboutUsRl;
    this.backIv = backIv;
    this.languageChargeRl = languageChargeRl;
    this.messageSetRl = messageSetRl;
    this.permissionSetRl = permissionSetRl;
    this.privacyRuleRl = privacyRuleRl;
    this.registerRuleRl = registerRuleRl;
  }

  @NonNull
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_set under root, attaching only when attachToRoot is true.
    return ViewDataBinding.<ActivitySetBinding>inflateInternal(inflater, R.layout.activity_set, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false yields a detached tree with no layout params from a parent.
    return ViewDataBinding.<ActivitySetBinding>inflateInternal(inflater, R.layout.activity_set, null, false, component);
  }

  public static ActivitySetBinding bind(@NonNull View view) {
    // Default-component form of the bind below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySetBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of activity_set; the result is cast to this type.
    return (ActivitySetBinding)bind(component, view, R.layout.activity_set);
  }
}
