/*
 * Base64 helpers using the standard encoder; a String is first turned into bytes in the given
 * charset, UTF-8 by default.
 */
package com.velsabex.common.util

import java.nio.charset.Charset
import java.util.Base64

fun ByteArray.base64encode(): String = Base64.getEncoder().encodeToString(this)

fun String.base64encode(charset: Charset = Charsets.UTF_8): String = toByteArray(charset).base64encode()

fun String.base64decode(): ByteArray = Base64.getDecoder().decode(this)
