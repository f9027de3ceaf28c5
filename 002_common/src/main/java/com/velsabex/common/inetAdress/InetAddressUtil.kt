/*
 * Tests whether IP addresses share a subnet and converts IPv4 addresses between bytes, 32-bit
 * numbers held in a Long, and dotted strings. String input is parsed by fromString and CIDR builds
 * on it. Both subnet checks end in sameSubnet, which compares IPv4 addresses as numbers and IPv6
 * addresses byte by byte through mask.
 */
package com.velsabex.common.inetAdress

import com.google.common.net.InetAddresses
import java.net.Inet4Address
import java.net.InetAddress
import kotlin.experimental.and

object InetAddressUtil {
    /**
     * Addresses of different lengths, such as IPv4 against IPv6, are never in the same subnet, and
     * any length other than 4 or 16 also gives false.
     */
    fun sameSubnet(address: ByteArray,otherAddress:ByteArray,maskLength:Int): Boolean {
        if(address.size != otherAddress.size){
            return false
        }
        if(address.size == 4){
            val ipAddr = ipv4toLong(address)
            val otherIpAddr = ipv4toLong(otherAddress)
            // Shifting all ones left keeps the top maskLength of the 32 low bits set, so 24 gives
            // ...FFFFFF00. Bits above 32 are zero in both values anyway.
            val mask = -0x1L shl (32-maskLength)
            return (ipAddr and mask) == (otherIpAddr and mask)
        }else if(address.size == 16){
            val maskArray = mask(maskLength,address.size)
            for (index in address.indices) {
                val addrByte = address[index]
                val otherAddrByte = otherAddress[index]
                val maskByte = maskArray[index]
                if( (addrByte and maskByte ) != (otherAddrByte and maskByte )){
                    return false
                }
            }
            return true
        }
        return false
    }

    // Builds a mask of `size` bytes whose first `length` bits are set
    fun mask(length:Int,size:Int):ByteArray{
        return ByteArray(size){
            // For length 20 and size 16 this gives FF FF F0 and then zeros. A prefix that ends on
            // a byte boundary reaches else with a shift of 8, which gives 0.
            when {
                length >= (it + 1) * 8 -> {
                    -0x1
                }
                length < it * 8 -> {
                    0x0
                }
                else -> {
                    ((-0x1 shl (8 - length % 8)).toByte())
                }
            }
        }
    }


    fun ipv4toLong(address:Inet4Address):Long{
        return ipv4toLong(address.address)
    }

    fun ipv4toLong(address:ByteArray):Long{
        if(address.size !=4){
            throw IllegalArgumentException("invalid ipv4 address")
        }
        var result = 0L
        address.forEach {
            result = (result shl 8) + (it.toInt() and 0xff)
        }
        return result
    }

    fun ipv4toLong(ip:String):Long{
        var result = 0L;
        // Each dot-separated part is read as a decimal int and shifted in as the next octet.
        ip.split('.').dropLastWhile { it.isEmpty() }.forEach {
            result = (result shl 8) + it.toInt()
        }
        return result;
    }

    fun long2ipv4(ip:Long): String {
        val ipArray = IntArray(4)

        // Only the low 32 bits are used, highest byte first, which undoes ipv4toLong.
        ipArray[0] = ((ip.and(0xFF000000)).shr(24)).toInt()
        ipArray[1] = ((ip.and(0x00FF0000)).shr(16)).toInt()
        ipArray[2] = ((ip.and(0x0000FF00)).shr(8)).toInt()
        ipArray[3] = (ip.and(0x000000FF)).toInt()

        val ipStr = ipArray[0].toString() + "." + ipArray[1] + "." + ipArray[2] + "." + ipArray[3]

        return ipStr
    }

    class CIDR(val address:ByteArray,val maskLength:Int){
        companion object {
            fun fromString(cidr:String):CIDR{
                val parts = cidr.split('/')
                val address = InetAddressUtil.fromString(parts[0])
                if(address?.address == null){
                    throw IllegalArgumentException("wrong IP address string:${parts[0]}")
                }
                return CIDR(address.address!!,parts[1].toInt())
            }
        }
        fun inRange(otherAddress:ByteArray):Boolean{
            return sameSubnet(address,otherAddress,maskLength)
        }
        fun inRange(ipString:String):Boolean{
            val inetAddress = InetAddressUtil.fromString(ipString) ?: return false
            return this.inRange(inetAddress.address)
        }
    }

    fun fromString(ipString: String):InetAddress?{
        try {
            // Guava accepts only IP literals and does no DNS lookup, so anything else throws here
            // and the method returns null.
            return InetAddresses.forString(ipString);
        } catch (e: IllegalArgumentException) {
            // not a valid IP literal
        }
        return null
    }
}
