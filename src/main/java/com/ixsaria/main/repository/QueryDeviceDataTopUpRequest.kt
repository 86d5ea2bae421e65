package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.WuXingCardChargeEntity

/**
 *  查询卡增值服务列表
 */
suspend fun queryDeviceDataTopUpRequest(
    wuXingCardChargeEntity: WuXingCardChargeEntity
) =
    ApiManager.api.queryDeviceDataTopUp(wuXingCardChargeEntity)
