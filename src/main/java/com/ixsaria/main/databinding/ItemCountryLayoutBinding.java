/*
 * Data binding base for item_country_layout, exposing an ImageView, a TextView and the
 * RelativeLayout item root as final fields. All static factories route to the runtime's
 * inflateInternal or the inherited bind with the item_country_layout id. The runtime supplies the
 * generated subclass, which fills the fields from the mapped view tree.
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

public abstract class ItemCountryLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView countryIv;

  @NonNull
  public final TextView countryTv;

  @NonNull
  public final RelativeLayout itemRoot;

  /**
   * Only subclasses call this; the views arrive already resolved, and _localFieldCount is passed
   * through to the runtime.
   */
  protected ItemCountryLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView countryIv, TextView countryTv, RelativeLayout itemRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryIv = countryIv;
    this.countryTv = countryTv;
    this.itemRoot = itemRoot;
  }

  @NonNull
  public static ItemCountryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component held by DataBindingUtil and otherwise behaves like the
    // deprecated four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCountryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCountryLayoutBinding>inflateInternal(inflater, R.layout.item_country_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCountryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCountryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attach is false, so the root comes back detached.
    return ViewDataBinding.<ItemCountryLayoutBinding>inflateInternal(inflater, R.layout.item_country_layout, null, false, component);
  }

  public static ItemCountryLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCountryLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an item_country_layout inflation for this cast to hold.
    return (ItemCountryLayoutBinding)bind(component, view, R.layout.item_country_layout);
  }
}
