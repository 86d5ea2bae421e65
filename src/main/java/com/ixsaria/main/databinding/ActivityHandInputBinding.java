/*
 * Data-binding base for the activity_hand_input layout, exposing the views its screen reads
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

import com.ixsaria.main.R;

/**
 * Holds four views of activity_hand_input as final, non-null fields: a back ImageView, an
 * EditText, a TextView and the title RelativeLayout. The protected constructor assigns each field
 * once. The inflate overloads create the layout through ViewDataBinding.inflateInternal using
 * R.layout.activity_hand_input. The bind overloads wrap a tree that is already inflated, and the
 * non-deprecated forms supply DataBindingUtil's default component.
 */
public abstract class ActivityHandInputBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final EditText deviceEdt;

  @NonNull
  public final TextView sureTv;

  @NonNull
  public final RelativeLayout titleRl;

  protected ActivityHandInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, EditText deviceEdt, TextView sureTv, RelativeLayout titleRl) {
    // The base uses this count to size its observable-field tracking.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.deviceEdt = deviceEdt;
    this.sureTv = sureTv;
    this.titleRl = titleRl;
  }

  @NonNull
  public static ActivityHandInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the new tree to root; false only borrows root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHandInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHandInputBinding>inflateInternal(inflater, R.layout.activity_hand_input, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHandInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout parameters are not applied at inflation.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHandInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the single-argument inflate, but with a caller-chosen component in place of the
    // default.
    return ViewDataBinding.<ActivityHandInputBinding>inflateInternal(inflater, R.layout.activity_hand_input, null, false, component);
  }

  public static ActivityHandInputBinding bind(@NonNull View view) {
    // The view should be the root of an inflated activity_hand_input tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHandInputBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns the general binding type, so it is cast to this class.
    return (ActivityHandInputBinding)bind(component, view, R.layout.activity_hand_input);
  }
}
