package com.velsabex.common.inet

import com.velsabex.common.inetAdress.InetAddressUtil
import java.net.Inet4Address

object IPv4Util {
    fun isIP(ip: String): Boolean = InetAddressUtil.fromString(ip) is Inet4Address

    /**
     * cidr such as "192.168.0.0/16"; an address that does not parse is out of range.
     */
    fun isInRange(ip: String, cidr: String): Boolean = InetAddressUtil.CIDR.fromString(cidr).inRange(ip)
}
