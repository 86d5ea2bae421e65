/*
 * Holds one final field for each of the 43 identified views of the pet info layout, set once by
 * the protected constructor, plus static ways to get an instance. inflate without a component
 * reads DataBindingUtil's default component and forwards to the deprecated Object overloads, which
 * call inflateInternal with R.layout.activity_pet_info. bind wraps a view already inflated from
 * that layout. A subclass locates the views and must pass them in the constructor's parameter
 * order.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

/**
 * Abstract because it only declares the views; building them and running rebinds belong to the
 * implementing class.
 */
public abstract class ActivityPetInfoBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout aboradRl;

  @NonNull
  public final ImageView addIv;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView copyDidTv;

  @NonNull
  public final TextView copyIccidTv;

  @NonNull
  public final TextView copyImeiTv;

  @NonNull
  public final TextView dayTtv;

  @NonNull
  public final TextView defaultT;

  @NonNull
  public final TextView deleteTv;

  /**
   * Declared as a plain View even though the name ends in Iv, so ImageView methods need a cast.
   * The implementation's cast for this slot only has to be View-compatible.
   */
  @NonNull
  public final View deviceInfoIv;

  @NonNull
  public final TextView deviceTv;

  @NonNull
  public final TextView deviceValueTv;

  @NonNull
  public final ImageView fansIv;

  @NonNull
  public final ImageView followIv;

  @NonNull
  public final ImageView friendIv;

  @NonNull
  public final ImageView gpsIcon;

  /**
   * gpsLl is the only LinearLayout field; every other container field is a RelativeLayout.
   */
  @NonNull
  public final LinearLayout gpsLl;

  @NonNull
  public final TextView iccidTv;

  @NonNull
  public final TextView iccidValueTv;

  @NonNull
  public final ImageView iconTc;

  @NonNull
  public final TextView imeiTv;

  @NonNull
  public final TextView imeiValueTv;

  @NonNull
  public final ImageView intoIiv;

  @NonNull
  public final ImageView mineIv;

  @NonNull
  public final TextView nameTtv;

  @NonNull
  public final TextView packageNameTv;

  @NonNull
  public final ImageView petInfoIv;

  @NonNull
  public final RelativeLayout petInfoRl;

  @NonNull
  public final TextView petName;

  @NonNull
  public final ImageView quickIv;

  @NonNull
  public final RelativeLayout quickRl;

  @NonNull
  public final TextView seeTtv;

  @NonNull
  public final TextView statusTtv;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView titleServiceTv;

  @NonNull
  public final RelativeLayout topRl;

  /**
   * Typed as ImageViewPlus, so the layout must declare that widget for this id or the
   * implementation's cast fails.
   */
  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  @NonNull
  public final ImageView videoIv;

  @NonNull
  public final RelativeLayout videoRl;

  @NonNull
  public final RelativeLayout worksRl;

  @NonNull
  public final ImageView zanIv;

  @NonNull
  public final TextView zanTv;

  /**
   * Takes 43 view parameters in alphabetical field order. Many neighbours share a type (copyDidTv,
   * copyIccidTv and copyImeiTv are all TextView), so a misordered argument still compiles and
   * binds the wrong view.
   */
  protected ActivityPetInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout aboradRl, ImageView addIv, ImageView backIv, TextView copyDidTv,
      TextView copyIccidTv, TextView copyImeiTv, TextView dayTtv, TextView defaultT,
      TextView deleteTv, View deviceInfoIv, TextView deviceTv, TextView deviceValueTv,
      ImageView fansIv, ImageView followIv, ImageView friendIv, ImageView gpsIcon,
      LinearLayout gpsLl, TextView iccidTv, TextView iccidValueTv, ImageView iconTc,
      TextView imeiTv, TextView imeiValueTv, ImageView intoIiv, ImageView mineIv, TextView nameTtv,
      TextView packageNameTv, ImageView petInfoIv, RelativeLayout petInfoRl, TextView petName,
      ImageView quickIv, RelativeLayout quickRl, TextView seeTtv, TextView statusTtv,
      TextView statusTv, TextView titleServiceTv, RelativeLayout topRl, ImageViewPlus userIconIv,
      RelativeLayout userIconRl, ImageView videoIv, RelativeLayout videoRl, RelativeLayout worksRl,
      ImageView zanIv, TextView zanTv) {
    // The superclass is set up first, and each field below is final and assigned exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.aboradRl = aboradRl;
    this.addIv = addIv;
    this.backIv = backIv;
    this.copyDidTv = copyDidTv;
    this.copyIccidTv = copyIccidTv;
    this.copyImeiTv = copyImeiTv;
    this.dayTtv = dayTtv;
    this.defaultT = defaultT;
    this.deleteTv = deleteTv;
    this.deviceInfoIv = deviceInfoIv;
    this.deviceTv = deviceTv;
    this.deviceValueTv = deviceValueTv;
    this.fansIv = fansIv;
    this.followIv = followIv;
    this.friendIv = friendIv;
    this.gpsIcon = gpsIcon;
    this.gpsLl = gpsLl;
    this.iccidTv = iccidTv;
    this.iccidValueTv = iccidValueTv;
    this.iconTc = iconTc;
    this.imeiTv = imeiTv;
    this.imeiValueTv = imeiValueTv;
    this.intoIiv = intoIiv;
    this.mineIv = mineIv;
    this.nameTtv = nameTtv;
    this.packageNameTv = packageNameTv;
    this.petInfoIv = petInfoIv;
    this.petInfoRl = petInfoRl;
    this.petName = petName;
    this.quickIv = quickIv;
    this.quickRl = quickRl;
    this.seeTtv = seeTtv;
    this.statusTtv = statusTtv;
    this.statusTv = statusTv;
    this.titleServiceTv = titleServiceTv;
    this.topRl = topRl;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
    this.videoIv = videoIv;
    this.videoRl = videoRl;
    this.worksRl = worksRl;
    this.zanIv = zanIv;
    this.zanTv = zanTv;
  }

  @NonNull
  public static ActivityPetInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Equivalent to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPetInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the layout is inflated into root; otherwise root only supplies
    // layout parameters and the result stays detached.
    return ViewDataBinding.<ActivityPetInfoBinding>inflateInternal(inflater, R.layout.activity_pet_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPetInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPetInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root, and the caller adds
    // binding.getRoot() itself.
    return ViewDataBinding.<ActivityPetInfoBinding>inflateInternal(inflater, R.layout.activity_pet_info, null, false, component);
  }

  public static ActivityPetInfoBinding bind(@NonNull View view) {
    // Follows the same default-component pattern as inflate, for a view that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityPetInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the inherited bind which binding to build for view, and the result is
    // cast back to this type.
    return (ActivityPetInfoBinding)bind(component, view, R.layout.activity_pet_info);
  }
}
