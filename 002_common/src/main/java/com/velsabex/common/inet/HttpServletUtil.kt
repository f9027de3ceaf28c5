/*
 * Works out the client address of a servlet request, trusting forwarding headers only when the
 * direct peer falls in a known proxy range. The IPv6 loopback is mapped to 127.0.0.1. A peer
 * outside the default private IPv4 ranges, or outside the IPv6 list (empty by default), is
 * returned as it is. Otherwise, each header is read in the listed order, and each comma-separated
 * value is scanned from its last entry back.
 */
package com.velsabex.common.inet

import javax.servlet.http.HttpServletRequest

fun HttpServletRequest.getRealIp(
        proxies         : List<String>  = listOf(
            "127.0.0.1/32",
            "10.0.0.0/8",
            "172.16.0.0/12",
            "192.168.0.0/16"
        ),
        proxies6        : List<String>  = listOf()
): String {
    val remote: String? = when (this.remoteAddr) {
        "0:0:0:0:0:0:0:1" -> "127.0.0.1"
        else -> this.remoteAddr
    }

    // forwarding headers are only taken into account when the request comes from a known proxy
    if (!isKnownProxy(remote, proxies, proxies6)) return remote ?: "unknown"

    var ip: String? = null

    val headers = listOf(
        "X-Forwarded-For",
        "Proxy-Client-IP",
        "WL-Proxy-Client-IP",
        "HTTP_CLIENT_IP",
        "HTTP_X_FORWARDED_FOR",
        "X-Real-IP"
    )


    headers.forEach  out@{ header ->
        val headerValue = this.getHeader(header)?.toLowerCase()?.trim()

        if (headerValue == null || headerValue.isBlank() || headerValue == "unknown") return@out

        headerValue.split(",").asReversed().forEach in_@{
            val ipFromHeader = it.trim()

            ip = ipFromHeader

            // counting back from the nearest hop, the first address outside the known proxy ranges is taken as the client
            var skip = false;
            if (IPv4Util.isIP(ipFromHeader)) {
                proxies.forEach ipr@{ ipr ->
                    if (IPv4Util.isInRange(ipFromHeader, ipr)) skip = true
                };

                if (!skip) return ipFromHeader
            }

            if (IPv6Util.isValidIPv6(ipFromHeader)) {
                proxies6.forEach ipr@{ ipr ->
                    if (IPv6Util.isInRange(ipFromHeader, ipr)) skip = true
                };

                if (!skip) return ipFromHeader
            }
        }
    }

    // Reached when every header entry was a proxy address or not an IP. In that case, ip holds the
    // leftmost entry of the last header that had a value, or else remoteAddr.
    ip = ip ?: this.remoteAddr
    ip = when(ip){
        "0:0:0:0:0:0:0:1" -> "127.0.0.1"
        else -> ip
    }

    return ip ?: "unknown"
}

private fun isKnownProxy(address: String?, proxies: List<String>, proxies6: List<String>): Boolean {
    if (address == null) return false
    if (IPv4Util.isIP(address)) return proxies.any { IPv4Util.isInRange(address, it) }
    if (IPv6Util.isValidIPv6(address)) return proxies6.any { IPv6Util.isInRange(address, it) }
    return false
}
