/*
 * Holds direct references to the seven views of the item_pet_info_follows_layout row: avatar,
 * name, gender and kind icons, age, snippet and follow text. The static inflate overloads build a
 * new tree from this layout id, and bind wraps a root that already exists. The overloads without a
 * component argument forward DataBindingUtil.getDefaultComponent(). The subclass supplies every
 * final field through the protected constructor.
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

public abstract class ItemPetInfoFollowsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView ageTv;

  @NonNull
  public final ShapeableImageView avatarSiv;

  @NonNull
  public final TextView followTv;

  @NonNull
  public final ImageView genderIv;

  @NonNull
  public final ImageView kindIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView snippet;

  /**
   * The parameter order is alphabetical by field name, not the order of the views in the layout.
   * The subclass must pass each array slot to the matching parameter.
   */
  protected ItemPetInfoFollowsLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView ageTv, ShapeableImageView avatarSiv, TextView followTv,
      ImageView genderIv, ImageView kindIv, TextView nameTv, TextView snippet) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ageTv = ageTv;
    this.avatarSiv = avatarSiv;
    this.followTv = followTv;
    this.genderIv = genderIv;
    this.kindIv = kindIv;
    this.nameTv = nameTv;
    this.snippet = snippet;
  }

  @NonNull
  public static ItemPetInfoFollowsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards the default component so that callers need not supply one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPetInfoFollowsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // If attachToParent is true, the inflated root becomes a child of parent. The fields of the
    // returned binding refer to the views of that new tree.
    return ViewDataBinding.<ItemPetInfoFollowsLayoutBinding>inflateInternal(inflater, R.layout.item_pet_info_follows_layout, parent, attachToParent, component);
  }

  @NonNull
  public static ItemPetInfoFollowsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPetInfoFollowsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root's layout_ attributes are not applied until the view is later
    // added to a container.
    return ViewDataBinding.<ItemPetInfoFollowsLayoutBinding>inflateInternal(inflater, R.layout.item_pet_info_follows_layout, null, false, component);
  }

  public static ItemPetInfoFollowsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPetInfoFollowsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Casting assumes view is the root of an item_pet_info_follows_layout tree.
    return (ItemPetInfoFollowsLayoutBinding)bind(component, view, R.layout.item_pet_info_follows_layout);
  }
}
