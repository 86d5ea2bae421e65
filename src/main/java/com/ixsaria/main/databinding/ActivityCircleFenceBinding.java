/*
 * Holds fifteen views of the activity_circle_fence layout as public non-null fields. These include
 * a map container, a RecyclerView, an EditText, a SeekBar, a CheckBox, and several labels and
 * images. Static inflate and bind overloads create an instance: the short forms add
 * DataBindingUtil's default component and delegate to the deprecated forms, which call
 * ViewDataBinding with R.layout.activity_circle_fence. The constructor stores each view exactly
 * once.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.R;

public abstract class ActivityCircleFenceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ConstraintLayout bottomCl;

  @NonNull
  public final ImageView currentIv;

  @NonNull
  public final TextView currentTv;

  @NonNull
  public final TextView currentUnitTv;

  @NonNull
  public final CheckBox dangerousCb;

  @NonNull
  public final ImageView deleteIv;

  @NonNull
  public final EditText edt;

  @NonNull
  public final RelativeLayout headRl;

  /**
   * Only the SeekBar reference is held here; this class sets no range or listener on it.
   */
  @NonNull
  public final SeekBar horizontalBar;

  @NonNull
  public final FrameLayout mapContainer;

  /**
   * This class sets neither an adapter nor a layout manager on the RecyclerView.
   */
  @NonNull
  public final RecyclerView petsRv;

  @NonNull
  public final TextView rangeTv;

  @NonNull
  public final TextView sureTv;

  @NonNull
  public final RelativeLayout topRl;

  /**
   * The implementation supplies views in exactly this order. Many parameters share a type, such as
   * ImageView, TextView and RelativeLayout, so a reordering would compile but bind the wrong
   * views.
   */
  protected ActivityCircleFenceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, ConstraintLayout bottomCl, ImageView currentIv, TextView currentTv,
      TextView currentUnitTv, CheckBox dangerousCb, ImageView deleteIv, EditText edt,
      RelativeLayout headRl, SeekBar horizontalBar, FrameLayout mapContainer, RecyclerView petsRv,
      TextView rangeTv, TextView sureTv, RelativeLayout topRl) {
    // Forwards the component and local field count unchanged to ViewDataBinding before any field
    // is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.bottomCl = bottomCl;
    this.currentIv = currentIv;
    this.currentTv = currentTv;
    this.currentUnitTv = currentUnitTv;
    this.dangerousCb = dangerousCb;
    this.deleteIv = deleteIv;
    this.edt = edt;
    this.headRl = headRl;
    this.horizontalBar = horizontalBar;
    this.mapContainer = mapContainer;
    this.petsRv = petsRv;
    this.rangeTv = rangeTv;
    this.sureTv = sureTv;
    this.topRl = topRl;
  }

  @NonNull
  public static ActivityCircleFenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("deprecation")
  public static ActivityCircleFenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the tree joins root; with false, a non-null root only lends
    // layout parameters.
    return ViewDataBinding.<ActivityCircleFenceBinding>inflateInternal(inflater, R.layout.activity_circle_fence, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCircleFenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("deprecation")
  public static ActivityCircleFenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached tree with no parent layout parameters applied.
    return ViewDataBinding.<ActivityCircleFenceBinding>inflateInternal(inflater, R.layout.activity_circle_fence, null, false, component);
  }

  @NonNull
  public static ActivityCircleFenceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("deprecation")
  public static ActivityCircleFenceBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view from this layout; the cast assumes it was inflated from
    // activity_circle_fence.
    return (ActivityCircleFenceBinding)bind(component, view, R.layout.activity_circle_fence);
  }
}
