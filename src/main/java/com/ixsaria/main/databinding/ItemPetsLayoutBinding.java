/*
 * Wraps the item_pets_layout row, whose RelativeLayout root holds one ImageViewPlus for the pet
 * avatar. inflate never lets the inflater attach the view; it adds the root to parent itself when
 * asked, then hands the tree to bind. bind looks the avatar up by id and throws when it is absent.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public final class ItemPetsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageViewPlus petAvatarIv;

  private ItemPetsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageViewPlus petAvatarIv) {
    this.rootView = rootView;
    this.petAvatarIv = petAvatarIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPetsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPetsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply LayoutParams. parent must be non-null whenever
    // attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.item_pets_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPetsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump to the shared error path, with id still holding
    // the id that was not found.
    missingId: {
      id = R.id.pet_avatar_iv;
      ImageViewPlus petAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (petAvatarIv == null) {
        break missingId;
      }

      return new ItemPetsLayoutBinding((RelativeLayout) rootView, petAvatarIv);
    }
    // The error message uses the resource name, not the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
