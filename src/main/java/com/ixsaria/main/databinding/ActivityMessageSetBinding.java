/*
 * Abstract binding for the message-settings layout, holding one final reference per view that has
 * an id. Most views come in groups of a RelativeLayout row, an ImageView icon, a TextView label
 * and a CheckBox (sos, fence, device error, device share, fan, collect, comment, follow), plus
 * header, title and bottom text views. The static inflate and bind methods all resolve to
 * R.layout.activity_message_set. They return ActivityMessageSetBindingImpl, which fills these
 * fields from its mapped view array.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

/**
 * Every field is final and marked non-null, so it is set exactly once by the constructor and
 * always points at a view of the inflated layout.
 */
public abstract class ActivityMessageSetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView bottomTv;

  /**
   * The CheckBox fields hold each row's on/off state. This class attaches no listeners, so reading
   * or reacting to them is up to the caller.
   */
  @NonNull
  public final CheckBox collectCb;

  @NonNull
  public final ImageView collectIv;

  @NonNull
  public final RelativeLayout collectRl;

  @NonNull
  public final TextView collectTv;

  @NonNull
  public final CheckBox commentCb;

  @NonNull
  public final ImageView commentIv;

  @NonNull
  public final RelativeLayout commentRl;

  @NonNull
  public final TextView commentTv;

  @NonNull
  public final CheckBox deviceErrorCb;

  @NonNull
  public final ImageView deviceErrorIv;

  @NonNull
  public final RelativeLayout deviceErrorRl;

  @NonNull
  public final TextView deviceErrorTv;

  /**
   * deviceLl is the LinearLayout wrapping the device section, while deviceTv is that section's
   * heading text.
   */
  @NonNull
  public final LinearLayout deviceLl;

  @NonNull
  public final CheckBox deviceShareCb;

  @NonNull
  public final ImageView deviceShareIv;

  @NonNull
  public final RelativeLayout deviceShareRl;

  @NonNull
  public final TextView deviceShareTv;

  @NonNull
  public final TextView deviceTv;

  @NonNull
  public final CheckBox fanCb;

  @NonNull
  public final ImageView fanIv;

  @NonNull
  public final RelativeLayout fanRl;

  @NonNull
  public final TextView fanTv;

  @NonNull
  public final CheckBox fenceCb;

  @NonNull
  public final ImageView fenceIv;

  @NonNull
  public final RelativeLayout fenceRl;

  @NonNull
  public final TextView fenceTv;

  @NonNull
  public final CheckBox followCb;

  @NonNull
  public final ImageView followIv;

  @NonNull
  public final RelativeLayout followRl;

  @NonNull
  public final TextView followTv;

  @NonNull
  public final TextView socialTv;

  @NonNull
  public final CheckBox sosCb;

  @NonNull
  public final ImageView sosIv;

  @NonNull
  public final RelativeLayout sosRl;

  @NonNull
  public final TextView sosTv;

  @NonNull
  public final RelativeLayout titleRl;

  @NonNull
  public final TextView warningTv;

  /**
   * Parameters are in alphabetical order of field name. A subclass must pass views in exactly this
   * order, because many neighbouring parameters share a type and a misordering still compiles.
   * _localFieldCount tells the base class how many observable fields it tracks.
   */
  protected ActivityMessageSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, TextView bottomTv, CheckBox collectCb, ImageView collectIv,
      RelativeLayout collectRl, TextView collectTv, CheckBox commentCb, ImageView commentIv,
      RelativeLayout commentRl, TextView commentTv, CheckBox deviceErrorCb, ImageView deviceErrorIv,
      RelativeLayout deviceErrorRl, TextView deviceErrorTv, LinearLayout deviceLl,
      CheckBox deviceShareCb, ImageView deviceShareIv, RelativeLayout deviceShareRl,
      TextView deviceShareTv, TextView deviceTv, CheckBox fanCb, ImageView fanIv,
      RelativeLayout fanRl, TextView fanTv, CheckBox fenceCb, ImageView fenceIv,
      RelativeLayout fenceRl, TextView fenceTv, CheckBox followCb, ImageView followIv,
      RelativeLayout followRl, TextView followTv, TextView socialTv, CheckBox sosCb, ImageView sosIv,
      RelativeLayout sosRl, TextView sosTv, RelativeLayout titleRl, TextView warningTv) {
    // The base constructor runs first, with the binding component, root and field count; only then
    // are the view references stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.bottomTv = bottomTv;
    this.collectCb = collectCb;
    this.collectIv = collectIv;
    this.collectRl = collectRl;
    this.collectTv = collectTv;
    this.commentCb = commentCb;
    this.commentIv = commentIv;
    this.commentRl = commentRl;
    this.commentTv = commentTv;
    this.deviceErrorCb = deviceErrorCb;
    this.deviceErrorIv = deviceErrorIv;
    this.deviceErrorRl = deviceErrorRl;
    this.deviceErrorTv = deviceErrorTv;
    this.deviceLl = deviceLl;
    this.deviceShareCb = deviceShareCb;
    this.deviceShareIv = deviceShareIv;
    this.deviceShareRl = deviceShareRl;
    this.deviceShareTv = deviceShareTv;
    this.deviceTv = deviceTv;
    this.fanCb = fanCb;
    this.fanIv = fanIv;
    this.fanRl = fanRl;
    this.fanTv = fanTv;
    this.fenceCb = fenceCb;
    this.fenceIv = fenceIv;
    this.fenceRl = fenceRl;
    this.fenceTv = fenceTv;
    this.followCb = followCb;
    this.followIv = followIv;
    this.followRl = followRl;
    this.followTv = followTv;
    this.socialTv = socialTv;
    this.sosCb = sosCb;
    this.sosIv = sosIv;
    this.sosRl = sosRl;
    this.sosTv = sosTv;
    this.titleRl = titleRl;
    this.warningTv = warningTv;
  }

  /**
   * Uses the process-wide default component from DataBindingUtil. root and attachToRoot have the
   * usual LayoutInflater meaning: root supplies layout params and attachToRoot adds the new view
   * to it.
   */
  @NonNull
  public static ActivityMessageSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated form taking an explicit component. inflateInternal inflates
   * R.layout.activity_message_set and returns the binding created for it, cast to this type.
   */
  @NonNull
  @Deprecated
  public static ActivityMessageSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMessageSetBinding>inflateInternal(inflater, R.layout.activity_message_set, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, so the caller must add the returned root view to a
   * hierarchy.
   */
  @NonNull
  public static ActivityMessageSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the deprecated four-argument inflate with a null root and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static ActivityMessageSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMessageSetBinding>inflateInternal(inflater, R.layout.activity_message_set, null, false, component);
  }

  /**
   * For a view tree already inflated from activity_message_set; uses the default component.
   */
  public static ActivityMessageSetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds the view against R.layout.activity_message_set and casts the result. The view must come
   * from that layout for the cast to hold.
   */
  @Deprecated
  public static ActivityMessageSetBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMessageSetBinding)bind(component, view, R.layout.activity_message_set);
  }
}
