/*
 * Hash helpers: a String is encoded in a charset, UTF-8 by default, and passed through a fresh
 * MessageDigest for the named algorithm; hex renders the result in uppercase.
 */
package com.velsabex.common.util

import java.nio.charset.Charset
import java.security.MessageDigest

fun String.digest(type: String,
                  charset: Charset = Charsets.UTF_8): ByteArray = toByteArray(charset).digest(type)

fun ByteArray.digest(type: String): ByteArray = MessageDigest.getInstance(type).digest(this)

fun ByteArray.hex(): String {
    val hexChars = "0123456789ABCDEF"

    val result = StringBuilder(size * 2)

    forEach {
        val i = it.toInt()
        // Masking with 0x0f after shr clears sign-extended bits, so byte -1 becomes int -1 and
        // yields FF.
        result.append(hexChars[i shr 4 and 0x0f])
        result.append(hexChars[i and 0x0f])
    }

    return result.toString()
}

fun ByteArray.sha512() = digest("SHA-512")

fun ByteArray.sha256() = digest("SHA-256")

fun ByteArray.sha1() = digest("SHA-1")

fun ByteArray.md5() = digest("MD5")

fun String.sha512() = digest("SHA-512")

fun String.sha256() = digest("SHA-256")

fun String.sha1() = digest("SHA-1")

fun String.md5() = digest("MD5")

/**
 * Returns at most length characters; a zero or negative limit gives an empty result.
 */
fun String.within(length: Int) = when {
    this.length <= length -> this
    length > 0 -> substring(0, length)
    else -> ""
}
