/*
 * View binding for item_dynamic_layout, a ConstraintLayout root with fourteen required children.
 * They include text fields, like and save icons, two ImageViewPlus views inside RelativeLayouts,
 * an inner RecyclerView and a plain cover View. bind resolves each child by id in alphabetical id
 * order and either returns a fully populated binding or throws on the first absent id. The inflate
 * overloads only produce the view tree and pass its root to bind. No field can be null on a
 * returned instance, and the object holds no state beyond these view references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public final class ItemDynamicLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, unlike the child views, which are public fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contentTv;

  /**
   * Typed as plain View, so any view class under cover_view is accepted.
   */
  @NonNull
  public final View coverView;

  @NonNull
  public final TextView followTv;

  /**
   * A nested RecyclerView: this binding only locates it and sets no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView imgRv;

  @NonNull
  public final ImageView likeIv;

  @NonNull
  public final TextView likeTv;

  @NonNull
  public final RelativeLayout petIconRl;

  @NonNull
  public final ImageViewPlus petIv;

  @NonNull
  public final TextView petName;

  @NonNull
  public final TextView pushDateTv;

  @NonNull
  public final ImageView saveIv;

  @NonNull
  public final TextView saveTv;

  @NonNull
  public final RelativeLayout userIconRl;

  @NonNull
  public final ImageViewPlus userIv;

  private ItemDynamicLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contentTv, @NonNull View coverView, @NonNull TextView followTv,
      @NonNull RecyclerView imgRv, @NonNull ImageView likeIv, @NonNull TextView likeTv,
      @NonNull RelativeLayout petIconRl, @NonNull ImageViewPlus petIv, @NonNull TextView petName,
      @NonNull TextView pushDateTv, @NonNull ImageView saveIv, @NonNull TextView saveTv,
      @NonNull RelativeLayout userIconRl, @NonNull ImageViewPlus userIv) {
    this.rootView = rootView;
    this.contentTv = contentTv;
    this.coverView = coverView;
    this.followTv = followTv;
    this.imgRv = imgRv;
    this.likeIv = likeIv;
    this.likeTv = likeTv;
    this.petIconRl = petIconRl;
    this.petIv = petIv;
    this.petName = petName;
    this.pushDateTv = pushDateTv;
    this.saveIv = saveIv;
    this.saveTv = saveTv;
    this.userIconRl = userIconRl;
    this.userIv = userIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDynamicLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDynamicLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_dynamic_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDynamicLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one reported in the exception.
    int id;
    missingId: {
      // Fourteen lookups follow, each overwriting id before its search. For example, if like_tv
      // and user_iv are both absent, the block exits at like_tv after five successful lookups, and
      // only like_tv is named.
      id = R.id.content_tv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.cover_view;
      View coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.follow_tv;
      TextView followTv = ViewBindings.findChildViewById(rootView, id);
      if (followTv == null) {
        break missingId;
      }

      id = R.id.img_rv;
      RecyclerView imgRv = ViewBindings.findChildViewById(rootView, id);
      if (imgRv == null) {
        break missingId;
      }

      id = R.id.like_iv;
      ImageView likeIv = ViewBindings.findChildViewById(rootView, id);
      if (likeIv == null) {
        break missingId;
      }

      id = R.id.like_tv;
      TextView likeTv = ViewBindings.findChildViewById(rootView, id);
      if (likeTv == null) {
        break missingId;
      }

      id = R.id.pet_icon_rl;
      RelativeLayout petIconRl = ViewBindings.findChildViewById(rootView, id);
      if (petIconRl == null) {
        break missingId;
      }

      id = R.id.pet_iv;
      // ImageViewPlus is an app type. The generic lookup is cast on assignment, so a different
      // class under pet_iv throws ClassCastException rather than the missing-view error.
      ImageViewPlus petIv = ViewBindings.findChildViewById(rootView, id);
      if (petIv == null) {
        break missingId;
      }

      id = R.id.pet_name;
      TextView petName = ViewBindings.findChildViewById(rootView, id);
      if (petName == null) {
        break missingId;
      }

      id = R.id.push_date_tv;
      TextView pushDateTv = ViewBindings.findChildViewById(rootView, id);
      if (pushDateTv == null) {
        break missingId;
      }

      id = R.id.save_iv;
      ImageView saveIv = ViewBindings.findChildViewById(rootView, id);
      if (saveIv == null) {
        break missingId;
      }

      id = R.id.save_tv;
      TextView saveTv = ViewBindings.findChildViewById(rootView, id);
      if (saveTv == null) {
        break missingId;
      }

      id = R.id.user_icon_rl;
      RelativeLayout userIconRl = ViewBindings.findChildViewById(rootView, id);
      if (userIconRl == null) {
        break missingId;
      }

      id = R.id.user_iv;
      ImageViewPlus userIv = ViewBindings.findChildViewById(rootView, id);
      if (userIv == null) {
        break missingId;
      }

      // Reached only when all fourteen views were found; the root must be a ConstraintLayout for
      // this cast.
      return new ItemDynamicLayoutBinding((ConstraintLayout) rootView, contentTv, coverView,
          followTv, imgRv, likeIv, likeTv, petIconRl, petIv, petName, pushDateTv, saveIv, saveTv,
          userIconRl, userIv);
    }
    // The numeric id is turned into its full resource name, so the message identifies the layout
    // entry that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
