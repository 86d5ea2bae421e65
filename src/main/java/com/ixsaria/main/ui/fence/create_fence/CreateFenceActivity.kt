/*
 * Serves as a menu for creating a map fence. On setup it tints the status bar. Once resumed, it
 * wires a back button that closes the screen and three rows, each opening a different fence editor
 * (circle, polygon, hand-drawn). It keeps no state of its own.
 */
package com.ixsaria.main.ui.fence.create_fence

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseDataBindActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivityCreateFenceBinding
import com.ixsaria.main.ui.fence.create_fence.circle.CircleFenceActivity
import com.ixsaria.main.ui.fence.create_fence.hand_drawn.HandDrawnActivity
import com.ixsaria.main.ui.fence.create_fence.polygon.PolygonActivity

/**
 * 地图围栏主页面
 */
class CreateFenceActivity : BaseDataBindActivity<ActivityCreateFenceBinding>() {
    companion object {
        /**
         * 启动方法
         * @param context
         */
        fun start(context: Context) {
            // Builds an explicit intent with no extras, so the screen needs nothing from the
            // caller but a Context.
            context.startActivity(
                Intent(
                    context,
                    CreateFenceActivity::class.java
                )
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this,resources.getColor(R.color.status_bar_color))

    }

    /**
     * Handlers are attached here rather than in initView, so they are set again each time the
     * screen returns to the foreground, including after an editor closes.
     */
    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            finish()
        }
        //添加圆形围栏区域
        mBinding.addCircleRl.onClick {
            CircleFenceActivity.start(this, null)
        }
        //添加多边形区域
        mBinding.addMoreRectangleRl.onClick {
            PolygonActivity.start(this, null)
        }
        //添加手绘围栏
        mBinding.addHandRl.onClick {
            HandDrawnActivity.start(this, null)
        }
    }

}
