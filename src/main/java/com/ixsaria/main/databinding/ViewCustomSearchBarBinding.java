/*
 * Binds the view_custom_search_bar layout to typed final fields. It is a ConstraintLayout with an
 * edit text, a content FrameLayout, a left image, a right text and a VerticalScrollTextView.
 * inflate builds the tree and passes it to bind, which looks up five children by id and fails on
 * the first one absent; only then does it call the private constructor.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.VerticalScrollTextView;

public final class ViewCustomSearchBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText edittext;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivLeft;

  /**
   * Refers to the same ConstraintLayout that getRoot returns; see bind.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final VerticalScrollTextView tvVerticalScroll;

  private ViewCustomSearchBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText edittext, @NonNull FrameLayout flContent,
      @NonNull ImageView ivLeft, @NonNull ConstraintLayout root, @NonNull TextView tvRight,
      @NonNull VerticalScrollTextView tvVerticalScroll) {
    this.rootView = rootView;
    this.edittext = edittext;
    this.flContent = flContent;
    this.ivLeft = ivLeft;
    this.root = root;
    this.tvRight = tvRight;
    this.tvVerticalScroll = tvVerticalScroll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when it is given, but the inflater never attaches. addView
    // does that only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.view_custom_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomSearchBarBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The id variable always holds the id of the lookup in progress, so a break leaves it naming
    // the absent view.
    missingId: {
      id = R.id.edittext;
      AppCompatEditText edittext = ViewBindings.findChildViewById(rootView, id);
      if (edittext == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      // There is no lookup for root, because it is the passed view itself, so it cannot trigger
      // the missing-view exception. The cast throws ClassCastException if the root is not a
      // ConstraintLayout, before tv_right is even checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_vertical_scroll;
      VerticalScrollTextView tvVerticalScroll = ViewBindings.findChildViewById(rootView, id);
      if (tvVerticalScroll == null) {
        break missingId;
      }

      return new ViewCustomSearchBarBinding((ConstraintLayout) rootView, edittext, flContent,
          ivLeft, root, tvRight, tvVerticalScroll);
    }
    // For a missing tv_vertical_scroll, the message would end in :id/tv_vertical_scroll, from
    // getResourceName's package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
