/*
 * Data-binding base for the activity_walking_pet_logs layout, exposing the views its screen reads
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.widget.ImageViewPlus;

import com.ixsaria.main.R;

/**
 * Exposes the back button, the user icon and its container, and a RecyclerView; screens fill the
 * list through rv.
 */
public abstract class ActivityWalkingPetLogsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  /**
   * The views are assigned in field-name order; _localFieldCount is the number of observable
   * fields a subclass tracks.
   */
  protected ActivityWalkingPetLogsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, RecyclerView rv, ImageViewPlus userIconIv, RelativeLayout userIconRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.rv = rv;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
  }

  @NonNull
  public static ActivityWalkingPetLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWalkingPetLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_walking_pet_logs and binds it. The view is added to root only when
    // attachToRoot is true; otherwise root supplies layout params.
    return ViewDataBinding.<ActivityWalkingPetLogsBinding>inflateInternal(inflater, R.layout.activity_walking_pet_logs, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWalkingPetLogsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must add the root to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWalkingPetLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityWalkingPetLogsBinding>inflateInternal(inflater, R.layout.activity_walking_pet_logs, null, false, component);
  }

  public static ActivityWalkingPetLogsBinding bind(@NonNull View view) {
    // The view must be the root of an activity_walking_pet_logs tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWalkingPetLogsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the general type.
    return (ActivityWalkingPetLogsBinding)bind(component, view, R.layout.activity_walking_pet_logs);
  }
}
