/*
 * HTTP plumbing shared by the stand-ins that speak HTTP.
 */
package com.velsabex.stubs

import com.alibaba.fastjson.JSON
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * An HTTP server on this machine's loopback address, serving handler under path.
 */
fun serve(port: Int, path: String, handler: HttpHandler): HttpServer {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    server.createContext(path, handler)
    server.start()
    return server
}

/**
 * Parameters of a query string or a form body.
 */
fun params(text: String?) = text.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
    val parts = it.split('=', limit = 2)
    URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
}

fun HttpExchange.sendJson(answer: Any) {
    val bytes = JSON.toJSONString(answer).toByteArray()
    responseHeaders.add("Content-Type", "application/json;charset=utf-8")
    sendResponseHeaders(200, bytes.size.toLong())
    responseBody.use { it.write(bytes) }
}
