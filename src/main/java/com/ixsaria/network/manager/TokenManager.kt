/*
 * Reads and writes the access and refresh tokens in MMKV; clearing stores empty strings rather
 * than removing the keys.
 */
package com.ixsaria.network.manager

import com.ixsaria.framework.manager.MMKVManager

/**
 * token 管理工具（本地存储读写）
 * */
object TokenManager {
    fun saveTokens(accessToken: String, refreshToken: String) {
        // accessToken 以 "bearer xxxx" 格式存储
        MMKVManager.saveToken("bearer $accessToken")
        MMKVManager.saveRefreshToken(refreshToken)
    }
    /**
     * The value returned already carries the bearer prefix.
     */
    fun getAccessToken(): String {
        return MMKVManager.token
    }
    fun getRefreshToken(): String {
        return MMKVManager.refreshToken
    }
    fun clearTokens() {
        MMKVManager.saveToken("")
        MMKVManager.saveRefreshToken("")
    }
}
