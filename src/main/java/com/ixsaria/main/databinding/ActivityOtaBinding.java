/*
 * Holds typed references to the twenty-six id-bearing views of the activity_ota layout and
 * provides static factories that inflate that layout or bind to a view already inflated from it.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and both
 * bind overloads end in the base bind, which returns the concrete subclass the library creates.
 * Overloads called without a component use DataBindingUtil's default. Each field is final and
 * non-null, assigned exactly once in the constructor.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public abstract class ActivityOtaBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView bestCurrentVerson;

  @NonNull
  public final TextView currentVersionTv;

  @NonNull
  public final TextView currentVersionTvAa;

  @NonNull
  public final TextView descriptionTv;

  @NonNull
  public final TextView fileSizeTv;

  @NonNull
  public final TextView hasCurrentVersion;

  /**
   * hasUpdateCl, noUpdateCl and updatingCl are three separate ConstraintLayout fields, and this
   * class holds them without setting the visibility of any of them.
   */
  @NonNull
  public final ConstraintLayout hasUpdateCl;

  @NonNull
  public final ImageView iconSmallIv;

  @NonNull
  public final TextView ingCurrentVersion;

  @NonNull
  public final TextView ingVersionTv;

  @NonNull
  public final TextView isBestVersionTv;

  /**
   * middleLineVvv and middleLineVvv1 are typed as plain View, so only View methods are available
   * on them.
   */
  @NonNull
  public final View middleLineVvv;

  @NonNull
  public final View middleLineVvv1;

  @NonNull
  public final TextView newVersionTv;

  @NonNull
  public final ConstraintLayout noUpdateCl;

  /**
   * The ProgressBar reference carries no range or value here, so any progress setting is done by
   * the binding's owner.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tipsHintTv;

  /**
   * topLl is a LinearLayout while topRl is a RelativeLayout, and the two are distinct fields
   * despite their similar names.
   */
  @NonNull
  public final LinearLayout topLl;

  @NonNull
  public final RelativeLayout topRl;

  @NonNull
  public final ImageView updateFinishIv;

  @NonNull
  public final TextView updateVersionTv;

  @NonNull
  public final TextView updatingBtnTv;

  @NonNull
  public final ConstraintLayout updatingCl;

  @NonNull
  public final TextView updatingTipsTv;

  @NonNull
  public final TextView updatingVersionTv;

  /**
   * The twenty-six view parameters follow the alphabetical order of the field names. Most are
   * TextViews, so passing two of them in swapped positions still compiles but points each field at
   * the other view; any caller must keep this exact order.
   */
  protected ActivityOtaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, TextView bestCurrentVerson, TextView currentVersionTv,
      TextView currentVersionTvAa, TextView descriptionTv, TextView fileSizeTv,
      TextView hasCurrentVersion, ConstraintLayout hasUpdateCl, ImageView iconSmallIv,
      TextView ingCurrentVersion, TextView ingVersionTv, TextView isBestVersionTv,
      View middleLineVvv, View middleLineVvv1, TextView newVersionTv, ConstraintLayout noUpdateCl,
      ProgressBar progressBar, TextView tipsHintTv, LinearLayout topLl, RelativeLayout topRl,
      ImageView updateFinishIv, TextView updateVersionTv, TextView updatingBtnTv,
      ConstraintLayout updatingCl, TextView updatingTipsTv, TextView updatingVersionTv) {
    // The base constructor receives the component, root and observed-field count before the view
    // fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.bestCurrentVerson = bestCurrentVerson;
    this.currentVersionTv = currentVersionTv;
    this.currentVersionTvAa = currentVersionTvAa;
    this.descriptionTv = descriptionTv;
    this.fileSizeTv = fileSizeTv;
    this.hasCurrentVersion = hasCurrentVersion;
    this.hasUpdateCl = hasUpdateCl;
    this.iconSmallIv = iconSmallIv;
    this.ingCurrentVersion = ingCurrentVersion;
    this.ingVersionTv = ingVersionTv;
    this.isBestVersionTv = isBestVersionTv;
    this.middleLineVvv = middleLineVvv;
    this.middleLineVvv1 = middleLineVvv1;
    this.newVersionTv = newVersionTv;
    this.noUpdateCl = noUpdateCl;
    this.progressBar = progressBar;
    this.tipsHintTv = tipsHintTv;
    this.topLl = topLl;
    this.topRl = topRl;
    this.updateFinishIv = updateFinishIv;
    this.updateVersionTv = updateVersionTv;
    this.updatingBtnTv = updatingBtnTv;
    this.updatingCl = updatingCl;
    this.updatingTipsTv = updatingTipsTv;
    this.updatingVersionTv = updatingVersionTv;
  }

  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_ota, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is attached to root only when attachToRoot is true, and the explicit type argument
    // fixes the return type.
    return ViewDataBinding.<ActivityOtaBinding>inflateInternal(inflater, R.layout.activity_ota, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_ota, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the view is inflated detached and the caller must add
    // getRoot() to a parent.
    return ViewDataBinding.<ActivityOtaBinding>inflateInternal(inflater, R.layout.activity_ota, null, false, component);
  }

  public static ActivityOtaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityOtaBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding for this layout id, and the cast holds only for a view
    // inflated from activity_ota.
    return (ActivityOtaBinding)bind(component, view, R.layout.activity_ota);
  }
}
