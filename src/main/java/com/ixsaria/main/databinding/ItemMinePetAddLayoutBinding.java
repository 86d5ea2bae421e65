/*
 * Binds the item_mine_pet_add_layout layout, a RelativeLayout root with an ImageView addIv and a
 * TextView addTv. bind resolves the two children by id, but addRv is not looked up, because it is
 * the root itself. The binding therefore exposes the root twice, through getRoot and through
 * addRv.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;

public final class ItemMinePetAddLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addIv;

  @NonNull
  public final RelativeLayout addRv;

  @NonNull
  public final TextView addTv;

  private ItemMinePetAddLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addIv,
      @NonNull RelativeLayout addRv, @NonNull TextView addTv) {
    this.rootView = rootView;
    this.addIv = addIv;
    this.addRv = addRv;
    this.addTv = addTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMinePetAddLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMinePetAddLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, and attaching, if requested, happens in the next step.
    View root = inflater.inflate(R.layout.item_mine_pet_add_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMinePetAddLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.add_iv;
      ImageView addIv = ViewBindings.findChildViewById(rootView, id);
      if (addIv == null) {
        break missingId;
      }

      // The root carries add_rv, and findChildViewById searches only children, so the root is cast
      // directly. This step has no null check to fail, and id still holds add_iv here.
      RelativeLayout addRv = (RelativeLayout) rootView;

      id = R.id.add_tv;
      TextView addTv = ViewBindings.findChildViewById(rootView, id);
      if (addTv == null) {
        break missingId;
      }

      // addRv and the first argument are the same object, so getRoot() == addRv always holds.
      return new ItemMinePetAddLayoutBinding((RelativeLayout) rootView, addIv, addRv, addTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
