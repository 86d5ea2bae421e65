/*
 * Gives typed, final references to the views of R.layout.activity_dynamic_details, plus static
 * factories that produce them. Every inflate overload ends in ViewDataBinding.inflateInternal, and
 * every bind overload ends in the inherited bind(component, view, layoutId), always with this one
 * layout ID. The object returned is whichever concrete binding the data binding library registers
 * for that layout. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), so callers only choose between inflating a new hierarchy
 * and wrapping an existing one.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

/**
 * Abstract, so instances come only from inflate or bind, which return a subclass that has already
 * found each view.
 */
public abstract class ActivityDynamicDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final ImageView deleteIv;

  @NonNull
  public final RecyclerView imgRv;

  @NonNull
  public final TextView laBlack;

  @NonNull
  public final RelativeLayout petIconRl;

  @NonNull
  public final ImageViewPlus petIv;

  @NonNull
  public final TextView petName;

  @NonNull
  public final TextView postDateTv;

  @NonNull
  public final TextView rightTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final RelativeLayout topRl;

  @NonNull
  public final RelativeLayout userIconRl;

  @NonNull
  public final ImageViewPlus userIv;

  /**
   * Receives every view already resolved by the subclass, in this fixed parameter order.
   * _localFieldCount is the number of observable fields the subclass watches;
   * ActivityDynamicDetailsBindingImpl passes 0.
   */
  protected ActivityDynamicDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, TextView contentTv, ImageView deleteIv, RecyclerView imgRv, TextView laBlack,
      RelativeLayout petIconRl, ImageViewPlus petIv, TextView petName, TextView postDateTv,
      TextView rightTv, TextView titleTv, RelativeLayout topRl, RelativeLayout userIconRl,
      ImageViewPlus userIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.contentTv = contentTv;
    this.deleteIv = deleteIv;
    this.imgRv = imgRv;
    this.laBlack = laBlack;
    this.petIconRl = petIconRl;
    this.petIv = petIv;
    this.petName = petName;
    this.postDateTv = postDateTv;
    this.rightTv = rightTv;
    this.titleTv = titleTv;
    this.topRl = topRl;
    this.userIconRl = userIconRl;
    this.userIv = userIv;
  }

  /**
   * When attachToRoot is true the new hierarchy is added to root. When it is false, root only
   * supplies layout parameters and may be null.
   */
  @NonNull
  public static ActivityDynamicDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityDynamicDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the return type, so callers get this binding type with no
    // cast of their own.
    return ViewDataBinding.<ActivityDynamicDetailsBinding>inflateInternal(inflater, R.layout.activity_dynamic_details, root, attachToRoot, component);
  }

  /**
   * With no parent, the inflated root has no layout parameters until the caller attaches it
   * somewhere.
   */
  @NonNull
  public static ActivityDynamicDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityDynamicDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDynamicDetailsBinding>inflateInternal(inflater, R.layout.activity_dynamic_details, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_dynamic_details instead of building a new
   * hierarchy.
   */
  public static ActivityDynamicDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityDynamicDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited bind returns a plain ViewDataBinding for the layout ID, hence the narrowing
    // cast.
    return (ActivityDynamicDetailsBinding)bind(component, view, R.layout.activity_dynamic_details);
  }
}
