/*
 * OkHttp resolver that asks HttpDnsHelper for a host's address first and falls back to the system
 * resolver when it gets nothing back.
 */
package com.ixsaria.network.dns

import android.text.TextUtils
import java.net.InetAddress
import okhttp3.Dns

/**
 * Title: HttpDns <br></br>
 * description: Http DNS域名解析功能实现 <br></br>
 */
class HttpDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        HttpDnsHelper.getIpByHost(hostname).apply {
            // An empty answer means there is no override, so normal system DNS is used.
            return if (TextUtils.isEmpty(this)) {
                Dns.SYSTEM.lookup(hostname) // 替换成自己平台的DNS服务
            } else {
                InetAddress.getAllByName(this).toList()
            }
        }
    }
}
