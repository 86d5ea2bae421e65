/*
 * Holds direct references to the five views of the item_pet_info_like_layout row: two
 * ShapeableImageViews for the avatar and the liked image, a gender icon, and name and time text.
 * The static inflate overloads create a tree from this layout id, and bind wraps a root that
 * already exists. Both go through ViewDataBinding helpers. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The subclass assigns the final fields once, through the
 * protected constructor.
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

public abstract class ItemPetInfoLikeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView avatarSiv;

  @NonNull
  public final ImageView genderIv;

  @NonNull
  public final ShapeableImageView likeSiv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView timeTv;

  /**
   * The parameters follow alphabetical field order, so the subclass must map array slots to them
   * with care: likeSiv, for example, comes from slot 5.
   */
  protected ItemPetInfoLikeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeableImageView avatarSiv, ImageView genderIv, ShapeableImageView likeSiv, TextView nameTv,
      TextView timeTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarSiv = avatarSiv;
    this.genderIv = genderIv;
    this.likeSiv = likeSiv;
    this.nameTv = nameTv;
    this.timeTv = timeTv;
  }

  @NonNull
  public static ItemPetInfoLikeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards the default component, so callers need not supply one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPetInfoLikeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // If attachToParent is true, the new root is added to parent. The returned fields point into
    // the newly inflated tree.
    return ViewDataBinding.<ItemPetInfoLikeLayoutBinding>inflateInternal(inflater, R.layout.item_pet_info_like_layout, parent, attachToParent, component);
  }

  @NonNull
  public static ItemPetInfoLikeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPetInfoLikeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root's layout_ attributes are applied only when a
    // container adds it.
    return ViewDataBinding.<ItemPetInfoLikeLayoutBinding>inflateInternal(inflater, R.layout.item_pet_info_like_layout, null, false, component);
  }

  public static ItemPetInfoLikeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPetInfoLikeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an item_pet_info_like_layout tree.
    return (ItemPetInfoLikeLayoutBinding)bind(component, view, R.layout.item_pet_info_like_layout);
  }
}
