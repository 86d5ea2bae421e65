/*
 * Gives typed access to the fragment_home layout: an app bar with a toolbar, a tab strip, a
 * refresh layout, a banner view and a ViewPager2. The constructor assigns each field once from the
 * values the implementing subclass passes. All inflate and bind paths resolve through the
 * fragment_home layout id. Every field is marked nullable, so callers have to check each view
 * before using it.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixsaria.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class FragmentHomeBinding extends ViewDataBinding {
  /**
   * Unlike the fields of the other bindings, these are nullable, so no view here can be assumed
   * present.
   */
  @Nullable
  public final AppBarLayout appbarLayout;

  @Nullable
  public final CoordinatorLayout coordinator;

  @Nullable
  public final LinearLayout llTabLayout;

  @Nullable
  public final SmartRefreshLayout refreshLayout;

  @Nullable
  public final TabLayout tabHome;

  @Nullable
  public final Toolbar toolbar;

  @Nullable
  public final View viewBanner;

  @Nullable
  public final ViewPager2 viewPager;

  /**
   * Each argument is stored unchanged, so a null argument leaves that field null for the lifetime
   * of the binding.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbarLayout, CoordinatorLayout coordinator, LinearLayout llTabLayout,
      SmartRefreshLayout refreshLayout, TabLayout tabHome, Toolbar toolbar, View viewBanner,
      ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbarLayout = appbarLayout;
    this.coordinator = coordinator;
    this.llTabLayout = llTabLayout;
    this.refreshLayout = refreshLayout;
    this.tabHome = tabHome;
    this.toolbar = toolbar;
    this.viewBanner = viewBanner;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    // Whether to attach to the parent is left to the caller, and the default component is used.
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToParent, component);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no container's layout params are applied to the root.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires the view to come from fragment_home.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
