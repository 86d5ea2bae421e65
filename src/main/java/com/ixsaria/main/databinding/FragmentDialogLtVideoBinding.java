/*
 * Binds the fragment_dialog_lt_video layout by plain view lookup. inflate builds the view tree,
 * bind finds each required child by id and passes them all to the private constructor, and the
 * result holds final references for callers to read. Unlike the data binding classes beside it,
 * nothing is observed or rebound: the object is only a typed handle on views that exist once bind
 * returns. The root ConstraintLayout is exposed both by getRoot and as rootVideoCl.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.CircularLoadingView;
import com.tutk.IOTC.VideoMonitor;

/**
 * A view binding class for the layout "fragment_dialog_lt_video.xml".
 */
public final class FragmentDialogLtVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final CircularLoadingView loadingView;

  @NonNull
  public final View middleV;

  @NonNull
  public final VideoMonitor monitor;

  @NonNull
  public final CheckBox recordingCb;

  @NonNull
  public final TextView recordingTimeTv;

  @NonNull
  public final TextView recordingTimeTvT;

  @NonNull
  public final ConstraintLayout rootVideoCl;

  /**
   * Declared as an ImageView, unlike the CheckBox fields, so it has no checked state of its own.
   */
  @NonNull
  public final ImageView takePictureCb;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final TextView timeTvT;

  @NonNull
  public final TextView totalTv;

  @NonNull
  public final TextView totalTvTitle;

  @NonNull
  public final ImageView videoBackIv;

  @NonNull
  public final CardView videoCard;

  @NonNull
  public final CheckBox videoDxCb;

  @NonNull
  public final ImageView videoQxIv;

  @NonNull
  public final ImageView videoSmallIv;

  @NonNull
  public final CheckBox videoSxCb;

  @NonNull
  public final CheckBox videoXzIv;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; no field is ever
   * null.
   */
  private FragmentDialogLtVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomBar, @NonNull LinearLayout controlsLayout,
      @NonNull CircularLoadingView loadingView, @NonNull View middleV,
      @NonNull VideoMonitor monitor, @NonNull CheckBox recordingCb,
      @NonNull TextView recordingTimeTv, @NonNull TextView recordingTimeTvT,
      @NonNull ConstraintLayout rootVideoCl, @NonNull ImageView takePictureCb,
      @NonNull TextView timeTv, @NonNull TextView timeTvT, @NonNull TextView totalTv,
      @NonNull TextView totalTvTitle, @NonNull ImageView videoBackIv, @NonNull CardView videoCard,
      @NonNull CheckBox videoDxCb, @NonNull ImageView videoQxIv, @NonNull ImageView videoSmallIv,
      @NonNull CheckBox videoSxCb, @NonNull CheckBox videoXzIv) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.controlsLayout = controlsLayout;
    this.loadingView = loadingView;
    this.middleV = middleV;
    this.monitor = monitor;
    this.recordingCb = recordingCb;
    this.recordingTimeTv = recordingTimeTv;
    this.recordingTimeTvT = recordingTimeTvT;
    this.rootVideoCl = rootVideoCl;
    this.takePictureCb = takePictureCb;
    this.timeTv = timeTv;
    this.timeTvT = timeTvT;
    this.totalTv = totalTv;
    this.totalTvTitle = totalTvTitle;
    this.videoBackIv = videoBackIv;
    this.videoCard = videoCard;
    this.videoDxCb = videoDxCb;
    this.videoQxIv = videoQxIv;
    this.videoSmallIv = videoSmallIv;
    this.videoSxCb = videoSxCb;
    this.videoXzIv = videoXzIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogLtVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogLtVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because LayoutInflater would otherwise return the parent
    // instead of the inflated root. bind needs that root, so addView attaches it afterwards.
    View root = inflater.inflate(R.layout.fragment_dialog_lt_video, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogLtVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // Leaving this block early skips the return and lands on the error path. Lookups run in a
    // fixed order and stop at the first failure, so only the first absent view is reported, even
    // if several are missing. Falling through to the return means all twenty lookups found a view.
    missingId: {
      id = R.id.bottomBar;
      // findChildViewById searches below rootView and returns null when nothing matches. The
      // assignment casts to ConstraintLayout, so a view of another class under this id throws
      // ClassCastException here instead of reaching the missing-view message.
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.loading_view;
      CircularLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.middle_v;
      View middleV = ViewBindings.findChildViewById(rootView, id);
      if (middleV == null) {
        break missingId;
      }

      id = R.id.monitor;
      VideoMonitor monitor = ViewBindings.findChildViewById(rootView, id);
      if (monitor == null) {
        break missingId;
      }

      id = R.id.recording_cb;
      CheckBox recordingCb = ViewBindings.findChildViewById(rootView, id);
      if (recordingCb == null) {
        break missingId;
      }

      id = R.id.recording_time_tv;
      TextView recordingTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (recordingTimeTv == null) {
        break missingId;
      }

      id = R.id.recording_time_tv_t;
      TextView recordingTimeTvT = ViewBindings.findChildViewById(rootView, id);
      if (recordingTimeTvT == null) {
        break missingId;
      }

      // The child lookup cannot find the root itself, so the root is cast directly; a root that is
      // not a ConstraintLayout throws ClassCastException.
      ConstraintLayout rootVideoCl = (ConstraintLayout) rootView;

      id = R.id.take_picture_cb;
      ImageView takePictureCb = ViewBindings.findChildViewById(rootView, id);
      if (takePictureCb == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.time_tv_t;
      TextView timeTvT = ViewBindings.findChildViewById(rootView, id);
      if (timeTvT == null) {
        break missingId;
      }

      id = R.id.total_tv;
      TextView totalTv = ViewBindings.findChildViewById(rootView, id);
      if (totalTv == null) {
        break missingId;
      }

      id = R.id.total_tv_title;
      TextView totalTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (totalTvTitle == null) {
        break missingId;
      }

      id = R.id.video_back_iv;
      ImageView videoBackIv = ViewBindings.findChildViewById(rootView, id);
      if (videoBackIv == null) {
        break missingId;
      }

      id = R.id.video_card;
      CardView videoCard = ViewBindings.findChildViewById(rootView, id);
      if (videoCard == null) {
        break missingId;
      }

      id = R.id.video_dx_cb;
      CheckBox videoDxCb = ViewBindings.findChildViewById(rootView, id);
      if (videoDxCb == null) {
        break missingId;
      }

      id = R.id.video_qx_iv;
      ImageView videoQxIv = ViewBindings.findChildViewById(rootView, id);
      if (videoQxIv == null) {
        break missingId;
      }

      id = R.id.video_small_iv;
      ImageView videoSmallIv = ViewBindings.findChildViewById(rootView, id);
      if (videoSmallIv == null) {
        break missingId;
      }

      id = R.id.video_sx_cb;
      CheckBox videoSxCb = ViewBindings.findChildViewById(rootView, id);
      if (videoSxCb == null) {
        break missingId;
      }

      id = R.id.video_xz_iv;
      CheckBox videoXzIv = ViewBindings.findChildViewById(rootView, id);
      if (videoXzIv == null) {
        break missingId;
      }

      // rootView is cast again here, so the private root and rootVideoCl refer to the same view.
      return new FragmentDialogLtVideoBinding((ConstraintLayout) rootView, bottomBar,
          controlsLayout, loadingView, middleV, monitor, recordingCb, recordingTimeTv,
          recordingTimeTvT, rootVideoCl, takePictureCb, timeTv, timeTvT, totalTv, totalTvTitle,
          videoBackIv, videoCard, videoDxCb, videoQxIv, videoSmallIv, videoSxCb, videoXzIv);
    }
    // getResourceName turns the numeric id into its resource name for the message. For example, if
    // time_tv is absent, id still holds R.id.time_tv, so the message names that entry instead of a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Always thrown when the block is left early, so bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
