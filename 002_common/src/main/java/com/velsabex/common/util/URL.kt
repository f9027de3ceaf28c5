/*
 * URL helpers: percent-encoding and decoding, extracting a scheme-and-host base from a URL, and
 * building a request's base URL with an appended path and an encoded query string.
 */
package com.velsabex.common.util

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import javax.servlet.http.HttpServletRequest

fun String.urlencode(charset: Charset = Charset.forName("utf-8")): String {
    return URLEncoder.encode(this, charset.name())
}
fun String.urldecode(charset: Charset = Charset.forName("utf-8")): String {
    return URLDecoder.decode(this, charset.name())
}


/**
 * 格式化成标准的urlBase url
 */
fun String.baseURL(uri: String = ""): String? {
    return Regex("^(http:|https:|)//[^/?#]+(/|$|\\?|#)", RegexOption.IGNORE_CASE).find(this)?.run {
        val base = this.value.trimEnd('/', '?', '#') //去掉右侧/、?或#
        return@run base + '/' + uri.trimStart('/')
    }
}

/**
 * 获取baseUrl+uri
 */
fun HttpServletRequest.baseURL(uri: String = "", params: Map<String, String>? = null): String {
    val url = this.requestURL.toString().baseURL(uri)
    val p = params?.let { '?'+params.urlParams() } ?: ""
    return "$url$p"
}

/**
 * urlParams
 */
fun Map<String, String>.urlParams(): String {
    val sb = StringBuffer()
    forEach { entry ->
        if (sb.isNotEmpty()) {
            sb.append('&')
        }
        // Only the values are encoded, and the keys are appended as given.
        sb.append(entry.key + '=' + entry.value.urlencode())
    }
    return sb.toString()
}
