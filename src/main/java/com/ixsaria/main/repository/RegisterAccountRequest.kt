package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.RegisterAccountEntity

/**
 * 注册账号
 */
suspend fun registerAccountRequest(registerAccountEntity: RegisterAccountEntity) =
    ApiManager.api.registerAccount(registerAccountEntity)
