/*
 * View binding for item_chose_picture_layout, a RelativeLayout root with a delete icon, an add
 * area, two SquareLayouts and a ShapeableImageView. bind resolves the five children in declaration
 * order and stops at the first absent id, throwing with its resource name. The inflate overloads
 * only create the view tree and hand it to bind, so a returned binding always has every field set.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixsaria.main.R;
import com.ixsaria.main.widget.SquareLayout;

public final class ItemChosePictureLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deleteIv;

  @NonNull
  public final RelativeLayout emptyAdd;

  @NonNull
  public final SquareLayout emptySl;

  @NonNull
  public final SquareLayout imgSl;

  @NonNull
  public final ShapeableImageView itemDynamicPicture;

  private ItemChosePictureLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deleteIv, @NonNull RelativeLayout emptyAdd,
      @NonNull SquareLayout emptySl, @NonNull SquareLayout imgSl,
      @NonNull ShapeableImageView itemDynamicPicture) {
    this.rootView = rootView;
    this.deleteIv = deleteIv;
    this.emptyAdd = emptyAdd;
    this.emptySl = emptySl;
    this.imgSl = imgSl;
    this.itemDynamicPicture = itemDynamicPicture;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChosePictureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent, and it is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChosePictureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chose_picture_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChosePictureLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one reported in the exception.
    int id;
    missingId: {
      // First lookup: if delete_iv is missing, nothing else is checked, and delete_iv is the id
      // named in the exception.
      id = R.id.delete_iv;
      ImageView deleteIv = ViewBindings.findChildViewById(rootView, id);
      if (deleteIv == null) {
        break missingId;
      }

      id = R.id.empty_add;
      RelativeLayout emptyAdd = ViewBindings.findChildViewById(rootView, id);
      if (emptyAdd == null) {
        break missingId;
      }

      id = R.id.empty_sl;
      // SquareLayout is an app type. The generic lookup is cast on assignment, so a view of
      // another class under empty_sl fails with ClassCastException rather than the missing-view
      // error.
      SquareLayout emptySl = ViewBindings.findChildViewById(rootView, id);
      if (emptySl == null) {
        break missingId;
      }

      id = R.id.img_sl;
      SquareLayout imgSl = ViewBindings.findChildViewById(rootView, id);
      if (imgSl == null) {
        break missingId;
      }

      id = R.id.item_dynamic_picture;
      ShapeableImageView itemDynamicPicture = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicPicture == null) {
        break missingId;
      }

      // Casting rootView requires the layout root to be a RelativeLayout.
      return new ItemChosePictureLayoutBinding((RelativeLayout) rootView, deleteIv, emptyAdd,
          emptySl, imgSl, itemDynamicPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
