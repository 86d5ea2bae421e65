/*
 * Data-binding base for the activity_publish layout, exposing the views its screen reads
 * as final fields.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Subclasses hand every view in through the constructor; each field is final and set once, so
 * callers read views directly instead of looking them up by id.
 */
public abstract class ActivityPublishBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView commitTv;

  @NonNull
  public final RecyclerView grid;

  @NonNull
  public final TextView locationTv;

  @NonNull
  public final RecyclerView petListRv;

  @NonNull
  public final EditText releaseEdt;

  @NonNull
  public final TextView whoTv;

  /**
   * _localFieldCount is how many observable fields the subclass tracks and goes straight to
   * ViewDataBinding; the views are taken in alphabetical order of field name, and the subclass
   * must pass them in that same order.
   */
  protected ActivityPublishBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, TextView commitTv, RecyclerView grid, TextView locationTv,
      RecyclerView petListRv, EditText releaseEdt, TextView whoTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.commitTv = commitTv;
    this.grid = grid;
    this.locationTv = locationTv;
    this.petListRv = petListRv;
    this.releaseEdt = releaseEdt;
    this.whoTv = whoTv;
  }

  @NonNull
  public static ActivityPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the app's default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_publish under root, attaching only when attachToRoot is true, and
    // returns the binding created for that layout.
    return ViewDataBinding.<ActivityPublishBinding>inflateInternal(inflater, R.layout.activity_publish, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPublishBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument overload below, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false inflates a detached tree that takes no layout params from a parent.
    return ViewDataBinding.<ActivityPublishBinding>inflateInternal(inflater, R.layout.activity_publish, null, false, component);
  }

  public static ActivityPublishBinding bind(@NonNull View view) {
    // Uses the default component to wrap a view that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPublishBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view that must be the root of activity_publish; the cast relies on
    // that layout id.
    return (ActivityPublishBinding)bind(component, view, R.layout.activity_publish);
  }
}
