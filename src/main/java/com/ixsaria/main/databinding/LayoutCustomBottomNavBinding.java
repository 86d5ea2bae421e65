/*
 * Wraps the bottom navigation layout so callers can reach its views without their own lookups.
 * Either inflate builds the tree from R.layout.layout_custom_bottom_nav, or bind takes a tree that
 * already exists. bind looks up each required child by id once and stores it in a public final
 * field: the five tabs with their icons and labels, the background and the red point view. If a
 * child is missing, bind throws a NullPointerException naming that id, so any binding it returns
 * holds every view.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;

/**
 * The constructor is private, so instances come only from bind. Every field below is therefore set
 * and non-null for the binding's whole lifetime.
 */
public final class LayoutCustomBottomNavBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View bottomBg;

  @NonNull
  public final LinearLayout bottomNavigation;

  @NonNull
  public final ImageView ivCommunity;

  @NonNull
  public final ImageView ivFence;

  @NonNull
  public final ImageView ivHealth;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final ImageView ivMy;

  @NonNull
  public final View redPointView;

  @NonNull
  public final LinearLayout tabCommunity;

  @NonNull
  public final LinearLayout tabFence;

  @NonNull
  public final LinearLayout tabHealth;

  /**
   * tabLocation and tabMy are typed RelativeLayout, while the other three tabs are LinearLayout.
   * bind assigns each lookup to a variable of its field type, so changing a tab's container type
   * in the layout without changing it here throws ClassCastException in bind.
   */
  @NonNull
  public final RelativeLayout tabLocation;

  @NonNull
  public final RelativeLayout tabMy;

  @NonNull
  public final TextView tvCommunity;

  @NonNull
  public final TextView tvFence;

  @NonNull
  public final TextView tvHealth;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvMy;

  /**
   * Takes views that bind has already resolved and stores them unchanged. The parameter order must
   * match the constructor call at the end of bind.
   */
  private LayoutCustomBottomNavBinding(@NonNull FrameLayout rootView, @NonNull View bottomBg,
      @NonNull LinearLayout bottomNavigation, @NonNull ImageView ivCommunity,
      @NonNull ImageView ivFence, @NonNull ImageView ivHealth, @NonNull ImageView ivLocation,
      @NonNull ImageView ivMy, @NonNull View redPointView, @NonNull LinearLayout tabCommunity,
      @NonNull LinearLayout tabFence, @NonNull LinearLayout tabHealth,
      @NonNull RelativeLayout tabLocation, @NonNull RelativeLayout tabMy,
      @NonNull TextView tvCommunity, @NonNull TextView tvFence, @NonNull TextView tvHealth,
      @NonNull TextView tvLocation, @NonNull TextView tvMy) {
    this.rootView = rootView;
    this.bottomBg = bottomBg;
    this.bottomNavigation = bottomNavigation;
    this.ivCommunity = ivCommunity;
    this.ivFence = ivFence;
    this.ivHealth = ivHealth;
    this.ivLocation = ivLocation;
    this.ivMy = ivMy;
    this.redPointView = redPointView;
    this.tabCommunity = tabCommunity;
    this.tabFence = tabFence;
    this.tabHealth = tabHealth;
    this.tabLocation = tabLocation;
    this.tabMy = tabMy;
    this.tvCommunity = tvCommunity;
    this.tvFence = tvFence;
    this.tvHealth = tvHealth;
    this.tvLocation = tvLocation;
    this.tvMy = tvMy;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so that parent only supplies layout params, then adds the
   * root by hand when attachToParent is true. attachToParent true therefore needs a non-null
   * parent, or addView fails.
   */
  @NonNull
  public static LayoutCustomBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_custom_bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the children in a fixed order, from bottom_bg to tv_my, and writes each id into id
   * before its lookup. The first null lookup breaks out with id still holding that view's id. For
   * example, if only tv_fence were absent, the fourteen lookups before it succeed, id equals
   * R.id.tv_fence, and the exception message ends with that resource's name.
   */
  @NonNull
  public static LayoutCustomBottomNavBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every missing view the same path to the throw below; only a complete
    // set of views reaches the return.
    missingId: {
      id = R.id.bottom_bg;
      // ViewBindings.findChildViewById searches the views below rootView, not rootView itself, and
      // returns null when nothing matches.
      View bottomBg = ViewBindings.findChildViewById(rootView, id);
      if (bottomBg == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      LinearLayout bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.iv_community;
      ImageView ivCommunity = ViewBindings.findChildViewById(rootView, id);
      if (ivCommunity == null) {
        break missingId;
      }

      id = R.id.iv_fence;
      ImageView ivFence = ViewBindings.findChildViewById(rootView, id);
      if (ivFence == null) {
        break missingId;
      }

      id = R.id.iv_health;
      ImageView ivHealth = ViewBindings.findChildViewById(rootView, id);
      if (ivHealth == null) {
        break missingId;
      }

      id = R.id.iv_location;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.iv_my;
      ImageView ivMy = ViewBindings.findChildViewById(rootView, id);
      if (ivMy == null) {
        break missingId;
      }

      id = R.id.red_point_view;
      View redPointView = ViewBindings.findChildViewById(rootView, id);
      if (redPointView == null) {
        break missingId;
      }

      id = R.id.tab_community;
      LinearLayout tabCommunity = ViewBindings.findChildViewById(rootView, id);
      if (tabCommunity == null) {
        break missingId;
      }

      id = R.id.tab_fence;
      LinearLayout tabFence = ViewBindings.findChildViewById(rootView, id);
      if (tabFence == null) {
        break missingId;
      }

      id = R.id.tab_health;
      LinearLayout tabHealth = ViewBindings.findChildViewById(rootView, id);
      if (tabHealth == null) {
        break missingId;
      }

      id = R.id.tab_location;
      RelativeLayout tabLocation = ViewBindings.findChildViewById(rootView, id);
      if (tabLocation == null) {
        break missingId;
      }

      id = R.id.tab_my;
      RelativeLayout tabMy = ViewBindings.findChildViewById(rootView, id);
      if (tabMy == null) {
        break missingId;
      }

      id = R.id.tv_community;
      TextView tvCommunity = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunity == null) {
        break missingId;
      }

      id = R.id.tv_fence;
      TextView tvFence = ViewBindings.findChildViewById(rootView, id);
      if (tvFence == null) {
        break missingId;
      }

      id = R.id.tv_health;
      TextView tvHealth = ViewBindings.findChildViewById(rootView, id);
      if (tvHealth == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_my;
      TextView tvMy = ViewBindings.findChildViewById(rootView, id);
      if (tvMy == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout throws ClassCastException if bind receives a view of
      // another type, even after every child was found.
      return new LayoutCustomBottomNavBinding((FrameLayout) rootView, bottomBg, bottomNavigation,
          ivCommunity, ivFence, ivHealth, ivLocation, ivMy, redPointView, tabCommunity, tabFence,
          tabHealth, tabLocation, tabMy, tvCommunity, tvFence, tvHealth, tvLocation, tvMy);
    }
    // Turns the numeric id into its full resource name (package:id/entry) so the exception says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
