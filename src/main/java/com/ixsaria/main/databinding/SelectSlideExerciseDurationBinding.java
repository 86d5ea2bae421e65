/*
 * Binds the exercise duration picker layout: a LinearLayout root with a title TextView, two
 * EasyPickerView pickers, two plain Views, and agree and cancel TextViews. inflate builds the tree
 * from R.layout.select_slide_exercise_duration. bind looks up the seven children in order and
 * returns a binding only when all of them exist; otherwise it throws a NullPointerException naming
 * the first missing id.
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
import com.ixsaria.main.widget.EasyPickerView;

public final class SelectSlideExerciseDurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View middleVv;

  @NonNull
  public final TextView pickTitleTv;

  /**
   * bind assigns the lookup result directly to an EasyPickerView variable. A view of another class
   * under this id therefore throws ClassCastException in bind, not a NullPointerException.
   */
  @NonNull
  public final EasyPickerView pickerView;

  /**
   * The second picker is looked up separately under id pickerView1; nothing here links the two
   * pickers.
   */
  @NonNull
  public final EasyPickerView pickerView1;

  @NonNull
  public final View topV;

  @NonNull
  public final TextView tvAgree1;

  @NonNull
  public final TextView tvCancel1;

  private SelectSlideExerciseDurationBinding(@NonNull LinearLayout rootView,
      @NonNull View middleVv, @NonNull TextView pickTitleTv, @NonNull EasyPickerView pickerView,
      @NonNull EasyPickerView pickerView1, @NonNull View topV, @NonNull TextView tvAgree1,
      @NonNull TextView tvCancel1) {
    this.rootView = rootView;
    this.middleVv = middleVv;
    this.pickTitleTv = pickTitleTv;
    this.pickerView = pickerView;
    this.pickerView1 = pickerView1;
    this.topV = topV;
    this.tvAgree1 = tvAgree1;
    this.tvCancel1 = tvCancel1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectSlideExerciseDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectSlideExerciseDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the root detached; attaching happens below only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.select_slide_exercise_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectSlideExerciseDurationBinding bind(@NonNull View rootView) {
    int id;
    // The order is middle_vv, pick_title_tv, pickerView, pickerView1, top_v, tv_agree_1,
    // tv_cancel_1, and each lookup searches only below rootView. For example, if pickerView1 were
    // absent, the three lookups before it succeed, id is R.id.pickerView1, and the message names
    // that view.
    missingId: {
      id = R.id.middle_vv;
      View middleVv = ViewBindings.findChildViewById(rootView, id);
      if (middleVv == null) {
        break missingId;
      }

      id = R.id.pick_title_tv;
      TextView pickTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (pickTitleTv == null) {
        break missingId;
      }

      id = R.id.pickerView;
      EasyPickerView pickerView = ViewBindings.findChildViewById(rootView, id);
      if (pickerView == null) {
        break missingId;
      }

      id = R.id.pickerView1;
      EasyPickerView pickerView1 = ViewBindings.findChildViewById(rootView, id);
      if (pickerView1 == null) {
        break missingId;
      }

      id = R.id.top_v;
      View topV = ViewBindings.findChildViewById(rootView, id);
      if (topV == null) {
        break missingId;
      }

      id = R.id.tv_agree_1;
      TextView tvAgree1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree1 == null) {
        break missingId;
      }

      id = R.id.tv_cancel_1;
      TextView tvCancel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel1 == null) {
        break missingId;
      }

      return new SelectSlideExerciseDurationBinding((LinearLayout) rootView, middleVv, pickTitleTv,
          pickerView, pickerView1, topV, tvAgree1, tvCancel1);
    }
    // Only the break paths reach this line, so id always holds the id whose lookup just returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
