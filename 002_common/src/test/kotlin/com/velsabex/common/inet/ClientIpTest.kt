/*
 * Compares two ways of finding the client address. This package's getRealIp trusts forwarding
 * headers only when the peer is a known proxy, here loopback or a private range. The getRealIp
 * from util picks the nearest forwarded address outside the proxy ranges. The subnet, CIDR and
 * IPv4-number helpers are covered too.
 */
package com.velsabex.common.inet

import com.velsabex.common.inetAdress.InetAddressUtil
import com.velsabex.common.util.getRealIp as getRealIpByCidr
import java.net.InetAddress
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.mock.web.MockHttpServletRequest

class ClientIpTest {
    private fun request(remote: String, vararg headers: Pair<String, String>) = MockHttpServletRequest().apply {
        remoteAddr = remote
        headers.forEach { (name, value) -> addHeader(name, value) }
    }

    @Test
    fun `finds the client behind known proxies only`() {
        // A public peer is not a proxy, so its forwarded header is ignored.
        assertEquals("203.0.113.5", request("203.0.113.5", "X-Forwarded-For" to "198.51.100.1").getRealIp())
        assertEquals("203.0.113.7", request("192.168.1.10", "X-Forwarded-For" to "203.0.113.7").getRealIp())
        assertEquals("198.51.100.2", request("127.0.0.1", "X-Forwarded-For" to "203.0.113.9, 198.51.100.2, 192.168.0.3").getRealIp())
        assertEquals("203.0.113.11", request("172.16.0.1", "X-Forwarded-For" to "unknown", "X-Real-IP" to "203.0.113.11").getRealIp())
        // When every forwarded entry is a proxy, that entry is returned rather than the peer.
        assertEquals("192.168.0.3", request("127.0.0.1", "X-Forwarded-For" to "192.168.0.3").getRealIp())
        // The IPv6 loopback peer is reported as 127.0.0.1.
        assertEquals("127.0.0.1", request("0:0:0:0:0:0:0:1").getRealIp())
        assertEquals("2001:db8::5", request("fd00::1", "X-Forwarded-For" to "2001:db8::5").getRealIp(proxies6 = listOf("fd00::/8")))
        // Without fd00::/8 in proxies6 the peer is not trusted, so the peer itself is returned.
        assertEquals("fd00::1", request("fd00::1", "X-Forwarded-For" to "2001:db8::5").getRealIp())
    }

    @Test
    fun `takes the nearest forwarded address outside the proxy ranges, from known proxies only`() {
        assertEquals("203.0.113.5", request("203.0.113.5", "X-Forwarded-For" to "198.51.100.1").getRealIpByCidr())
        assertEquals("203.0.113.9", request("10.0.0.2", "X-Forwarded-For" to "198.51.100.1, 192.168.0.3, 203.0.113.9").getRealIpByCidr())
        assertEquals("10.0.0.1", request("10.0.0.2", "X-Forwarded-For" to "10.0.0.1").getRealIpByCidr())
        assertEquals("203.0.113.11", request("10.0.0.2", "Proxy-Client-IP" to "unknown", "X-Real-IP" to "203.0.113.11").getRealIpByCidr())
        assertEquals("127.0.0.1", request("0:0:0:0:0:0:0:1").getRealIpByCidr())
    }

    @Test
    fun `matches subnets and converts IPv4 addresses`() {
        val address = InetAddress.getByName("192.168.1.7").address
        assertTrue(InetAddressUtil.sameSubnet(address, InetAddress.getByName("192.168.1.200").address, 24))
        assertFalse(InetAddressUtil.sameSubnet(address, InetAddress.getByName("192.168.2.7").address, 24))
        // Addresses of different lengths, 4 and 16 bytes, do not share a subnet.
        assertFalse(InetAddressUtil.sameSubnet(address, InetAddress.getByName("::1").address, 24))
        // 192 * 2^24 + 168 * 2^16 + 1 * 2^8 + 1 = 3232235777.
        assertEquals(3232235777L, InetAddressUtil.ipv4toLong("192.168.1.1"))
        assertEquals(3232235777L, InetAddressUtil.ipv4toLong(InetAddress.getByName("192.168.1.1").address))
        assertEquals("192.168.1.1", InetAddressUtil.long2ipv4(3232235777L))
        // A /32 prefix covers the first two groups, 2001:db8, so 2001:db9 falls outside.
        assertTrue(InetAddressUtil.CIDR.fromString("2001:db8::/32").inRange("2001:db8:0:1::9"))
        assertFalse(InetAddressUtil.CIDR.fromString("2001:db8::/32").inRange("2001:db9::1"))
        assertFalse(InetAddressUtil.CIDR.fromString("10.0.0.0/8").inRange("not an ip"))
        assertTrue(IPv4Util.isInRange("172.20.1.1", "172.16.0.0/12"))
        assertFalse(IPv6Util.isValidIPv6("10.0.0.1"))
    }
}
