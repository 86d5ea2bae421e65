/*
 * Binds the item_one_picture_layout layout: a LinearLayout root holding one ShapeableImageView,
 * itemDynamicPicture. Inflating through either overload ends in bind. bind looks up only the
 * image, because itemPictureSl is the root itself, so getRoot and itemPictureSl return the same
 * view.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixsaria.main.R;

public final class ItemOnePictureLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView itemDynamicPicture;

  @NonNull
  public final LinearLayout itemPictureSl;

  private ItemOnePictureLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView itemDynamicPicture, @NonNull LinearLayout itemPictureSl) {
    this.rootView = rootView;
    this.itemDynamicPicture = itemDynamicPicture;
    this.itemPictureSl = itemPictureSl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOnePictureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOnePictureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated without attaching, and addView below joins it to parent only on
    // request.
    View root = inflater.inflate(R.layout.item_one_picture_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnePictureLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.item_dynamic_picture;
      ShapeableImageView itemDynamicPicture = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicPicture == null) {
        break missingId;
      }

      // The root is not found by id because findChildViewById searches only children. This cast
      // cannot yield null, so only the image can trigger the exception below.
      LinearLayout itemPictureSl = (LinearLayout) rootView;

      return new ItemOnePictureLayoutBinding((LinearLayout) rootView, itemDynamicPicture,
          itemPictureSl);
    }
    // The only id that can reach this line is item_dynamic_picture.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
