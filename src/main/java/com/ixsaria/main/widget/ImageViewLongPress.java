/*
 * Turns a touched ImageView into a hold-to-confirm control. ACTION_DOWN posts a delayed runnable
 * on the handler and starts a looping pulse, and the listener fires only if the finger stays down
 * for the full 3000 ms. The touch listener and the runnable share isLongPressed: the runnable sets
 * it and the next UP or CANCEL clears it, so each gesture starts from false.
 * setOnLongPressListener may be called before or after attachToImageView, because the runnable
 * reads the field only when it runs. Call release when the view goes away to drop pending
 * callbacks and stop the animator.
 */
package com.ixsaria.main.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixsaria.main.utils.ToastBlackUtil;

/**
 * ImageView长按事件处理类
 * 功能：实现3秒长按后触发回调，过程中图片来回缩放动画
 */
public class ImageViewLongPress {

    /**
     * Delay in milliseconds between ACTION_DOWN and the callback; the toast text also says 3
     * seconds, so the two must change together.
     */
    private static final int LONG_PRESS_DURATION = 3000; // 3秒长按时间

    private Handler handler;
    private OnLongPressListener onLongPressListener;
    /**
     * The same instance is posted and later removed, since removeCallbacks matches by reference.
     */
    private Runnable longPressRunnable;
    private boolean isLongPressed = false;
    /**
     * Only one pulse is kept; a new press cancels the old set before replacing it.
     */
    private AnimatorSet scaleAnimator;

    /**
     * 长按事件回调接口
     */
    public interface OnLongPressListener {
        void onLongPressCompleted();
    }


    public ImageViewLongPress() {
        // Handler() binds to the looper of the constructing thread, so construct this on the main
        // thread for the callback and view updates to run there.
        this.handler = new Handler();
    }

    /**
     * 为ImageView设置长按事件
     * @param imageView 目标ImageView
     */
    public void attachToImageView(ImageView imageView) {
        // Replaces any touch listener already set on the view.
        setupLongPressListener(imageView);
    }

    /**
     * 设置长按监听器
     * @param imageView 目标ImageView
     */
    private void setupLongPressListener(final ImageView imageView) {
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Set before the callback so the later UP takes the quiet branch instead of
                // showing the hint toast.
                isLongPressed = true;
                // 停止动画
                stopScaleAnimation(imageView);
                // 触发回调
                if (onLongPressListener != null) {
                    onLongPressListener.onLongPressCompleted();
                }
            }
        };

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on DOWN claims the gesture so UP or CANCEL reaches this listener;
                // other actions such as MOVE fall through to false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下时开始计时和动画
                        handler.postDelayed(longPressRunnable, LONG_PRESS_DURATION);
                        // 开始缩放动画
                        startScaleAnimation(imageView);
                        return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 抬起时取消计时和动画
                        handler.removeCallbacks(longPressRunnable);

                        // 如果长按完成（动画被停止），重置isLongPressed
                        if (isLongPressed) {
                            // The runnable already stopped the pulse; stopping again only re-sets
                            // the scale to 1.0.
                            stopScaleAnimation(imageView);
                            isLongPressed = false;
                        } else {
                            // 未完成长按，提示并停止动画
                            ToastBlackUtil.INSTANCE.show("请长按3秒结束");
                            stopScaleAnimation(imageView);
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * 开始缩放动画
     * @param imageView 目标ImageView
     */
    private void startScaleAnimation(final ImageView imageView) {
        // 如果已经有动画在运行，先停止
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            // Cancelling the old set stops its update listeners from fighting the new one over the
            // same view.
            scaleAnimator.cancel();
        }

        // 创建缩放动画：1.0 -> 1.2 -> 1.0 循环
        ValueAnimator scaleAnimatorX = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f);
        ValueAnimator scaleAnimatorY = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f);

        // 设置X轴缩放动画
        scaleAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                imageView.setScaleX(value);
            }
        });

        // 设置Y轴缩放动画
        scaleAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                imageView.setScaleY(value);
            }
        });

        // 设置动画参数
        scaleAnimatorX.setDuration(800); // 单次动画时间800ms
        scaleAnimatorY.setDuration(800);
        scaleAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimatorY.setRepeatCount(ValueAnimator.INFINITE);

        // 组合动画
        scaleAnimator = new AnimatorSet();
        // Playing both together keeps X and Y in step so the image grows evenly.
        scaleAnimator.playTogether(scaleAnimatorX, scaleAnimatorY);
        scaleAnimator.start();
    }

    /**
     * 停止缩放动画
     * @param imageView 目标ImageView
     */
    private void stopScaleAnimation(ImageView imageView) {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        // 恢复原始大小
        imageView.setScaleX(1.0f);
        imageView.setScaleY(1.0f);
    }

    /**
     * 释放资源
     */
    public void release() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including
            // longPressRunnable.
            handler.removeCallbacksAndMessages(null);
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
    }

    /**
     * 设置长按事件监听器
     * @param onLongPressListener 长按事件监听器
     */
    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }



}
