/*
 * Holds direct references to the seven views of the item_pet_info_friends_layout row: avatar,
 * name, gender, age, snippet text and icon, and the follow-friends text. The static inflate
 * overloads create a new tree from this layout id through ViewDataBinding.inflateInternal, and
 * bind attaches to an existing root. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The final fields are set once, by the subclass, through
 * the protected constructor.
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

public abstract class ItemPetInfoFriendsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView ageTv;

  @NonNull
  public final ShapeableImageView avatarSiv;

  @NonNull
  public final TextView followFriendsTv;

  @NonNull
  public final ImageView genderIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView snippet;

  @NonNull
  public final ImageView snippetIv;

  /**
   * The subclass passes views it has already located. _localFieldCount tells the base class how
   * many observed fields to track, and here it is 0.
   */
  protected ItemPetInfoFriendsLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView ageTv, ShapeableImageView avatarSiv, TextView followFriendsTv,
      ImageView genderIv, TextView nameTv, TextView snippet, ImageView snippetIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ageTv = ageTv;
    this.avatarSiv = avatarSiv;
    this.followFriendsTv = followFriendsTv;
    this.genderIv = genderIv;
    this.nameTv = nameTv;
    this.snippet = snippet;
    this.snippetIv = snippetIv;
  }

  @NonNull
  public static ItemPetInfoFriendsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies the default component, so the result matches the four-argument form called with
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPetInfoFriendsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true, the inflated root is added under parent. The binding's fields
    // reference the views of the fresh tree in both cases.
    return ViewDataBinding.<ItemPetInfoFriendsLayoutBinding>inflateInternal(inflater, R.layout.item_pet_info_friends_layout, parent, attachToParent, component);
  }

  @NonNull
  public static ItemPetInfoFriendsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPetInfoFriendsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root's layout_ attributes stay unapplied until a container adds the
    // view.
    return ViewDataBinding.<ItemPetInfoFriendsLayoutBinding>inflateInternal(inflater, R.layout.item_pet_info_friends_layout, null, false, component);
  }

  public static ItemPetInfoFriendsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPetInfoFriendsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to be the root of an item_pet_info_friends_layout tree.
    return (ItemPetInfoFriendsLayoutBinding)bind(component, view, R.layout.item_pet_info_friends_layout);
  }
}
