/*
 * Holds typed references to the seven identified child views of the fragment_community layout: a
 * ConstraintLayout, a RelativeLayout, an ImageViewPlus, two ImageViews, a MagicIndicator and a
 * ViewPager. Every static inflate and bind overload routes to ViewDataBinding with
 * R.layout.fragment_community. Since the class is abstract, they return an instance of a subclass
 * such as FragmentCommunityBindingImpl, which locates these views and passes them to the protected
 * constructor. The layout root itself is not exposed here.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class FragmentCommunityBinding extends ViewDataBinding {
  /**
   * Typed as the app's ImageViewPlus widget, so the subclass cast works only if the layout
   * declares that class under head_iv.
   */
  @NonNull
  public final ImageViewPlus headIv;

  @NonNull
  public final ImageView intoIiv;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ImageView publishIv;

  @NonNull
  public final ConstraintLayout topCl;

  @NonNull
  public final RelativeLayout userIconRl;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Parameters follow field name order, not layout order. intoIiv and publishIv share the
   * ImageView type, so swapping them would compile without complaint.
   */
  protected FragmentCommunityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageViewPlus headIv, ImageView intoIiv, MagicIndicator magicIndicator, ImageView publishIv,
      ConstraintLayout topCl, RelativeLayout userIconRl, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headIv = headIv;
    this.intoIiv = intoIiv;
    this.magicIndicator = magicIndicator;
    this.publishIv = publishIv;
    this.topCl = topCl;
    this.userIconRl = userIconRl;
    this.viewpager = viewpager;
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCommunityBinding>inflateInternal(inflater, R.layout.fragment_community, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false mean the root comes back unattached.
    return ViewDataBinding.<FragmentCommunityBinding>inflateInternal(inflater, R.layout.fragment_community, null, false, component);
  }

  public static FragmentCommunityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCommunityBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to an existing view from fragment_community instead of inflating a new one.
    return (FragmentCommunityBinding)bind(component, view, R.layout.fragment_community);
  }
}
