package com.velsabex.stubs

import com.sun.net.httpserver.HttpServer
import com.velsabex.common.exception.APIRuntimeException
import com.velsabex.common.wechat.popular.WechatConfig
import com.velsabex.common.wechat.popular.WechatTokenClient
import com.velsabex.common.wechat.popular.WechatTokenHelper
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import weixin.popular.api.API

class TokenServiceStubTest {
    private var server: HttpServer? = null

    /**
     * Starts a stand-in and points the clients made after it there.
     */
    private fun start(lifetimeMillis: Long = 7_200_000): HttpServer {
        val started = TokenServiceStub(mapOf("wx1" to "secret1"), lifetimeMillis).start(0)
        System.setProperty("wechat.token-service.host", "http://127.0.0.1:${started.address.port}/api/v1/")
        server = started
        return started
    }

    @AfterEach
    fun stop() {
        server?.stop(0)
        System.clearProperty("wechat.token-service.host")
    }

    @Test
    fun `reloads a token on demand, keeps a ticket per type and serves both from its cache`() {
        val stub = start()
        val client = WechatTokenClient(WechatConfig("wx1", "secret1"))
        val token = client.getToken()
        // The WeChat SDK takes a short token for an app key and looks it up instead of using it.
        assertEquals(token, API.accessToken(token))
        val reloaded = client.getToken(forceReload = true)
        assertNotEquals(token, reloaded)
        val jsapi = client.getTicket("jsapi")
        assertNotEquals(jsapi, client.getTicket("wx_card"))
        stub.stop(0)
        assertEquals(reloaded, client.getToken())
        assertEquals(jsapi, client.getTicket("jsapi"))
        client.clearCache()
        assertThrows<Exception> { client.getToken() }
    }

    @Test
    fun `asks again for a token that expires within a minute`() {
        val stub = start(lifetimeMillis = 30_000)
        val client = WechatTokenClient(WechatConfig("wx1", "secret1"))
        client.getToken()
        stub.stop(0)
        assertThrows<Exception> { client.getToken() }
    }

    @Test
    fun `refuses a wrong secret`() {
        start()
        assertThrows<APIRuntimeException> { WechatTokenClient(WechatConfig("wx1", "wrong")).getToken() }
    }

    @Test
    fun `gets a token through an app added to the helper`() {
        start()
        WechatTokenHelper.addWxApp(WechatConfig("wx1", "secret1"))
        try {
            val token = WechatTokenHelper.getToken("wx1")
            assertEquals(token, WechatTokenHelper.getToken("wx1"))
            assertNotEquals(token, WechatTokenHelper.getToken("wx1", forceReload = true))
        } finally {
            WechatTokenHelper.removeWxApp("wx1")
        }
    }
}
