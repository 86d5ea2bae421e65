/*
 * Wraps the views of custom_location_info_contents_layout in typed fields, so callers avoid
 * repeated lookups. Both inflate overloads create the layout and hand its root to bind. bind looks
 * up six children by id, stops at the first one that is absent, and builds the immutable holder
 * only when all six are present. The root must be a LinearLayout, and getRoot returns it for the
 * caller to place.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixsaria.main.R;

public final class CustomLocationInfoContentsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ageTv;

  @NonNull
  public final ImageView genderIv;

  @NonNull
  public final ShapeableImageView iconSiv;

  @NonNull
  public final ImageView rightIv;

  @NonNull
  public final TextView snippet;

  @NonNull
  public final TextView title;

  private CustomLocationInfoContentsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ageTv, @NonNull ImageView genderIv, @NonNull ShapeableImageView iconSiv,
      @NonNull ImageView rightIv, @NonNull TextView snippet, @NonNull TextView title) {
    this.rootView = rootView;
    this.ageTv = ageTv;
    this.genderIv = genderIv;
    this.iconSiv = iconSiv;
    this.rightIv = rightIv;
    this.snippet = snippet;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomLocationInfoContentsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout_ attributes on the root are not turned into layout
    // params and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomLocationInfoContentsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the next step, so a caller passing true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.custom_location_info_contents_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomLocationInfoContentsLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.age_tv;
      // findChildViewById searches the root's children and their subtrees, not the root itself.
      TextView ageTv = ViewBindings.findChildViewById(rootView, id);
      if (ageTv == null) {
        break missingId;
      }

      id = R.id.gender_iv;
      ImageView genderIv = ViewBindings.findChildViewById(rootView, id);
      if (genderIv == null) {
        break missingId;
      }

      id = R.id.icon_siv;
      ShapeableImageView iconSiv = ViewBindings.findChildViewById(rootView, id);
      if (iconSiv == null) {
        break missingId;
      }

      id = R.id.right_iv;
      ImageView rightIv = ViewBindings.findChildViewById(rootView, id);
      if (rightIv == null) {
        break missingId;
      }

      id = R.id.snippet;
      TextView snippet = ViewBindings.findChildViewById(rootView, id);
      if (snippet == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only once all six lookups succeed. The cast throws ClassCastException if the root
      // is another view type, and that check comes after the children are found.
      return new CustomLocationInfoContentsLayoutBinding((LinearLayout) rootView, ageTv, genderIv,
          iconSiv, rightIv, snippet, title);
    }
    // Holds the id of the first child that failed, in lookup order. If both gender_iv and title
    // are absent, the message names gender_iv, in a full form such as package:id/gender_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
