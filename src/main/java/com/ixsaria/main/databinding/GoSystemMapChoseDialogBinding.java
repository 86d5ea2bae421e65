/*
 * Plain view binding for the go_system_map_chose_dialog layout, a LinearLayout root holding three
 * TextViews. Every inflate path ends in bind, which looks up each child by id in a fixed order and
 * fails on the first one absent. A built instance therefore never holds a null field.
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

public final class GoSystemMapChoseDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView baiduTv;

  @NonNull
  public final TextView gaodeTv;

  @NonNull
  public final TextView tengxunTv;

  private GoSystemMapChoseDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView baiduTv, @NonNull TextView gaodeTv, @NonNull TextView tengxunTv) {
    this.rootView = rootView;
    this.baiduTv = baiduTv;
    this.gaodeTv = gaodeTv;
    this.tengxunTv = tengxunTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoSystemMapChoseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoSystemMapChoseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so the returned view is the layout root rather than the
    // parent. Attaching is then done by hand, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.go_system_map_chose_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoSystemMapChoseDialogBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one reported in the exception.
    int id;
    missingId: {
      // Lookups run baidu_tv, gaode_tv, then tengxun_tv. If both gaode_tv and tengxun_tv are
      // missing, only gaode_tv is reported, because the block is left at the first miss.
      id = R.id.baidu_tv;
      TextView baiduTv = ViewBindings.findChildViewById(rootView, id);
      if (baiduTv == null) {
        break missingId;
      }

      id = R.id.gaode_tv;
      TextView gaodeTv = ViewBindings.findChildViewById(rootView, id);
      if (gaodeTv == null) {
        break missingId;
      }

      id = R.id.tengxun_tv;
      TextView tengxunTv = ViewBindings.findChildViewById(rootView, id);
      if (tengxunTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException instead of
      // the missing-view error.
      return new GoSystemMapChoseDialogBinding((LinearLayout) rootView, baiduTv, gaodeTv,
          tengxunTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
