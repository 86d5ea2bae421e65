/*
 * Picks the map implementation behind IMapWrapper from a single flag. When isChina is true it
 * returns an AmapWrapper built from context alone. When it is false it returns a GoogleMapWrapper
 * that also takes fragmentManager and containerId, so those two arguments matter only on that
 * branch.
 */
package com.ixsaria.main.map

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentManager

/**
 *  地图包装器工厂
 */
object MapWrapperFactory {

    /**
     * 创建地图包装器
     *
     * @param context 上下文
     * @param fragmentManager FragmentManager
     * @param containerId 容器ID
     * @param isChina 是否在中国（决定使用哪个SDK）
     * @return IMapWrapper 实现类
     */
    fun createWrapper(
        context: Context,
        fragmentManager: FragmentManager,
        containerId: Int,
        isChina: Boolean
    ): IMapWrapper {

        return if (isChina) {
            Log.d("MapWrapperFactory", "创建高德地图")
            AmapWrapper(context)
        } else {
            Log.d("MapWrapperFactory", "创建Google地图")
            GoogleMapWrapper(fragmentManager, containerId, context)
        }
    }
}
