/*
 * Holds typed references to the seven id-bearing views of the activity_my_works layout, among them
 * a RecyclerView inside a SmartRefreshLayout. It also provides static factories to inflate that
 * layout or bind to an inflated view. All inflate overloads reach ViewDataBinding.inflateInternal
 * with the layout id, and both bind overloads reach the base bind with the same id. Overloads
 * called without a component use DataBindingUtil's default. Fields are final and assigned once in
 * the constructor.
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

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class ActivityMyWorksBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  /**
   * emptyRl is only held here, and any showing or hiding of it is left to the code that owns the
   * binding.
   */
  @NonNull
  public final RelativeLayout emptyRl;

  @NonNull
  public final RecyclerView recyclerview;

  /**
   * Typed as the scwang SmartRefreshLayout, so that library's methods are reachable without a
   * cast.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout topRl;

  /**
   * Typed as the app's ImageViewPlus rather than a plain ImageView.
   */
  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  /**
   * Parameters follow the alphabetical order of the field names. The three RelativeLayouts share a
   * type, so reordering them compiles but assigns the wrong views.
   */
  protected ActivityMyWorksBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, RelativeLayout emptyRl, RecyclerView recyclerview,
      SmartRefreshLayout refreshLayout, RelativeLayout topRl, ImageViewPlus userIconIv,
      RelativeLayout userIconRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.emptyRl = emptyRl;
    this.recyclerview = recyclerview;
    this.refreshLayout = refreshLayout;
    this.topRl = topRl;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
  }

  @NonNull
  public static ActivityMyWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_my_works, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMyWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMyWorksBinding>inflateInternal(inflater, R.layout.activity_my_works, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMyWorksBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null root and no attach, so the caller adds getRoot() to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_my_works, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMyWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMyWorksBinding>inflateInternal(inflater, R.layout.activity_my_works, null, false, component);
  }

  public static ActivityMyWorksBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityMyWorksBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_my_works.
    return (ActivityMyWorksBinding)bind(component, view, R.layout.activity_my_works);
  }
}
