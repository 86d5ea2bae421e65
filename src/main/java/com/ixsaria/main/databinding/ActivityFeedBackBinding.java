/*
 * Gives typed, final references to the nineteen views of R.layout.activity_feed_back, plus static
 * factories that create them. The two inflate paths build a new hierarchy through
 * ViewDataBinding.inflateInternal, while the bind paths wrap a view that already exists through
 * the inherited bind(component, view, layoutId). Every path uses this same layout ID. Overloads
 * without a component supply DataBindingUtil.getDefaultComponent(), and the subclass the library
 * returns fills the fields through the protected constructor.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixsaria.main.R;

/**
 * Abstract, so instances only come from inflate or bind, which return a subclass with each view
 * already found.
 */
public abstract class ActivityFeedBackBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final RelativeLayout choseItemRl;

  @NonNull
  public final TextView feedAaa;

  @NonNull
  public final TextView feedbackTv;

  @NonNull
  public final TextView feedbackTypeTv;

  @NonNull
  public final RelativeLayout middleRl;

  @NonNull
  public final TextView mostSize;

  @NonNull
  public final ImageView oneDeleteIv;

  @NonNull
  public final ShapeableImageView oneSiv;

  @NonNull
  public final LinearLayout pictureLl;

  @NonNull
  public final TextView pictureTv;

  @NonNull
  public final EditText reasonEdt;

  @NonNull
  public final TextView submitTv;

  @NonNull
  public final TextView textCountTv;

  @NonNull
  public final ImageView threeDeleteIv;

  @NonNull
  public final ShapeableImageView threeSiv;

  @NonNull
  public final RelativeLayout titleRl;

  @NonNull
  public final ImageView twoDeleteIv;

  @NonNull
  public final ShapeableImageView twoSiv;

  /**
   * The parameter order is fixed and must match what the subclass passes.
   * ActivityFeedBackBindingImpl fills these from its bindings array, for example reasonEdt from
   * bindings[16], and passes 0 for _localFieldCount.
   */
  protected ActivityFeedBackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, RelativeLayout choseItemRl, TextView feedAaa, TextView feedbackTv,
      TextView feedbackTypeTv, RelativeLayout middleRl, TextView mostSize, ImageView oneDeleteIv,
      ShapeableImageView oneSiv, LinearLayout pictureLl, TextView pictureTv, EditText reasonEdt,
      TextView submitTv, TextView textCountTv, ImageView threeDeleteIv, ShapeableImageView threeSiv,
      RelativeLayout titleRl, ImageView twoDeleteIv, ShapeableImageView twoSiv) {
    // ViewDataBinding keeps the component and root and prepares tracking for _localFieldCount
    // observable fields before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.choseItemRl = choseItemRl;
    this.feedAaa = feedAaa;
    this.feedbackTv = feedbackTv;
    this.feedbackTypeTv = feedbackTypeTv;
    this.middleRl = middleRl;
    this.mostSize = mostSize;
    this.oneDeleteIv = oneDeleteIv;
    this.oneSiv = oneSiv;
    this.pictureLl = pictureLl;
    this.pictureTv = pictureTv;
    this.reasonEdt = reasonEdt;
    this.submitTv = submitTv;
    this.textCountTv = textCountTv;
    this.threeDeleteIv = threeDeleteIv;
    this.threeSiv = threeSiv;
    this.titleRl = titleRl;
    this.twoDeleteIv = twoDeleteIv;
    this.twoSiv = twoSiv;
  }

  /**
   * If attachToRoot is true, the inflated layout becomes a child of root. Otherwise root, which
   * may be null, only supplies layout parameters.
   */
  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument makes inflateInternal return this binding type directly.
    return ViewDataBinding.<ActivityFeedBackBinding>inflateInternal(inflater, R.layout.activity_feed_back, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller is responsible for adding the root to
   * a hierarchy.
   */
  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, matching the parentless overload above.
    return ViewDataBinding.<ActivityFeedBackBinding>inflateInternal(inflater, R.layout.activity_feed_back, null, false, component);
  }

  /**
   * Wraps an existing view. The view must be the root of an activity_feed_back hierarchy, because
   * the lookup is keyed by that layout ID.
   */
  public static ActivityFeedBackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityFeedBackBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a ViewDataBinding, so it is narrowed to this type.
    return (ActivityFeedBackBinding)bind(component, view, R.layout.activity_feed_back);
  }
}
