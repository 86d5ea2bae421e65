/*
 * Data-binding base for the activity_bind_device layout, holding each view that has an id as a
 * final, non-null field. The generated subclass collects the views and hands them to the protected
 * constructor, which only stores them. The static inflate and bind overloads route to
 * ViewDataBinding with this layout id. They use the default binding component unless one is given.
 * Screens obtain an instance from these factories and then read the fields directly, so every view
 * the screen touches must keep its id in the layout.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public abstract class ActivityBindDeviceBinding extends ViewDataBinding {

  /**
   * addressEdt and nameEdt are EditText, the only editable text views here.
   */
  @NonNull
  public final  EditText addressEdt;

  @NonNull
  public final  TextView b1;

  /**
   * One of three ConstraintLayout fields, alongside emailCl and pCl.
   */
  @NonNull
  public final  ConstraintLayout bCl;

  @NonNull
  public final  TextView bindingDeviceBtn;

  @NonNull
  public final  TextView birthdayTv;

  @NonNull
  public final  TextView cat;

  @NonNull
  public final  RelativeLayout catTv;

  /**
   * Declared as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final  View catView;

  /**
   * One of the two RadioGroups in the layout; sexRg is the other.
   */
  @NonNull
  public final  RadioGroup colorRg;

  @NonNull
  public final  TextView devicesTv;

  @NonNull
  public final  TextView dog;

  @NonNull
  public final  RelativeLayout dogTv;

  /**
   * Also a plain View, like catView.
   */
  @NonNull
  public final  View dogView;

  @NonNull
  public final  TextView e1;

  @NonNull
  public final  ConstraintLayout emailCl;

  @NonNull
  public final  ImageView eqIv;

  @NonNull
  public final  RadioButton fiveRb;

  @NonNull
  public final  RadioButton fourRb;

  @NonNull
  public final  TextView kindTv;

  @NonNull
  public final  TextView ming11Tv;

  @NonNull
  public final  TextView ming3Tv;

  @NonNull
  public final  TextView mingTv;

  @NonNull
  public final  EditText nameEdt;

  @NonNull
  public final  RadioButton oneRb;

  @NonNull
  public final  TextView p1;

  @NonNull
  public final  ConstraintLayout pCl;

  @NonNull
  public final  TextView psTv;

  @NonNull
  public final  RadioButton rbBoy;

  @NonNull
  public final  RadioButton rbGirl;

  @NonNull
  public final  ImageView redS;

  @NonNull
  public final  ImageView redStar0;

  @NonNull
  public final  ImageView redStar1;

  @NonNull
  public final  ImageView redStar10;

  @NonNull
  public final  ImageView redStar4;

  @NonNull
  public final  ImageView redStar6;

  @NonNull
  public final  ImageView redStar8;

  @NonNull
  public final  ImageView returnIv;

  @NonNull
  public final  RelativeLayout scanIvv;

  @NonNull
  public final  RadioGroup sexRg;

  @NonNull
  public final  RadioButton sixRb;

  @NonNull
  public final  RadioButton threeRb;

  @NonNull
  public final  RelativeLayout titleRl;

  @NonNull
  public final  RadioButton twoRb;

  /**
   * Uses the project's ImageViewPlus widget rather than a platform ImageView.
   */
  @NonNull
  public final  ImageViewPlus userIconIv;

  @NonNull
  public final  RelativeLayout userIconRl;

  @NonNull
  public final  TextView weightTv;

  /**
   * Parameters follow the fields' alphabetical order. Same-typed neighbours, such as the
   * RadioButtons or the redStar images, would still compile if swapped, so the subclass must pass
   * them in exactly this order.
   */
  protected ActivityBindDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText addressEdt, TextView b1, ConstraintLayout bCl,
      TextView bindingDeviceBtn, TextView birthdayTv, TextView cat, RelativeLayout catTv,
      View catView, RadioGroup colorRg, TextView devicesTv, TextView dog, RelativeLayout dogTv,
      View dogView, TextView e1, ConstraintLayout emailCl, ImageView eqIv,
      RadioButton fiveRb, RadioButton fourRb, TextView kindTv, TextView ming11Tv, TextView ming3Tv,
      TextView mingTv, EditText nameEdt, RadioButton oneRb, TextView p1,
      ConstraintLayout pCl, TextView psTv, RadioButton rbBoy, RadioButton rbGirl,
      ImageView redS, ImageView redStar0, ImageView redStar1, ImageView redStar10,
      ImageView redStar4, ImageView redStar6, ImageView redStar8, ImageView returnIv,
      RelativeLayout scanIvv, RadioGroup sexRg, RadioButton sixRb, RadioButton threeRb,
      RelativeLayout titleRl, RadioButton twoRb, ImageViewPlus userIconIv, RelativeLayout userIconRl,
      TextView weightTv) {
    // _localFieldCount goes to ViewDataBinding untouched; this class keeps no binding state of its
    // own.
    super(_bindingComponent, _root, _localFieldCount);
    this.addressEdt = addressEdt;
    this.b1 = b1;
    this.bCl = bCl;
    this.bindingDeviceBtn = bindingDeviceBtn;
    this.birthdayTv = birthdayTv;
    this.cat = cat;
    this.catTv = catTv;
    this.catView = catView;
    this.colorRg = colorRg;
    this.devicesTv = devicesTv;
    this.dog = dog;
    this.dogTv = dogTv;
    this.dogView = dogView;
    this.e1 = e1;
    this.emailCl = emailCl;
    this.eqIv = eqIv;
    this.fiveRb = fiveRb;
    this.fourRb = fourRb;
    this.kindTv = kindTv;
    this.ming11Tv = ming11Tv;
    this.ming3Tv = ming3Tv;
    this.mingTv = mingTv;
    this.nameEdt = nameEdt;
    this.oneRb = oneRb;
    this.p1 = p1;
    this.pCl = pCl;
    this.psTv = psTv;
    this.rbBoy = rbBoy;
    this.rbGirl = rbGirl;
    this.redS = redS;
    this.redStar0 = redStar0;
    this.redStar1 = redStar1;
    this.redStar10 = redStar10;
    this.redStar4 = redStar4;
    this.redStar6 = redStar6;
    this.redStar8 = redStar8;
    this.returnIv = returnIv;
    this.scanIvv = scanIvv;
    this.sexRg = sexRg;
    this.sixRb = sixRb;
    this.threeRb = threeRb;
    this.titleRl = titleRl;
    this.twoRb = twoRb;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
    // Every field is set once here and never reassigned, because all of them are final.
    this.weightTv = weightTv;
  }

  @NonNull
  public static ActivityBindDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBindDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_bind_device into root, attaching it only when attachToRoot
    // is true, and returns its binding.
    return ViewDataBinding.<ActivityBindDeviceBinding>inflateInternal(inflater, R.layout.activity_bind_device, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBindDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result is detached and gets no layout params from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBindDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument form, with a null root and attaching turned off.
    return ViewDataBinding.<ActivityBindDeviceBinding>inflateInternal(inflater, R.layout.activity_bind_device, null, false, component);
  }

  public static ActivityBindDeviceBinding bind(@NonNull View view) {
    // Meant for views already inflated from this layout; uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBindDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view belonging to activity_bind_device, since bind resolves the
    // binding by that layout id.
    return (ActivityBindDeviceBinding)bind(component, view, R.layout.activity_bind_device);
  }
}
