/*
 * Fetches WeChat official-account or mini-program access tokens and tickets from a remote token
 * service and caches them in memory for each client instance. getToken and getTicket work the same
 * way: they return a cached Token while isValid holds; otherwise they POST the config as JSON,
 * parse the reply into Response, cache its items and return the token string. Both use the one
 * tokens map, keyed "access_token" for the token and "ticket_<type>" for tickets, so clearCache
 * drops both kinds at once.
 */
package com.velsabex.common.wechat.popular

import com.alibaba.fastjson.JSON
import com.velsabex.common.exception.APIRuntimeException
import com.velsabex.common.util.readAllToByteArray
import java.util.concurrent.ConcurrentHashMap
import org.apache.http.client.methods.RequestBuilder
import org.apache.http.entity.ContentType
import org.apache.http.entity.StringEntity
import org.apache.http.impl.client.HttpClients

/**
 * 调用，管理公众号token
 */
class WechatTokenClient(private val config: WechatConfig) {

    /**
     * 调用的服务器地址, set by the system property wechat.token-service.host
     */
    private val host = System.getProperty("wechat.token-service.host") ?: "https://api.token-service.example/api/v1/"

    /**
     * Reply shape of the token service: code 0 means success, and items carries the token with its
     * expiry; message is used only in error text.
     */
    data class Response(var code: Int? = null, var items: Token? = null, var message: String? = null)

    /**
     * 刷新缓存
     */
    fun clearCache() {
        tokens.clear()
    }

    data class Token(var token: String = "", var expiresAt: Long = 0) {
        fun isValid(): Boolean {
            // expiresAt is in epoch milliseconds and the token is renewed a minute before it: with
            // expiresAt = 1_000_000, true while now < 940_000.
            return (System.currentTimeMillis() + 60 * 1000) < expiresAt
        }
    }

    /**
     * Cache shared by getToken and getTicket; an entry is written only after a successful remote
     * reply and is replaced by the next one.
     */
    private val tokens = ConcurrentHashMap<String, Token>()

    /**
     * 获取公众号，或小程序token（微信接口凭证）
     * @param forceReload 是否强制重新获取token，默认是从缓存获取的
     */
    fun getToken(forceReload: Boolean = false): String {
        if (forceReload) {
            // A forced reload discards the cached entry and also passes forceReload in the request
            // body.
            tokens.remove("access_token")
        } else {
            tokens["access_token"]?.run {
                if (isValid()) return token
            }
        }
        val client = HttpClients.createDefault()
        // The type field tells the service which kind of app this is: "MiniProgram" when
        // isMiniProgram is set, otherwise "Popular".
        val reqBody = mapOf("appId" to config.appId, "appSecret" to config.appSecret, "type" to if (config.isMiniProgram) "MiniProgram" else "Popular", "note" to config.note, "appName" to config.appName, "forceReload" to forceReload)
        val entity = StringEntity(JSON.toJSONString(reqBody), ContentType.APPLICATION_JSON)
        val request = RequestBuilder.post().setUri(host + "wx/getAccessToken").addHeader("Content-Type", "application/json").setEntity(entity).build()
        // A new HTTP client is created for each call, and use closes both the response and the
        // client once the body has been read as a string.
        val respBody = client.use { it.execute(request).use { response -> String(response.entity.content.readAllToByteArray()) } }
        val resp = JSON.parseObject(respBody, Response::class.java)
        // A missing code counts as a failure, just like a non-zero one.
        if (resp.code == null || 0 != resp.code) {
            throw APIRuntimeException("获取token报错" + resp.message)
        }
        // A success code without items falls through to the throw below.
        resp.items?.run {
            tokens["access_token"] = this
            return token
        }
        throw APIRuntimeException("获取token报错" + resp.message)
    }

    /**
     * 获取公众号，或小程序ticket
     * @param forceReload 是否强制重新获取ticket，默认是从缓存获取的
     * @param type ticket类型
     */
    fun getTicket(type: String = "jsapi", forceReload: Boolean = false): String {
        // With the default type "jsapi" the cache key is "ticket_jsapi", so each ticket type gets
        // its own entry beside the access token.
        val key = "ticket_${type}"
        if (forceReload) {
            tokens.remove(key)
        } else {
            tokens.get(key)?.run {
                if (isValid()) return token
            }
        }
        val client = HttpClients.createDefault()
        val reqBody = mapOf("appId" to config.appId, "appSecret" to config.appSecret, "type" to type, "forceReload" to forceReload)
        val entity = StringEntity(JSON.toJSONString(reqBody), ContentType.APPLICATION_JSON)
        val request = RequestBuilder.post().setUri(host + "wx/getTicket").addHeader("Content-Type", "application/json").setEntity(entity).build()
        val respBody = client.use { it.execute(request).use { response -> String(response.entity.content.readAllToByteArray()) } }
        val resp = JSON.parseObject(respBody, Response::class.java)
        if (resp.code == null || 0 != resp.code) {
            throw APIRuntimeException("获取ticket报错" + resp.message)
        }
        resp.items?.run {
            tokens.put(key, this)
            return token
        }
        throw APIRuntimeException("获取ticket报错" + resp.message)
    }
}
