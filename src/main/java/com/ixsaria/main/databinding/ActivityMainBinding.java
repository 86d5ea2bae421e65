/*
 * Gives typed access to every id-bearing view of activity_main, plus the binding of an included
 * layout, and supplies static factories that inflate the layout or attach to a view already
 * showing it. The overloads without a component fill in DataBindingUtil's default component and
 * forward to deprecated overloads. Those overloads hand R.layout.activity_main to ViewDataBinding,
 * which builds the concrete subclass. That subclass fills every final field once through the
 * protected constructor, so the fields can be read as soon as a factory returns and never change
 * afterwards.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public abstract class ActivityMainBinding extends ViewDataBinding {
  /**
   * Fields are final and set once by the constructor. Each refers to a live view, so text,
   * visibility or checked state changed through a field shows on screen directly.
   */
  @NonNull
  public final LinearLayout addressLl;

  @NonNull
  public final TextView addressTv;

  /**
   * clickBlocker is a plain View, so only View methods apply without a cast.
   */
  @NonNull
  public final View clickBlocker;

  /**
   * Whether closeRb, colorRb and whiteRb sit inside ledRg is decided by the layout. RadioGroup
   * keeps a single checked button only among its own children.
   */
  @NonNull
  public final RadioButton closeRb;

  @NonNull
  public final RadioButton colorRb;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ConstraintLayout containerCl;

  /**
   * This field is a nested binding object rather than a view. Views of the included layout are
   * reached through customBottomNav, not as fields of this class.
   */
  @NonNull
  public final LayoutCustomBottomNavBinding customBottomNav;

  @NonNull
  public final RelativeLayout deviceRl;

  @NonNull
  public final ImageView distanceIv;

  @NonNull
  public final TextView distanceTv;

  @NonNull
  public final ImageView fjPetIv;

  @NonNull
  public final LinearLayout hidLl;

  @NonNull
  public final ImageView inIv;

  @NonNull
  public final RadioGroup ledRg;

  @NonNull
  public final ImageView lightingIv;

  @NonNull
  public final RelativeLayout lightingRl;

  @NonNull
  public final ImageView liveAnimIv;

  @NonNull
  public final TextView liveBtnTv;

  @NonNull
  public final ImageView liveIv;

  @NonNull
  public final RelativeLayout liveRl;

  @NonNull
  public final TextView liveTv;

  @NonNull
  public final ImageView loadingIv;

  @NonNull
  public final ImageView loadingLightIv;

  /**
   * logRecyclerview only holds the widget; its adapter is not supplied by this binding.
   */
  @NonNull
  public final RecyclerView logRecyclerview;

  @NonNull
  public final ImageView ltDjIv;

  @NonNull
  public final ImageView ltSpIv;

  /**
   * mapContainer is a FrameLayout, so children added to it stack over one another in the order
   * they are added.
   */
  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final LinearLayout mapLeft;

  @NonNull
  public final ConstraintLayout mapTop;

  @NonNull
  public final TextView nameTv;

  /**
   * navHostFragment is a FragmentContainerView. The fragment it hosts is managed by a
   * FragmentManager, not by this binding, so look the fragment up there rather than through this
   * field.
   */
  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final ImageView outIv;

  @NonNull
  public final ImageView powerLevelIv;

  @NonNull
  public final TextView powerLevelTv;

  @NonNull
  public final ImageView refreshLocationIv;

  @NonNull
  public final LinearLayout rightLl;

  /**
   * sHV is typed as a plain View.
   */
  @NonNull
  public final View sHV;

  @NonNull
  public final ImageView setIv;

  @NonNull
  public final ImageView signalIv;

  @NonNull
  public final ImageView smallBluetoothIconIv;

  @NonNull
  public final ImageView socketIv;

  @NonNull
  public final CheckBox soundCb;

  @NonNull
  public final ImageView soundIv;

  @NonNull
  public final RelativeLayout soundRl;

  @NonNull
  public final ImageView speedIv;

  @NonNull
  public final TextView speedTv;

  @NonNull
  public final ImageView toChargeIv;

  @NonNull
  public final ImageView toGoIv;

  @NonNull
  public final ImageView toLineIv;

  @NonNull
  public final ImageView toLocationIv;

  @NonNull
  public final ImageView toMyselfLocationIv;

  @NonNull
  public final ImageView toPetLocationIv;

  @NonNull
  public final ImageView traceBtn;

  /**
   * userIconIv uses the app's ImageViewPlus type, the same as the field of that name in
   * ActivityLocationShareBinding.
   */
  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  /**
   * A ViewPager2 shows no pages until an adapter is set on it in code; this binding sets none.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final RadioButton whiteRb;

  @NonNull
  public final ImageView xmBluetoothIv;

  /**
   * Parameter order follows the field names, and the subclass fills each one from the mapped
   * views, including the nested customBottomNav binding. Many parameters share a type, such as the
   * many ImageViews from distanceIv to xmBluetoothIv, so a misplaced argument still compiles and
   * silently puts the wrong view in a field.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addressLl, TextView addressTv, View clickBlocker, RadioButton closeRb,
      RadioButton colorRb, RelativeLayout container, ConstraintLayout containerCl,
      LayoutCustomBottomNavBinding customBottomNav, RelativeLayout deviceRl, ImageView distanceIv,
      TextView distanceTv, ImageView fjPetIv, LinearLayout hidLl, ImageView inIv, RadioGroup ledRg,
      ImageView lightingIv, RelativeLayout lightingRl, ImageView liveAnimIv, TextView liveBtnTv,
      ImageView liveIv, RelativeLayout liveRl, TextView liveTv, ImageView loadingIv,
      ImageView loadingLightIv, RecyclerView logRecyclerview, ImageView ltDjIv, ImageView ltSpIv,
      FrameLayout mapContainer, LinearLayout mapLeft, ConstraintLayout mapTop, TextView nameTv,
      FragmentContainerView navHostFragment, ImageView outIv, ImageView powerLevelIv,
      TextView powerLevelTv, ImageView refreshLocationIv, LinearLayout rightLl, View sHV,
      ImageView setIv, ImageView signalIv, ImageView smallBluetoothIconIv, ImageView socketIv,
      CheckBox soundCb, ImageView soundIv, RelativeLayout soundRl, ImageView speedIv,
      TextView speedTv, ImageView toChargeIv, ImageView toGoIv, ImageView toLineIv,
      ImageView toLocationIv, ImageView toMyselfLocationIv, ImageView toPetLocationIv,
      ImageView traceBtn, ImageViewPlus userIconIv, RelativeLayout userIconRl, ViewPager2 viewPager,
      RadioButton whiteRb, ImageView xmBluetoothIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressLl = addressLl;
    this.addressTv = addressTv;
    this.clickBlocker = clickBlocker;
    this.closeRb = closeRb;
    this.colorRb = colorRb;
    this.container = container;
    this.containerCl = containerCl;
    this.customBottomNav = customBottomNav;
    this.deviceRl = deviceRl;
    this.distanceIv = distanceIv;
    this.distanceTv = distanceTv;
    this.fjPetIv = fjPetIv;
    this.hidLl = hidLl;
    this.inIv = inIv;
    this.ledRg = ledRg;
    this.lightingIv = lightingIv;
    this.lightingRl = lightingRl;
    this.liveAnimIv = liveAnimIv;
    this.liveBtnTv = liveBtnTv;
    this.liveIv = liveIv;
    this.liveRl = liveRl;
    this.liveTv = liveTv;
    this.loadingIv = loadingIv;
    this.loadingLightIv = loadingLightIv;
    this.logRecyclerview = logRecyclerview;
    this.ltDjIv = ltDjIv;
    this.ltSpIv = ltSpIv;
    this.mapContainer = mapContainer;
    this.mapLeft = mapLeft;
    this.mapTop = mapTop;
    this.nameTv = nameTv;
    this.navHostFragment = navHostFragment;
    this.outIv = outIv;
    this.powerLevelIv = powerLevelIv;
    this.powerLevelTv = powerLevelTv;
    this.refreshLocationIv = refreshLocationIv;
    this.rightLl = rightLl;
    this.sHV = sHV;
    this.setIv = setIv;
    this.signalIv = signalIv;
    this.smallBluetoothIconIv = smallBluetoothIconIv;
    this.socketIv = socketIv;
    this.soundCb = soundCb;
    this.soundIv = soundIv;
    this.soundRl = soundRl;
    this.speedIv = speedIv;
    this.speedTv = speedTv;
    this.toChargeIv = toChargeIv;
    this.toGoIv = toGoIv;
    this.toLineIv = toLineIv;
    this.toLocationIv = toLocationIv;
    this.toMyselfLocationIv = toMyselfLocationIv;
    this.toPetLocationIv = toPetLocationIv;
    this.traceBtn = traceBtn;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
    this.viewPager = viewPager;
    this.whiteRb = whiteRb;
    this.xmBluetoothIv = xmBluetoothIv;
  }

  /**
   * Passes DataBindingUtil's default component. With attachToRoot false, root only supplies layout
   * parameters for the root element of activity_main.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate call ends here: ViewDataBinding inflates R.layout.activity_main and returns the
   * binding made for it, typed as this class.
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root view is not attached anywhere until the caller
   * adds it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  /**
   * For a view already showing activity_main, such as an activity's content view after
   * setContentView with this layout.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the binding created for R.layout.activity_main is an ActivityMainBinding.
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
