/*
 * Drives the main map screen's animated controls: a center location button that rises or sinks
 * with a combined scale, lift and shadow animation, a hidden panel whose height grows or shrinks,
 * a vertical swipe on the map top that opens or closes that panel, and looping rotation, frame and
 * GIF indicators. Raise/lower and expand/collapse share one isAnimating flag, so only one of these
 * animations runs at a time, and a request made meanwhile is dropped rather than queued. A swipe
 * reaches the panel only after the touch listener confirms a current device, its loaded info, that
 * the signed-in user owns it, and that it is online or powered on. The GIF controllers are created
 * on demand by the find-pet start call, while initAnimators and initLogAdapter must run before
 * their lateinit fields are read.
 */
package com.ixsaria.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.adapter.LogAdapter
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.TimeMarkerManager
import com.ixsaria.main.utils.ClickController
import com.ixsaria.main.utils.FrameAnimationHelper
import com.ixsaria.main.utils.GifAnimationController
import com.ixsaria.main.utils.RotationAnimator
import com.ixsaria.main.utils.loadGif

class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>(){

    /**
     * Duration in milliseconds shared by all four button and panel animations.
     */
    private val ANIMATION_DURATION = 400L
    private lateinit var rotationAnimator: RotationAnimator
    private lateinit var updateDeviceLocationRotationAnimator: RotationAnimator
    private lateinit var frameAnimation: FrameAnimationHelper
    /**
     * Flips at the start of an animation, not at its end, so a second tap during the animation is
     * rejected by the isAnimating check instead.
     */
    private var isCenterSelected = false
    private var isAnimating = false
    /**
     * Height in pixels that expandHiddenLayout animates the panel to; the expand animation
     * releases isAnimating only when the animated value equals it exactly.
     */
    private var hiddenLayoutHeightPx = 0
    private var userId: String? = null
    /**
     * Holds the most recently started button AnimatorSet; the panel height animators are never
     * stored here.
     */
    private var currentAnimator: Animator? = null
    private var originalElevation = 0f
    /**
     * Shadow elevation in pixels, the unit View.elevation takes, that the button reaches when
     * raised.
     */
    private val raisedElevation = 16f
    private lateinit var logAdapter: LogAdapter
    private var lightGifController: GifAnimationController? = null
    private var findPetGifController: GifAnimationController? = null
    private lateinit var clickController: ClickController
    private var currentDeviceId: String? = null
    private var timeMarkerManager: TimeMarkerManager? = null
    private var bleFrameAnimation: FrameAnimationHelper? = null
    private var frameAnimatorOpenVideo: FrameAnimationHelper? = null
    private var mapWrapper: IMapWrapper? = null
    private lateinit var viewModel: DevicesViewModel
    /**
     * Shows the pager and label at once, before the motion, then over 400 ms grows the button to
     * 1.1x, lifts it 48 px and raises its shadow together. Resetting the four properties first
     * makes the animation start from the rest state even if an earlier run left them elsewhere.
     */
    private fun raiseCenterButton() {
        if (isCenterSelected || isAnimating) return

        isAnimating = true
        isCenterSelected = true
        mBinding.viewPager.visibility = View.VISIBLE
        locationText.visibility = View.VISIBLE
        locationContainer.setImageResource(R.mipmap.location_icon_s)
        // 重置图标状态
        locationContainer.scaleX = 1f
        locationContainer.scaleY = 1f
        locationContainer.translationY = 0f
        locationContainer.elevation = originalElevation
        
        // 创建动画集合
        val animatorSet = AnimatorSet()
        // 放大动画
        val scaleX = ObjectAnimator.ofFloat(locationContainer, "scaleX", 1f, 1.1f)
        val scaleY = ObjectAnimator.ofFloat(locationContainer, "scaleY", 1f, 1.1f)
        // 上移动画 (从 0f 到 -48f)
        val translationY = ObjectAnimator.ofFloat(locationContainer, "translationY", 0f, -48f)
        // 添加阴影效果
        val elevation = ObjectAnimator.ofFloat(locationContainer, "elevation", 
                                              originalElevation, raisedElevation)
        
        // 组合动画
        animatorSet.playTogether(scaleX, scaleY, translationY, elevation)
        animatorSet.duration = ANIMATION_DURATION
        animatorSet.interpolator = DecelerateInterpolator()
        
        // onAnimationEnd also runs when the set is cancelled, so re-applying the end values leaves
        // the button exactly at 1.1x and -48 px, and clearing isAnimating lets the next request
        // through.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
                locationContainer.scaleX = 1.1f
                locationContainer.scaleY = 1.1f
                locationContainer.translationY = -48f
                locationContainer.elevation = raisedElevation
            }
        })
        
        animatorSet.start()
        currentAnimator = animatorSet
    }

    /**
     * Reverses raiseCenterButton but starts from the view's current property values rather than
     * assuming 1.1x and -48 px, so the motion begins smoothly wherever the button is. The pager
     * and label hide immediately, while the unselected icon is set only when the animation ends.
     */
    private fun lowerCenterButton() {
        if (!isCenterSelected || isAnimating) return

        isAnimating = true
        isCenterSelected = false
        mBinding.viewPager.visibility = View.GONE
        locationText.visibility = View.GONE

        // 获取当前状态
        val currentScaleX = locationContainer.scaleX
        val currentScaleY = locationContainer.scaleY
        val currentTranslationY = locationContainer.translationY
        val currentElevation = locationContainer.elevation
        
        // 创建动画集合
        val animatorSet = AnimatorSet()
        // 缩小动画，从当前放大状态还原到原始大小
        val scaleX = ObjectAnimator.ofFloat(locationContainer, "scaleX", currentScaleX, 1f)
        val scaleY = ObjectAnimator.ofFloat(locationContainer, "scaleY", currentScaleY, 1f)
        // 下移动画，从当前上移位置还原到原始位置
        val translationY = ObjectAnimator.ofFloat(locationContainer, "translationY", currentTranslationY, 0f)
        // 移除阴影效果
        val elevation = ObjectAnimator.ofFloat(locationContainer, "elevation", 
                                              currentElevation, originalElevation)
        
        // 组合动画
        animatorSet.playTogether(scaleX, scaleY, translationY, elevation)
        animatorSet.duration = ANIMATION_DURATION
        animatorSet.interpolator = DecelerateInterpolator()
        
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
                // 确保所有属性值完全重置为初始状态
                locationContainer.scaleX = 1f
                locationContainer.scaleY = 1f
                locationContainer.translationY = 0f
                locationContainer.elevation = originalElevation
                
                // 切换回未选中的位置图标
                locationContainer.setImageResource(R.mipmap.location_icon_n)
            }
        })
        
        animatorSet.start()
        currentAnimator = animatorSet
    }

    /**
     * Shrinks the panel from its measured height to 0 by rewriting layoutParams.height on every
     * frame, which requests a new layout each time. If the panel is already 0 high nothing happens
     * and isAnimating stays clear.
     */
    private fun collapseHiddenLayout() {
        if (isAnimating) return
        if (mBinding.hidLl.height != 0){
            isAnimating = true
            
            // 创建高度动画
            val animator = ValueAnimator.ofInt(mBinding.hidLl.height, 0)
            animator.duration = ANIMATION_DURATION
            animator.interpolator = DecelerateInterpolator()
            animator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                // 更新高度
                val layoutParams = mBinding.hidLl.layoutParams
                layoutParams.height = value
                mBinding.hidLl.layoutParams = layoutParams
                
                // 在动画结束时更新状态
                if (value == 0) {
                    isAnimating = false
                    // GONE is applied only after the height reaches 0 so the shrinking is visible.
                    mBinding.hidLl.visibility = View.GONE
                }
            }
            animator.start()
        }
    }

    /**
     * The panel is made visible before its height grows, otherwise the growth could not be seen.
     * Example: from height 0 to a target of 300, frames run 0 up to 300 and the frame with 300
     * clears isAnimating.
     */
    private fun expandHiddenLayout() {
        if (isAnimating) return
        if (mBinding.hidLl.height != hiddenLayoutHeightPx){
            isAnimating = true
            mBinding.hidLl.visibility = View.VISIBLE
            
            // 创建高度动画
            val animator = ValueAnimator.ofInt(mBinding.hidLl.height, hiddenLayoutHeightPx)
            animator.duration = ANIMATION_DURATION
            animator.interpolator = DecelerateInterpolator()
            animator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                // 更新高度
                val layoutParams = mBinding.hidLl.layoutParams
                layoutParams.height = value
                mBinding.hidLl.layoutParams = layoutParams
                
                // 在动画结束时更新状态
                if (value == hiddenLayoutHeightPx) {
                    isAnimating = false
                }
            }
            animator.start()
        }
    }

    private fun setupTopGestureDetector() {
        val gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            // Called repeatedly during one drag; after the first call starts a panel animation,
            // later calls are dropped by the isAnimating guard.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // 检查触摸点是否在 viewPager 的范围内
                val viewPager = mBinding.viewPager
                // getLocationOnScreen gives screen coordinates, matching rawX and rawY of the
                // event, so the hit test works whatever view received the touch.
                val viewPagerLocation = IntArray(2)
                viewPager.getLocationOnScreen(viewPagerLocation)
                
                val touchX = e2.rawX
                val touchY = e2.rawY
                
                // 如果触摸点在 viewPager 范围内且是水平滑动，则不处理手势
                if (touchX >= viewPagerLocation[0] && 
                    touchX <= viewPagerLocation[0] + viewPager.width &&
                    touchY >= viewPagerLocation[1] && 
                    touchY <= viewPagerLocation[1] + viewPager.height &&
                    Math.abs(distanceX) > Math.abs(distanceY)) {  // 水平滑动时不处理手势
                    // Returning false only skips this scroll step; the touch listener below still
                    // consumes the event.
                    return false
                }
                
                // 处理上下滑手势
                val verticalScroll = (e1?.y ?: 0f) - e2.y
                if (verticalScroll > 30) {
                    // 向上滑动，收起隐藏布局
                    collapseHiddenLayout()
                } else if (verticalScroll < -30) {
                    // 向下滑动，展开隐藏布局
                    expandHiddenLayout()
                }
                return true
            }
            
            // Returning true from onDown is required, otherwise the detector ignores the rest of
            // the gesture and onScroll never fires.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }
        })
        // 将 gestureDetector 绑定到 mapTop 的触摸事件
        mBinding.mapTop.setOnTouchListener { v, event ->
            // 获取当前设备ID和设备信息
            val deviceId = currentDeviceId
            if (deviceId.isNullOrEmpty()) {
                Log.w(TAG, "setupTopGestureDetector: currentDeviceId is null or empty")
                return@setOnTouchListener true
            }
            
            // 获取设备信息
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value
            if (deviceInfo == null) {
                return@setOnTouchListener true
            }
            
            // 获取当前用户ID和设备持有者ID
            val currentUserId = MMKVManager.getUserId()
            val ownerUserId = deviceInfo.ownerUserId
            
            if (currentUserId.isNullOrEmpty() || ownerUserId.isNullOrEmpty()) {
                Log.w(TAG, "setupTopGestureDetector: userId or ownerUserId is null")
                return@setOnTouchListener true
            }
            
            // 检查当前用户是否为设备持有者
            if (currentUserId != ownerUserId) {
                Log.d(TAG, "setupTopGestureDetector: user is not device owner")
                return@setOnTouchListener true
            }
            
            // 检查设备状态，非XM设备需要在线，XM设备需要开机
            val productId = deviceInfo.productId ?: ""
            val deviceStatus = deviceInfo.deviceStatus ?: "0"
            val deviceOffTrue = deviceInfo.deviceOffTrue ?: "0"
            
            // 非XM设备离线（deviceStatus为0）时不执行手势
            if ("0" == deviceStatus && productId != "pid_gps_xm") {
                Log.d(TAG, "setupTopGestureDetector: non-XM device is offline")
                return@setOnTouchListener true
            }
            
            // XM设备关机（deviceOffTrue为1）时不执行手势
            if ("1" == deviceOffTrue && productId == "pid_gps_xm") {
                Log.d(TAG, "setupTopGestureDetector: XM device is powered off")
                return@setOnTouchListener true
            }
            
            // 所有条件都满足，执行手势检测
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    /**
     * Builds the looping indicators without starting any: the two rotations turn once every 3 s
     * and 2 s, and each frame helper alternates two images every 300 ms.
     */
    private fun initAnimators() {
        rotationAnimator = RotationAnimator(mBinding.liveIv).apply {
            duration = 3000L
            repeatCount = ValueAnimator.INFINITE
        }

        updateDeviceLocationRotationAnimator = RotationAnimator(mBinding.refreshLocationIv).apply {
            duration = 2000L
            repeatCount = ValueAnimator.INFINITE
        }

        frameAnimation = FrameAnimationHelper(mBinding.liveAnimIv).apply {
            loop = true
            frameDuration = 300
            loadFrames(R.mipmap.location_1_icon, R.mipmap.location_2_icon)
        }

        bleFrameAnimation = FrameAnimationHelper(mBinding.xmBluetoothIv).apply {
            loop = true
            frameDuration = 300
            loadFrames(R.mipmap.bluetooth_status_2_1, R.mipmap.bluetooth_status_2)
        }

        frameAnimatorOpenVideo = FrameAnimationHelper(mBinding.ltDjIv).apply {
            loop = true
            frameDuration = 300
            loadFrames(R.mipmap.lt_dj_icon, R.mipmap.lt_dj_icon_1)
        }
    }

    /**
     * Both controllers load the same raw GIF, loop it forever and start hidden.
     */
    private fun initFindPetAndLightLoadGif() {
        findPetGifController = loadGif(mBinding.loadingIv, R.raw.loading).apply {
            setRepeatCount(-1) // 无限循环
            hide()
        }
        lightGifController = loadGif(mBinding.loadingLightIv, R.raw.loading).apply {
            setRepeatCount(-1) // 无限循环
            hide()
        }
    }

    /**
     * A TimeMarkerManager is created only if mapWrapper is already set; otherwise
     * timeMarkerManager stays null.
     */
    private fun initTimeMarkerManager() {
        mapWrapper?.let {
            timeMarkerManager = TimeMarkerManager(this, it)
        }
    }

    private fun initLogAdapter() {
        val layoutManager = LinearLayoutManager(this)
        logAdapter = LogAdapter(this)
        mBinding.logRecyclerview.layoutManager = layoutManager
        mBinding.logRecyclerview.adapter = logAdapter
        // The ClickController is built after the layout manager and adapter are attached to the
        // same RecyclerView.
        clickController = ClickController(mBinding.logRecyclerview)
    }
    /**
     * Posts to the UI thread so it can be called from any thread. If the controllers do not exist
     * yet, this creates both, the light one included; reset makes playback restart from the first
     * frame. Any exception is logged and swallowed.
     */
    fun startFindPetAnimator() {
        runOnUiThread {
            try {
                if (findPetGifController == null) {
                    initFindPetAndLightLoadGif()
                }
                findPetGifController?.apply {
                    reset()
                    show()
                    start()
                    mBinding.loadingIv.visibility = View.VISIBLE
                    mBinding.loadingIv.bringToFront()
                }
            } catch (e: Exception) {
                Log.e(TAG, "startFindPetAnimator 异常: ${e.message}")
            }
        }
    }
    /**
     * Does nothing if the find-pet controller was never created.
     */
    fun stopFindPetAnimator() {
        runOnUiThread {
            try {
                findPetGifController?.apply {
                    stop()
                    hide()
                    mBinding.loadingIv.visibility = View.GONE
                }
            } catch (e: Exception) {
                Log.e(TAG, "stopFindPetAnimator 异常: ${e.message}")
            }
        }
    }
    /**
     * Unlike the find-pet start, this never creates the controller, so it does nothing until
     * startFindPetAnimator or initFindPetAndLightLoadGif has run; it also does not bring the view
     * to the front.
     */
    fun startLightAnimator() {
        runOnUiThread {
            try {
                lightGifController?.apply {
                    reset()
                    show()
                    start()
                    mBinding.loadingLightIv.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                Log.e(TAG, "startLightAnimator 异常: ${e.message}")
            }
        }
    }
}
