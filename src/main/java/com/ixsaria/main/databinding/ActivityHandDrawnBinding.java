/*
 * Data-binding base for the activity_hand_drawn layout, exposing the views its screen reads
 * as final fields.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.R;

/**
 * Exposes seven views of activity_hand_drawn as final, non-null fields, including a RecyclerView,
 * an EditText and a CheckBox. The protected constructor assigns each field once from what the
 * subclass mapped. The static inflate overloads go through ViewDataBinding.inflateInternal with
 * R.layout.activity_hand_drawn, and the non-deprecated ones pass DataBindingUtil's default
 * component. The bind overloads attach a binding to an already inflated tree.
 */
public abstract class ActivityHandDrawnBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView currentIv;

  @NonNull
  public final CheckBox dangerousCb;

  @NonNull
  public final EditText edtHand;

  @NonNull
  public final RecyclerView petsRv;

  @NonNull
  public final TextView startTv;

  @NonNull
  public final TextView sureTv;

  protected ActivityHandDrawnBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, ImageView currentIv, CheckBox dangerousCb, EditText edtHand,
      RecyclerView petsRv, TextView startTv, TextView sureTv) {
    // The count passed here is the number of observable fields to track; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.currentIv = currentIv;
    this.dangerousCb = dangerousCb;
    this.edtHand = edtHand;
    this.petsRv = petsRv;
    this.startTv = startTv;
    this.sureTv = sureTv;
  }

  @NonNull
  public static ActivityHandDrawnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters; with true, the inflated tree
    // is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHandDrawnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHandDrawnBinding>inflateInternal(inflater, R.layout.activity_hand_drawn, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHandDrawnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent through the two-argument overload, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHandDrawnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because the parent is null, XML layout parameters of the root are ignored until it is added
    // somewhere.
    return ViewDataBinding.<ActivityHandDrawnBinding>inflateInternal(inflater, R.layout.activity_hand_drawn, null, false, component);
  }

  public static ActivityHandDrawnBinding bind(@NonNull View view) {
    // The view should be the root of an inflated activity_hand_drawn layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHandDrawnBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns the general binding type, so the result is cast.
    return (ActivityHandDrawnBinding)bind(component, view, R.layout.activity_hand_drawn);
  }
}
