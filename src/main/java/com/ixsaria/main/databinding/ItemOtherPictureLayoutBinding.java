/*
 * Binds the item_other_picture_layout layout, whose root is a SquareLayout holding one
 * ShapeableImageView. It mirrors the one-picture binding and uses the same item_dynamic_picture
 * id, but differs in the root type. bind casts the root to SquareLayout and exposes it both
 * through getRoot and as itemPictureSl.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixsaria.main.R;
import com.ixsaria.main.widget.SquareLayout;

public final class ItemOtherPictureLayoutBinding implements ViewBinding {
  @NonNull
  private final SquareLayout rootView;

  @NonNull
  public final ShapeableImageView itemDynamicPicture;

  @NonNull
  public final SquareLayout itemPictureSl;

  private ItemOtherPictureLayoutBinding(@NonNull SquareLayout rootView,
      @NonNull ShapeableImageView itemDynamicPicture, @NonNull SquareLayout itemPictureSl) {
    this.rootView = rootView;
    this.itemDynamicPicture = itemDynamicPicture;
    this.itemPictureSl = itemPictureSl;
  }

  @Override
  @NonNull
  public SquareLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOtherPictureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOtherPictureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached. A true attachToParent then adds it to parent, which must
    // not be null in that case.
    View root = inflater.inflate(R.layout.item_other_picture_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOtherPictureLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.item_dynamic_picture;
      ShapeableImageView itemDynamicPicture = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicPicture == null) {
        break missingId;
      }

      // A root that is not a SquareLayout throws ClassCastException here, not the missing-view
      // exception, because only the image is checked by id.
      SquareLayout itemPictureSl = (SquareLayout) rootView;

      return new ItemOtherPictureLayoutBinding((SquareLayout) rootView, itemDynamicPicture,
          itemPictureSl);
    }
    // id can only be item_dynamic_picture here, since it is the single id ever assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
