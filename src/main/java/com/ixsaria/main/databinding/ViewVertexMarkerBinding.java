/*
 * Binds the view_vertex_marker layout, a LinearLayout holding one TextView, so callers reach that
 * text through tvVertexNumber. inflate builds the tree and bind checks the single child before
 * constructing.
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

public final class ViewVertexMarkerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvVertexNumber;

  private ViewVertexMarkerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvVertexNumber) {
    this.rootView = rootView;
    this.tvVertexNumber = tvVertexNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVertexMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVertexMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching happens through addView, which needs parent to
    // be non-null.
    View root = inflater.inflate(R.layout.view_vertex_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVertexMarkerBinding bind(@NonNull View rootView) {
    // With one child there is no labeled block: a failed lookup throws at once, naming the id,
    // such as com.ixsaria.main:id/tv_vertex_number.
    int id = R.id.tv_vertex_number;
    TextView tvVertexNumber = ViewBindings.findChildViewById(rootView, id);
    if (tvVertexNumber == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new ViewVertexMarkerBinding((LinearLayout) rootView, tvVertexNumber);
  }
}
