/*
 * Typed access to the fragment_friend_dynamic layout for FriendDynamicFragment: the horizontal pet
 * strip, the refresh layout, the post list and the empty view. The static inflate and bind
 * overloads pass R.layout.fragment_friend_dynamic.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Exposes four views of R.layout.fragment_friend_dynamic as final fields: dyRv and petRv as
 * RecyclerViews, emptyRl as a RelativeLayout and refreshLayout as a SmartRefreshLayout. The
 * constructor assigns them once from views the concrete subclass found. The static factories use
 * DataBindingUtil's default component when none is given. They then call ViewDataBinding's inflate
 * or bind helper with this layout id and cast the result.
 */
public abstract class FragmentFriendDynamicBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView dyRv;

  @NonNull
  public final RelativeLayout emptyRl;

  @NonNull
  public final RecyclerView petRv;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Arguments come in alphabetical field order; the subclass supplies them from slots 3, 4, 1 and
   * 2, so the id table and those casts must change together.
   */
  protected FragmentFriendDynamicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView dyRv, RelativeLayout emptyRl, RecyclerView petRv, SmartRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dyRv = dyRv;
    this.emptyRl = emptyRl;
    this.petRv = petRv;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public static FragmentFriendDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component; the deprecated four-argument overload does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFriendDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root; with false, root only provides layout
    // params for the new root view.
    return ViewDataBinding.<FragmentFriendDynamicBinding>inflateInternal(inflater, R.layout.fragment_friend_dynamic, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFriendDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFriendDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent with false returns the tree detached.
    return ViewDataBinding.<FragmentFriendDynamicBinding>inflateInternal(inflater, R.layout.fragment_friend_dynamic, null, false, component);
  }

  public static FragmentFriendDynamicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFriendDynamicBinding bind(@NonNull View view, @Nullable Object component) {
    // Works on a tree that is already inflated rather than creating one; the generic result is
    // cast.
    return (FragmentFriendDynamicBinding)bind(component, view, R.layout.fragment_friend_dynamic);
  }
}
