/*
 * Declares the view fields of the location-mode screen and the static entry points that create a
 * binding for R.layout.activity_location_mode. Each inflate and bind overload delegates to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. Those calls build a concrete subclass,
 * which passes the views to the protected constructor. The overloads without a component argument
 * supply DataBindingUtil.getDefaultComponent(). Callers then read the public final fields directly
 * instead of calling findViewById.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public abstract class ActivityLocationModeBinding extends ViewDataBinding {
  @NonNull
  public final TextView activeTv;

  @NonNull
  public final RelativeLayout activityRl;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final RelativeLayout bottomRl;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final RelativeLayout normalRl;

  @NonNull
  public final ImageView plIconIv;

  @NonNull
  public final TextView plTv;

  @NonNull
  public final RelativeLayout playRl;

  /**
   * Typed as plain View, as are rengeBgView1 and view, so callers get only View methods on them
   * without a cast.
   */
  @NonNull
  public final View rengeBgView;

  @NonNull
  public final View rengeBgView1;

  @NonNull
  public final TextView sTitleTv;

  @NonNull
  public final ImageView sdIconIv;

  @NonNull
  public final RelativeLayout sdModeRl;

  @NonNull
  public final TextView sdTimeTv;

  @NonNull
  public final TextView sdTitleTv;

  @NonNull
  public final TextView sdTv;

  @NonNull
  public final TextView tipsTv;

  @NonNull
  public final TextView tipsTv1;

  @NonNull
  public final TextView tipsTvSd;

  @NonNull
  public final ConstraintLayout tlStl;

  @NonNull
  public final RelativeLayout topRl;

  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  @NonNull
  public final View view;

  @NonNull
  public final TextView walkingPetTv;

  @NonNull
  public final CheckBox xmCb;

  @NonNull
  public final ImageView xmIconIv;

  @NonNull
  public final TextView xmNormalTimeTv;

  @NonNull
  public final TextView xmTitleTv;

  @NonNull
  public final TextView xmTv;

  /**
   * Takes all 31 child views in field-name order, and subclasses must pass them in exactly this
   * order. Types repeat heavily (14 TextView, 7 RelativeLayout, 4 ImageView, 3 View), so swapping
   * two arguments of the same type compiles and silently wires the wrong view to a field.
   */
  protected ActivityLocationModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView activeTv, RelativeLayout activityRl, ImageView backIv, RelativeLayout bottomRl,
      TextView contentTv, RelativeLayout normalRl, ImageView plIconIv, TextView plTv,
      RelativeLayout playRl, View rengeBgView, View rengeBgView1, TextView sTitleTv,
      ImageView sdIconIv, RelativeLayout sdModeRl, TextView sdTimeTv, TextView sdTitleTv,
      TextView sdTv, TextView tipsTv, TextView tipsTv1, TextView tipsTvSd, ConstraintLayout tlStl,
      RelativeLayout topRl, ImageViewPlus userIconIv, RelativeLayout userIconRl, View view,
      TextView walkingPetTv, CheckBox xmCb, ImageView xmIconIv, TextView xmNormalTimeTv,
      TextView xmTitleTv, TextView xmTv) {
    // _localFieldCount is the number of observable fields tracked for change callbacks; the
    // subclass shown passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.activeTv = activeTv;
    this.activityRl = activityRl;
    this.backIv = backIv;
    this.bottomRl = bottomRl;
    this.contentTv = contentTv;
    this.normalRl = normalRl;
    this.plIconIv = plIconIv;
    this.plTv = plTv;
    this.playRl = playRl;
    this.rengeBgView = rengeBgView;
    this.rengeBgView1 = rengeBgView1;
    this.sTitleTv = sTitleTv;
    this.sdIconIv = sdIconIv;
    this.sdModeRl = sdModeRl;
    this.sdTimeTv = sdTimeTv;
    this.sdTitleTv = sdTitleTv;
    this.sdTv = sdTv;
    this.tipsTv = tipsTv;
    this.tipsTv1 = tipsTv1;
    this.tipsTvSd = tipsTvSd;
    this.tlStl = tlStl;
    this.topRl = topRl;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
    this.view = view;
    this.walkingPetTv = walkingPetTv;
    this.xmCb = xmCb;
    this.xmIconIv = xmIconIv;
    this.xmNormalTimeTv = xmNormalTimeTv;
    this.xmTitleTv = xmTitleTv;
    this.xmTv = xmTv;
  }

  @NonNull
  public static ActivityLocationModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLocationModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Choose this form when the root should take layout params from root; attachToRoot true also
    // adds it to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLocationModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding built for its root, typed as
    // this class through the type argument.
    return ViewDataBinding.<ActivityLocationModeBinding>inflateInternal(inflater, R.layout.activity_location_mode, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityLocationModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the form above with a null parent and attachToRoot false.
    return ViewDataBinding.<ActivityLocationModeBinding>inflateInternal(inflater, R.layout.activity_location_mode, null, false, component);
  }

  public static ActivityLocationModeBinding bind(@NonNull View view) {
    // Wraps a view already inflated from activity_location_mode, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLocationModeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the binding built for this layout id is a subclass of this type.
    return (ActivityLocationModeBinding)bind(component, view, R.layout.activity_location_mode);
  }
}
