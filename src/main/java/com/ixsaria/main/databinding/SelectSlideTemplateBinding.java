/*
 * Gives typed access to the views of the select_slide_template layout: a title text, four
 * EasyPickerView wheels, and agree and cancel texts under a LinearLayout root. Either inflate
 * overload builds the tree and passes it to bind. bind is the only way to get an instance, since
 * the constructor is private. It checks every child before constructing, so a returned binding
 * never holds a null field.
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

public final class SelectSlideTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pickTitleTv;

  @NonNull
  public final EasyPickerView pickerView;

  @NonNull
  public final EasyPickerView pickerView1;

  @NonNull
  public final EasyPickerView pickerView2;

  @NonNull
  public final EasyPickerView pickerView3;

  @NonNull
  public final TextView tvAgree1;

  @NonNull
  public final TextView tvCancel1;

  private SelectSlideTemplateBinding(@NonNull LinearLayout rootView, @NonNull TextView pickTitleTv,
      @NonNull EasyPickerView pickerView, @NonNull EasyPickerView pickerView1,
      @NonNull EasyPickerView pickerView2, @NonNull EasyPickerView pickerView3,
      @NonNull TextView tvAgree1, @NonNull TextView tvCancel1) {
    this.rootView = rootView;
    this.pickTitleTv = pickTitleTv;
    this.pickerView = pickerView;
    this.pickerView1 = pickerView1;
    this.pickerView2 = pickerView2;
    this.pickerView3 = pickerView3;
    this.tvAgree1 = tvAgree1;
    this.tvCancel1 = tvCancel1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectSlideTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not applied, and the caller
    // has to add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectSlideTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so layout params are built for it, and the addView below does the
    // attaching. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.select_slide_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectSlideTemplateBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each step writes id before its lookup, so the exit path always names the view that failed;
    // if pickerView2 and tv_cancel_1 were both absent, only pickerView2 would be reported.
    missingId: {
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

      id = R.id.pickerView2;
      EasyPickerView pickerView2 = ViewBindings.findChildViewById(rootView, id);
      if (pickerView2 == null) {
        break missingId;
      }

      id = R.id.pickerView3;
      EasyPickerView pickerView3 = ViewBindings.findChildViewById(rootView, id);
      if (pickerView3 == null) {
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

      // The cast expects a LinearLayout root; another root type throws ClassCastException even
      // when all children were found.
      return new SelectSlideTemplateBinding((LinearLayout) rootView, pickTitleTv, pickerView,
          pickerView1, pickerView2, pickerView3, tvAgree1, tvCancel1);
    }
    // getResourceName gives the package:type/entry form, for example
    // com.ixsaria.main:id/pick_title_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
