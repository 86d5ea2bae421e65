/*
 * Declares the data-binding base type for a share-record row, exposing eight typed child views
 * that a concrete subclass fills in through the protected constructor. The static inflate and bind
 * entry points never construct the object themselves. They pass the layout resource to
 * ViewDataBinding, which returns the concrete binding for that layout. The overloads without a
 * component supply DataBindingUtil's default component, so a caller normally needs only an
 * inflater or a view.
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

public abstract class ItemShareRecordLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLl;

  @NonNull
  public final TextView countryTv;

  @NonNull
  public final ImageView intoIv;

  @NonNull
  public final TextView shareStatusTv;

  @NonNull
  public final ImageViewPlus siv;

  @NonNull
  public final RelativeLayout sivRl;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final LinearLayout viewBackground;

  /**
   * Only the concrete binding calls this. It forwards the binding component, root and
   * observed-field count to ViewDataBinding and then stores each view unchanged.
   */
  protected ItemShareRecordLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout contentLl, TextView countryTv, ImageView intoIv, TextView shareStatusTv,
      ImageViewPlus siv, RelativeLayout sivRl, TextView tvDelete, LinearLayout viewBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLl = contentLl;
    this.countryTv = countryTv;
    this.intoIv = intoIv;
    this.shareStatusTv = shareStatusTv;
    this.siv = siv;
    this.sivRl = sivRl;
    this.tvDelete = tvDelete;
    this.viewBackground = viewBackground;
  }

  @NonNull
  public static ItemShareRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, so this overload and the deprecated one below
    // behave the same when no component was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemShareRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates item_share_record_layout under the given root and returns the
    // binding created for it. Unlike the view-binding classes, attaching is left to the library.
    return ViewDataBinding.<ItemShareRecordLayoutBinding>inflateInternal(inflater, R.layout.item_share_record_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ItemShareRecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemShareRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the row comes back detached and without parent-derived layout
    // params.
    return ViewDataBinding.<ItemShareRecordLayoutBinding>inflateInternal(inflater, R.layout.item_share_record_layout, null, false, component);
  }

  public static ItemShareRecordLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemShareRecordLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding is looked up by layout ID, and the cast assumes the view was inflated from
    // item_share_record_layout.
    return (ItemShareRecordLayoutBinding)bind(component, view, R.layout.item_share_record_layout);
  }
}
