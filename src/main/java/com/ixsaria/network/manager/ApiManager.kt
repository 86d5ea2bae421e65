/*
 * Exposes one ApiInterface proxy, built from HttpManager on first access, then reused.
 */
package com.ixsaria.network.manager

import com.ixsaria.network.api.ApiInterface

/**
 *创建Api-ApiManager，懒加载的单例接口入口
 */
object ApiManager {

    val api: ApiInterface by lazy {
        HttpManager.create(ApiInterface::class.java)
    }

}
