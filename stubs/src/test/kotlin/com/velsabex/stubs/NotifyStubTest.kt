package com.velsabex.stubs

import com.velsabex.common.exception.APIRuntimeException
import com.velsabex.common.gRPC.ChannelBuilder
import com.velsabex.common.notify.Config
import com.velsabex.common.notify.PushService
import com.velsabex.common.notify.SmsService
import com.velsabex.common.notify.grpc.payload.Message
import com.velsabex.common.notify.grpc.push.BroadcastRequest
import com.velsabex.common.notify.grpc.push.PushRequest
import com.velsabex.common.notify.grpc.push.PushServiceGrpc
import com.velsabex.common.notify.grpc.push.PushServiceOuterClass
import java.io.File
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class NotifyStubTest {
    private val stub = NotifyStub("app", "s3cret")
    private val server = stub.start(0)
    private val config = Config(address = "127.0.0.1", port = server.port, ssl = false, clientId = "app", clientSecret = "s3cret")
    private val pushService = object : PushService() {}
    private val smsService = object : SmsService() {}

    @AfterAll
    fun stop() {
        server.shutdownNow()
    }

    @Test
    fun `pushes to an alias and broadcasts to tags and to all`() {
        pushService.push("title", "content", "user-1", mapOf("k" to "v"), config = config)
        pushService.broadcast("title", "content", setOf("vip", "beta"), tagsAnd = true,
            platforms = setOf(BroadcastRequest.Platform.IOS), config = config)
        pushService.broadcast("title", "content", config = config)
    }

    @Test
    fun `push messages and the service describe themselves`() {
        assertEquals("alias: \"user-1\"", PushRequest.newBuilder().setAlias("user-1").build().toString().trim())
        assertEquals("notify.PushService", PushServiceGrpc.getServiceDescriptor().name)
        assertEquals(listOf("Broadcast", "Push"),
            PushServiceOuterClass.getDescriptor().findServiceByName("PushService").methods.map { it.name })
    }

    @Test
    fun `refuses a push without an alias and a wrong secret`() {
        assertEquals(400, assertThrows<APIRuntimeException> { pushService.push("t", "c", "", config = config) }.errCode)
        val wrong = Config("127.0.0.1", server.port, false, "app", "wrong")
        assertEquals(401, assertThrows<APIRuntimeException> { pushService.push("t", "c", "a", config = wrong) }.errCode)
        assertEquals(401, assertThrows<APIRuntimeException> { smsService.generateVerify("13800000000", "login", "shop", config = wrong) }.errCode)
    }

    @Test
    fun `checks a generated code once, and refuses a wrong one`() {
        val generated = smsService.generateVerify("13800000000", "login", "shop", config = config)
        assertTrue(generated.expiresAt > System.currentTimeMillis())
        assertFalse(smsService.checkSMSVerify("13800000000", "login", "shop", "wrong", config))
        assertFalse(smsService.checkSMSVerify("13800000000", "signup", "shop", generated.verifyCode, config))
        assertTrue(smsService.checkSMSVerify("13800000000", "login", "shop", generated.verifyCode, config))
        assertFalse(smsService.checkSMSVerify("13800000000", "login", "shop", generated.verifyCode, config))
    }

    @Test
    fun `sends a verify code and a template`() {
        smsService.sendSMSVerify("13800000000", "login", "shop", signName = "Shop", config = config)
        smsService.sendTemplate("13800000000", "SMS_1", mapOf("name" to "Li"), "Shop", config)
        assertEquals(400, assertThrows<APIRuntimeException> {
            smsService.sendTemplate("13800000000", "", mapOf(), config = config)
        }.errCode)
    }

    @Test
    fun `calls over TLS with the server chain and a client certificate`() {
        val tls = File(javaClass.getResource("/tls")!!.toURI())
        val cert = File(tls, "cert.pem")
        val key = File(tls, "key.pem")
        val tlsServer = stub.start(0, cert, key, clientCa = cert)
        try {
            val channel = ChannelBuilder().ssl(true).address("127.0.0.1").port(tlsServer.port)
                .serverCertChain(cert).clientCert(cert.inputStream(), key.inputStream()).build()
            try {
                val response = PushServiceGrpc.newBlockingStub(channel).push(PushRequest.newBuilder()
                    .setClientId("app").setClientSecret("s3cret").setAlias("user-1")
                    .setMessage(Message.newBuilder().setTitle("t")).build())
                assertEquals(0, response.code)
                assertTrue(response.requestId.isNotEmpty())
            } finally {
                channel.shutdownNow()
            }
        } finally {
            tlsServer.shutdownNow()
        }
    }
}
