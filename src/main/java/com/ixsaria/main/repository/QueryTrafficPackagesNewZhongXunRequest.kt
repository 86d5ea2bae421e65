package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.WuXingCradEntity

/**
 *  获取中讯卡流量卡最新增值包
 */
suspend fun queryTrafficPackagesNewZhongXunRequest(wuXingCradEntity: WuXingCradEntity) =
    ApiManager.api.queryTrafficPackagesNewZhongXun(wuXingCradEntity)
