/*
 * Data-binding base for the activity_user_info layout, exposing the views its screen reads
 * as final fields.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.widget.ImageViewPlus;

import com.ixsaria.main.R;

/**
 * Holds eleven views: the header parts, the pet name and three count labels, three setting rows,
 * and the register text.
 */
public abstract class ActivityUserInfoBinding extends ViewDataBinding {
  /**
   * The field keeps the capital RL because the layout id is account_number_RL.
   */
  @NonNull
  public final RelativeLayout accountNumberRL;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView collectTv;

  @NonNull
  public final TextView likeTv;

  @NonNull
  public final RelativeLayout petInfoRl;

  @NonNull
  public final TextView petName;

  @NonNull
  public final TextView registerTv;

  @NonNull
  public final RelativeLayout updatePasswordRl;

  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  @NonNull
  public final TextView zanTv;

  /**
   * The eleven views are assigned in field-name order, which differs from their slot numbers in
   * ActivityUserInfoBindingImpl. _localFieldCount is the number of observable fields; that class
   * passes 0.
   */
  protected ActivityUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout accountNumberRL, ImageView backIv, TextView collectTv, TextView likeTv,
      RelativeLayout petInfoRl, TextView petName, TextView registerTv,
      RelativeLayout updatePasswordRl, ImageViewPlus userIconIv, RelativeLayout userIconRl,
      TextView zanTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountNumberRL = accountNumberRL;
    this.backIv = backIv;
    this.collectTv = collectTv;
    this.likeTv = likeTv;
    this.petInfoRl = petInfoRl;
    this.petName = petName;
    this.registerTv = registerTv;
    this.updatePasswordRl = updatePasswordRl;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
    this.zanTv = zanTv;
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_user_info and binds it. When attachToRoot is false, root only provides
    // layout params.
    return ViewDataBinding.<ActivityUserInfoBinding>inflateInternal(inflater, R.layout.activity_user_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller adds the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUserInfoBinding>inflateInternal(inflater, R.layout.activity_user_info, null, false, component);
  }

  public static ActivityUserInfoBinding bind(@NonNull View view) {
    // Expects the root of an activity_user_info tree, because mapping follows that layout's tags
    // and ids.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows ViewDataBinding to this layout's type.
    return (ActivityUserInfoBinding)bind(component, view, R.layout.activity_user_info);
  }
}
