/*
 * Stand-in for the WeChat token service that WechatTokenClient calls, which cannot be had here.
 * It checks each appId and appSecret, issues an access token or a ticket of each type with an
 * expiresAt in epoch millis, keeps it until it expires and issues a new one on forceReload.
 */
package com.velsabex.stubs

import com.alibaba.fastjson.JSON
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.velsabex.common.util.readAllToByteArray
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class TokenServiceStub(private val apps: Map<String, String>, private val lifetimeMillis: Long = TimeUnit.HOURS.toMillis(2)) {
    private class Token(val token: String, val expiresAt: Long)

    /**
     * Keyed by appId and "access_token" or "ticket_<type>".
     */
    private val tokens = ConcurrentHashMap<Pair<String, String>, Token>()

    private fun handle(exchange: HttpExchange) {
        val request = JSON.parseObject(exchange.requestBody.readAllToByteArray().toString(Charsets.UTF_8))
        val appId = request.getString("appId")
        val kind = when (exchange.requestURI.path) {
            "/api/v1/wx/getAccessToken" -> "access_token"
            "/api/v1/wx/getTicket" -> "ticket_${request.getString("type")}"
            else -> null
        }
        val answer = when {
            kind == null -> mapOf("code" to 404, "message" to "no such path")
            apps[appId] == null || apps[appId] != request.getString("appSecret") ->
                mapOf("code" to 40125, "message" to "invalid appId or appSecret")
            else -> {
                val token = tokens.compute(appId to kind) { _, kept ->
                    if (kept == null || request.getBooleanValue("forceReload") || kept.expiresAt <= System.currentTimeMillis()) {
                        // 128 characters, as long as real access tokens; the WeChat SDK takes shorter
                        // ones for app keys.
                        Token((1..4).joinToString("") { UUID.randomUUID().toString().replace("-", "") },
                            System.currentTimeMillis() + lifetimeMillis)
                    } else kept
                }!!
                mapOf("code" to 0, "items" to mapOf("token" to token.token, "expiresAt" to token.expiresAt))
            }
        }
        exchange.sendJson(answer)
    }

    fun start(port: Int): HttpServer = serve(port, "/api/v1/wx/", ::handle)
}

/**
 * Arguments: port, then appId=appSecret pairs.
 */
fun main(args: Array<String>) {
    val apps = args.drop(1).associate { it.substringBefore('=') to it.substringAfter('=') }
    val server = TokenServiceStub(apps).start(args[0].toInt())
    println("token service stand-in listening on http://127.0.0.1:${server.address.port}/api/v1/")
}
