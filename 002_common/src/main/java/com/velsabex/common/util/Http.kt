package com.velsabex.common.util

import com.velsabex.common.inetAdress.InetAddressUtil
import java.net.InetAddress
import javax.servlet.http.HttpServletRequest

fun HttpServletRequest.getRealIp(proxies: List<InetAddressUtil.CIDR> = listOf(InetAddressUtil.CIDR.fromString("127.0.0.1/32"), InetAddressUtil.CIDR.fromString("10.0.0.0/8"), InetAddressUtil.CIDR.fromString("172.16.0.0/12"), InetAddressUtil.CIDR.fromString("192.168.0.0/16"))): String {
    var ip: InetAddress? = null
    // forwarding headers are only taken into account when the request comes from a known proxy
    val remote = InetAddressUtil.fromString(if (remoteAddr == "0:0:0:0:0:0:0:1") "127.0.0.1" else remoteAddr ?: "")

    if (remote != null && proxies.any { it.inRange(remote.address) }) listOf("X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "HTTP_CLIENT_IP", "HTTP_X_FORWARDED_FOR", "X-Real-IP").forEach { header ->
        val realIp = getHeader(header)?.toLowerCase()?.trim()
        if (realIp.isNullOrBlank() || ("unknown" == realIp)) return@forEach
        // counting back from the nearest hop, the first address outside the proxy ranges is the client
        for (ipStr in realIp.split(",").asReversed()) {
            val tempIp = ipStr.trim()
            ip = InetAddressUtil.fromString(tempIp)
            if (ip != null) {
                val isProxy = proxies.any { it.inRange(ip!!.address) }
                if (!isProxy) {
                    return ip!!.hostAddress ?: tempIp
                }
            }
        }
    }

    return (ip?.hostAddress ?: remoteAddr).let {
        if (it == "0:0:0:0:0:0:0:1") "127.0.0.1" else it
    } ?: "unknown"

}
