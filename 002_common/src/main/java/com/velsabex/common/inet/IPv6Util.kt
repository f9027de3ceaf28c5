package com.velsabex.common.inet

import com.velsabex.common.inetAdress.InetAddressUtil
import java.net.Inet6Address

object IPv6Util {
    fun isValidIPv6(ip: String): Boolean = InetAddressUtil.fromString(ip) is Inet6Address

    /**
     * cidr such as "fd00::/8"; an address that does not parse is out of range.
     */
    fun isInRange(ip: String, cidr: String): Boolean = InetAddressUtil.CIDR.fromString(cidr).inRange(ip)
}
