/*
 * Binds the item_mine_pet_layout layout, whose root is a ConstraintLayout with an edit TextView, a
 * pet-name TextView, an ImageViewPlus headIv, an ImageView intoIva and a RelativeLayout
 * userIconRl. inflate creates the tree and passes it to bind. bind finds the five descendants by
 * id in that fixed order and fails on the first one that is absent. head_iv and user_icon_rl are
 * the same ids used by the health avatar dialog item, but each is looked up only within this
 * layout's own tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public final class ItemMinePetLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView editTv;

  @NonNull
  public final ImageViewPlus headIv;

  @NonNull
  public final ImageView intoIva;

  @NonNull
  public final TextView petName;

  @NonNull
  public final RelativeLayout userIconRl;

  private ItemMinePetLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView editTv,
      @NonNull ImageViewPlus headIv, @NonNull ImageView intoIva, @NonNull TextView petName,
      @NonNull RelativeLayout userIconRl) {
    this.rootView = rootView;
    this.editTv = editTv;
    this.headIv = headIv;
    this.intoIva = intoIva;
    this.petName = petName;
    this.userIconRl = userIconRl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMinePetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMinePetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves the root unattached, so bind works on a standalone tree. addView below
    // attaches it when requested.
    View root = inflater.inflate(R.layout.item_mine_pet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMinePetLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.edit_tv;
      TextView editTv = ViewBindings.findChildViewById(rootView, id);
      if (editTv == null) {
        break missingId;
      }

      // headIv is declared as ImageViewPlus, so the view with head_iv must be that widget or a
      // subclass. The assignment is unchecked and fails with a ClassCastException otherwise.
      id = R.id.head_iv;
      ImageViewPlus headIv = ViewBindings.findChildViewById(rootView, id);
      if (headIv == null) {
        break missingId;
      }

      id = R.id.into_iva;
      ImageView intoIva = ViewBindings.findChildViewById(rootView, id);
      if (intoIva == null) {
        break missingId;
      }

      id = R.id.pet_name;
      TextView petName = ViewBindings.findChildViewById(rootView, id);
      if (petName == null) {
        break missingId;
      }

      id = R.id.user_icon_rl;
      RelativeLayout userIconRl = ViewBindings.findChildViewById(rootView, id);
      if (userIconRl == null) {
        break missingId;
      }

      return new ItemMinePetLayoutBinding((ConstraintLayout) rootView, editTv, headIv, intoIva,
          petName, userIconRl);
    }
    // For example, if pet_name is absent but user_icon_rl is present, the lookups stop before
    // user_icon_rl and the message names pet_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
