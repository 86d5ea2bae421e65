/*
 * Gives typed access to eight identified views of the fragment_fence layout: three
 * RelativeLayouts, two ImageViews, two TextViews and a SlideRecyclerView. All static inflate and
 * bind overloads pass R.layout.fragment_fence to ViewDataBinding. As this class is abstract, the
 * object they return is a subclass instance such as FragmentFenceBindingImpl, which finds the
 * views in the inflated tree and feeds them to the protected constructor.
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

import com.ixsaria.main.R;
import com.ixsaria.main.widget.SlideRecyclerView;

public abstract class FragmentFenceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addIv;

  @NonNull
  public final RelativeLayout addRl;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final RelativeLayout emptyRl;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final TextView fenceTv;

  /**
   * Typed as the app's SlideRecyclerView, so the layout must declare that class under rv for the
   * subclass cast to hold.
   */
  @NonNull
  public final SlideRecyclerView rv;

  @NonNull
  public final RelativeLayout topRl;

  /**
   * Arguments follow field name order. addRl, emptyRl and topRl share a type, as do the two
   * ImageViews and the two TextViews, so a misordered argument compiles silently.
   */
  protected FragmentFenceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addIv, RelativeLayout addRl, ImageView backIv, RelativeLayout emptyRl,
      TextView emptyTv, TextView fenceTv, SlideRecyclerView rv, RelativeLayout topRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addIv = addIv;
    this.addRl = addRl;
    this.backIv = backIv;
    this.emptyRl = emptyRl;
    this.emptyTv = emptyTv;
    this.fenceTv = fenceTv;
    this.rv = rv;
    this.topRl = topRl;
  }

  @NonNull
  public static FragmentFenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFenceBinding>inflateInternal(inflater, R.layout.fragment_fence, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false return an unattached root for the caller to place.
    return ViewDataBinding.<FragmentFenceBinding>inflateInternal(inflater, R.layout.fragment_fence, null, false, component);
  }

  public static FragmentFenceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFenceBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to a view already inflated from fragment_fence; the cast narrows the superclass
    // result.
    return (FragmentFenceBinding)bind(component, view, R.layout.fragment_fence);
  }
}
