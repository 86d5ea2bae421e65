/*
 * Holds direct references to the seven views of the item_pet_info_fans_layout row: avatar, name,
 * gender, age, snippet text and icon, and follow text. Callers either inflate the layout with the
 * static inflate methods or wrap an existing root with bind. Both paths reach the ViewDataBinding
 * helpers with this layout's resource id. The concrete subclass fills the final fields once, in
 * its constructor.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixsaria.main.R;

public abstract class ItemPetInfoFansLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView ageTv;

  @NonNull
  public final ShapeableImageView avatarSiv;

  @NonNull
  public final TextView followTv;

  @NonNull
  public final ImageView genderIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView snippet;

  @NonNull
  public final ImageView snippetIiv;

  /**
   * Receives views the subclass has already found in the tree. _localFieldCount is the number of
   * observed fields the base class tracks, and the subclass passes 0.
   */
  protected ItemPetInfoFansLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView ageTv, ShapeableImageView avatarSiv, TextView followTv, ImageView genderIv,
      TextView nameTv, TextView snippet, ImageView snippetIiv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ageTv = ageTv;
    this.avatarSiv = avatarSiv;
    this.followTv = followTv;
    this.genderIv = genderIv;
    this.nameTv = nameTv;
    this.snippet = snippet;
    this.snippetIiv = snippetIiv;
  }

  @NonNull
  public static ItemPetInfoFansLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the default component, so the result is the same as the four-argument overload called
    // with DataBindingUtil.getDefaultComponent().
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPetInfoFansLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // When attachToParent is true, the new root is added to parent. Either way, the returned
    // binding's fields point into the new tree.
    return ViewDataBinding.<ItemPetInfoFansLayoutBinding>inflateInternal(inflater, R.layout.item_pet_info_fans_layout, parent, attachToParent, component);
  }

  @NonNull
  public static ItemPetInfoFansLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPetInfoFansLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams until the
    // caller adds the view to a container.
    return ViewDataBinding.<ItemPetInfoFansLayoutBinding>inflateInternal(inflater, R.layout.item_pet_info_fans_layout, null, false, component);
  }

  public static ItemPetInfoFansLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPetInfoFansLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of an item_pet_info_fans_layout tree.
    return (ItemPetInfoFansLayoutBinding)bind(component, view, R.layout.item_pet_info_fans_layout);
  }
}
