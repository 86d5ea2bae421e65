/*
 * Names the eleven identified views of the personal info layout as final fields and provides
 * static ways to obtain them. inflate without a component reads DataBindingUtil's default one and
 * forwards to the deprecated Object overloads, which inflate R.layout.activity_personal_info
 * through inflateInternal. bind attaches to a view already inflated from that layout. A subclass
 * passes the views to the protected constructor in its parameter order.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public abstract class ActivityPersonalInfoBinding extends ViewDataBinding {
  /**
   * addressEdt, phoneEdt and userNameEdt are the only EditText fields, so typed input is read
   * through these three. The other text fields are plain TextView.
   */
  @NonNull
  public final EditText addressEdt;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView e1;

  @NonNull
  public final TextView kindTv;

  @NonNull
  public final TextView ming11Tv;

  @NonNull
  public final TextView mingTv;

  @NonNull
  public final TextView p1;

  @NonNull
  public final EditText phoneEdt;

  @NonNull
  public final TextView saveTv;

  @NonNull
  public final RelativeLayout topRl;

  @NonNull
  public final EditText userNameEdt;

  /**
   * Parameters follow alphabetical field order. Most are TextView, so a swapped argument compiles
   * and binds the wrong view.
   */
  protected ActivityPersonalInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText addressEdt, ImageView backIv, TextView e1, TextView kindTv, TextView ming11Tv,
      TextView mingTv, TextView p1, EditText phoneEdt, TextView saveTv, RelativeLayout topRl,
      EditText userNameEdt) {
    // super runs first, as Java requires. The fields are final and set only here.
    super(_bindingComponent, _root, _localFieldCount);
    this.addressEdt = addressEdt;
    this.backIv = backIv;
    this.e1 = e1;
    this.kindTv = kindTv;
    this.ming11Tv = ming11Tv;
    this.mingTv = mingTv;
    this.p1 = p1;
    this.phoneEdt = phoneEdt;
    this.saveTv = saveTv;
    this.topRl = topRl;
    this.userNameEdt = userNameEdt;
  }

  @NonNull
  public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component makes this the same as calling the four-argument overload with
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPersonalInfoBinding>inflateInternal(inflater, R.layout.activity_personal_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach flag return an unattached root, which the caller places
    // itself.
    return ViewDataBinding.<ActivityPersonalInfoBinding>inflateInternal(inflater, R.layout.activity_personal_info, null, false, component);
  }

  public static ActivityPersonalInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityPersonalInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this layout's id so the inherited bind builds the matching binding for view.
    return (ActivityPersonalInfoBinding)bind(component, view, R.layout.activity_personal_info);
  }
}
