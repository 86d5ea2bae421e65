/*
 * Binds the top tip layout: a LinearLayout root that also serves as topTipContainer and holds one
 * TextView, tv_tip_message. inflate builds the tree from R.layout.layout_top_tip, and bind looks
 * up that single child.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;

public final class LayoutTopTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView; both come from casting the view passed to bind.
   */
  @NonNull
  public final LinearLayout topTipContainer;

  @NonNull
  public final TextView tvTipMessage;

  private LayoutTopTipBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout topTipContainer, @NonNull TextView tvTipMessage) {
    this.rootView = rootView;
    this.topTipContainer = topTipContainer;
    this.tvTipMessage = tvTipMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTopTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTopTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_top_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTopTipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before id is set. The root is taken directly because findChildViewById
      // never returns the root itself.
      LinearLayout topTipContainer = (LinearLayout) rootView;

      id = R.id.tv_tip_message;
      TextView tvTipMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvTipMessage == null) {
        break missingId;
      }

      return new LayoutTopTipBinding((LinearLayout) rootView, topTipContainer, tvTipMessage);
    }
    // tv_tip_message is the only id ever assigned, so a failure here always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
