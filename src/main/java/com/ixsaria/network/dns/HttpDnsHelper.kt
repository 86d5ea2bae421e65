/*
 * Host-to-IP lookup for HttpDns, where an empty result means no mapping.
 */
package com.ixsaria.network.dns

class HttpDnsHelper {

    companion object {

        fun getIpByHost(host: String): String {
            return ""
        }
    }
}
