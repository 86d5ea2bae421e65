/*
 * Shows the stored user's fences on a map. initView builds the map through MapWrapperFactory and
 * requests the fence list. initData collects the view model's fencesResult flow and passes each
 * successful list to drawingFence, which draws the shapes and zooms to fit them. The map wrapper
 * is the shared state: every lifecycle callback forwards to it, and all drawing calls on it are
 * null-safe.
 */
package com.ixsaria.main.ui.fence.fence_map

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.MapsInitializer
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ActivityFenceMapBinding
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.MapWrapperFactory
import com.ixsaria.main.ui.fence.viewmodel.FenceViewModel
import com.ixsaria.network.model.FenceBean
import kotlinx.coroutines.launch

/**
 * 围栏列表主页面
 */
class FenceMapActivity : BaseMvvmActivity<ActivityFenceMapBinding, FenceViewModel>() {
    companion object {
        /**
         * 启动方法
         * @param context
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    FenceMapActivity::class.java
                )
            )
        }
    }

    private var mapType = 0
    private var mapWrapper: IMapWrapper? = null
    private val mapContainer: FrameLayout by lazy {
        findViewById(R.id.map_container)
    }
    /**
     * True only when the stored service area equals "cn"; it decides the privacy setup and which
     * wrapper the factory builds.
     */
    private var isChina = true

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(com.ixsaria.framework.R.color.status_bar_color))
        //初始化地图
        initMap(savedInstanceState)
        mViewModel.getFenceList(MMKVManager.userId)

    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            // Collects while lifecycleScope is active. Null emissions are skipped, and an Error is
            // only logged, leaving the map as it was.
            mViewModel.fencesResult.collect {
                it?.let {
                    when (it) {
                        is com.ixsaria.network.model.Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            drawingFence(it.data)
                        }

                        is com.ixsaria.network.model.Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }

                }
            }
        }
    }

    /**
     * Gathers every point drawn in one drawingFence pass so the camera can frame them all. It is
     * cleared at the start of each pass.
     */
    private var pointList = mutableListOf<com.ixsaria.main.map.LatLng>()
    /**
     * Does nothing when data is null. Type "1" is drawn as a circle around the first point, "2" as
     * a polygon, and any other type through createPolygonFromPoints. No shapes are removed here;
     * new ones are only added.
     */
    fun drawingFence(data: List<FenceBean>?) {
        data?.let {
            pointList.clear()
            it.forEach {

                when (it.fenceType) {
                    "1" -> {
                        val color = if (it.fenceAlertType == "2") {//进入告警
                            0xFFF16886.toInt()//进入颜色
                        } else {
                            0xFFB7D16F.toInt()//出围栏
                        }
                        val latLng = com.ixsaria.main.map.LatLng(
                            it.fencePointData!![0].latitude,
                            it.fencePointData!![0].longitude
                        )
                        // The fill is the stroke colour with its alpha byte replaced: 0xFFF16886
                        // and 0x50FFFFFF gives 0x50F16886. Only the centre goes into pointList, so
                        // the zoom frames circle centres, not their radius.
                        mapWrapper?.addFixedCircleFence(
                            latLng,
                            it.fenceRadius!!,
                            color,
                            color and 0x50FFFFFF,
                            11.0f,
                            2.0f,
                            null
                        )
                        pointList.add(latLng)
                    }

                    "2" -> {//多边形
                        val color = if (it.fenceAlertType == "2") {//进入告警
                            0xFFF16886.toInt()//进入颜色
                        } else {
                            0xFFB7D16F.toInt()//出围栏
                        }
                        // A null fencePointData yields a null list, so nothing is drawn and no
                        // points are added for that fence.
                        val list = it.fencePointData?.map {
                            com.ixsaria.main.map.LatLng(it.latitude, it.longitude)
                        }
                        pointList.addAll(list ?: listOf())
                        list?.let {
                            mapWrapper?.createPolygon(it, color, color and 0x50FFFFFF, 12f)
                        }
                    }

                    else -> {

                            val color = if (it.fenceAlertType == "2") {
                                0xFFF16886.toInt()//进入颜色
                            } else {
                                0xFFB7D16F.toInt()//出围栏
                            }
                            val list = it.fencePointData?.map {
                                com.ixsaria.main.map.LatLng(it.latitude, it.longitude)
                            }
                            pointList.addAll(list ?: listOf())
                            list?.let {
                                mapWrapper?.createPolygonFromPoints(
                                    it, color, color and 0x50FFFFFF, 12f
                                )
                            }

                    }

                }
            }

            // Runs once after all fences are added, with circle centres and polygon vertices
            // together.
            mapWrapper?.zoomToPoints(pointList)
        }
    }

    private fun initMap(savedInstanceState: Bundle?) {
        //先去得到服务器拉下来的数据
        val serviceArea = MMKVManager.serviceArea
        isChina = "cn" == serviceArea
        //同意隐私政策
        if (isChina) {
            MapsInitializer.updatePrivacyShow(this, true, true)
            MapsInitializer.updatePrivacyAgree(this, true)
        }
        isChina = "cn" == serviceArea
        //加载地图
        mapWrapper?.apply {
            onDestroy()
            mapContainer.removeAllViews()
        }
        mapWrapper = MapWrapperFactory.createWrapper(
            this, supportFragmentManager, R.id.map_container, isChina
        )
        mapWrapper?.onCreate(savedInstanceState)
        mapWrapper?.getView()?.let {
            // -1 is MATCH_PARENT, so the map view fills the container both ways.
            mapContainer.addView(it, FrameLayout.LayoutParams(-1, -1))
        }
        mapType = if (isChina) 4 else 1
        mapWrapper?.setMapType(mapType)
        mapWrapper?.showMyLocation(true)
    }

    override fun onResume() {
        super.onResume()
        mapWrapper?.onResume()
        mBinding.backIv.onClick {
            finish()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapWrapper?.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapWrapper?.onSaveInstanceState(outState)
    }

    /**
     * The wrapper is paused before super.onPause, while the other callbacks forward to it after
     * calling super.
     */
    override fun onPause() {
        mapWrapper?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapWrapper?.onDestroy()
    }
}
