/*
 * Stand-in for the notify service (push and SMS over gRPC), which cannot be had here. It checks
 * the client id and secret of every call, logs each push, broadcast and SMS it would send, and
 * keeps verify codes in memory until they expire or are used.
 */
package com.velsabex.stubs

import com.velsabex.common.notify.grpc.push.BroadcastRequest
import com.velsabex.common.notify.grpc.push.PushRequest
import com.velsabex.common.notify.grpc.push.PushResponse
import com.velsabex.common.notify.grpc.push.PushServiceGrpc
import com.velsabex.common.notify.grpc.sms.CheckVerifySmsRequest
import com.velsabex.common.notify.grpc.sms.CheckVerifySmsResponse
import com.velsabex.common.notify.grpc.sms.GenerateVerifyCodeResponse
import com.velsabex.common.notify.grpc.sms.SendSmsResponse
import com.velsabex.common.notify.grpc.sms.SendTemplateRequest
import com.velsabex.common.notify.grpc.sms.SendTemplateResponse
import com.velsabex.common.notify.grpc.sms.SendVerifySmsRequest
import com.velsabex.common.notify.grpc.sms.SmsServiceGrpc
import io.grpc.Server
import io.grpc.netty.GrpcSslContexts
import io.grpc.netty.NettyServerBuilder
import io.grpc.stub.StreamObserver
import io.netty.handler.ssl.ClientAuth
import java.io.File
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.slf4j.LoggerFactory

class NotifyStub(private val clientId: String, private val clientSecret: String) {
    private val logger = LoggerFactory.getLogger(NotifyStub::class.java)
    private val random = SecureRandom()

    private class VerifyCode(val code: String, val expiresAt: Long)

    /**
     * Keyed by mobile, action and product.
     */
    private val verifyCodes = ConcurrentHashMap<Triple<String, String, String>, VerifyCode>()

    /**
     * Null when the credentials are accepted, else the refusal.
     */
    private fun refusal(id: String, secret: String) =
        if (id == clientId && secret == clientSecret) null else "client_id or client_secret is wrong"

    private fun <T> StreamObserver<T>.reply(response: T) {
        onNext(response)
        onCompleted()
    }

    private fun pushResponse(refusal: String?, code: Int, sent: String) = PushResponse.newBuilder().apply {
        if (refusal != null) {
            this.code = code
            this.message = refusal
        } else {
            this.requestId = UUID.randomUUID().toString()
            logger.info("{} (request {})", sent, requestId)
        }
    }.build()

    val pushService = object : PushServiceGrpc.PushServiceImplBase() {
        override fun push(request: PushRequest, observer: StreamObserver<PushResponse>) {
            val refusal = refusal(request.clientId, request.clientSecret)
            val invalid = if (request.alias.isBlank() || !request.hasMessage()) "alias and message are required" else null
            observer.reply(pushResponse(refusal ?: invalid, if (refusal != null) 401 else 400,
                "push to ${request.alias}: ${request.message.title} ${request.message.content}"))
        }

        override fun broadcast(request: BroadcastRequest, observer: StreamObserver<PushResponse>) {
            val refusal = refusal(request.clientId, request.clientSecret)
            val invalid = if ((request.tagsCount == 0 && !request.all) || !request.hasMessage()) "tags or all, and message are required" else null
            val to = if (request.all) "all" else request.tagsList.joinToString(if (request.tagsAnd) " and " else " or ")
            observer.reply(pushResponse(refusal ?: invalid, if (refusal != null) 401 else 400,
                "broadcast to $to on ${request.platformsList}: ${request.message.title} ${request.message.content}"))
        }
    }

    private fun newCode(request: SendVerifySmsRequest): VerifyCode {
        val code = VerifyCode(String.format("%06d", random.nextInt(1_000_000)),
            System.currentTimeMillis() + request.expireInSeconds * 1000L)
        verifyCodes[Triple(request.mobile, request.action, request.product)] = code
        return code
    }

    val smsService = object : SmsServiceGrpc.SmsServiceImplBase() {
        override fun generateVerifyCode(request: SendVerifySmsRequest, observer: StreamObserver<GenerateVerifyCodeResponse>) {
            val refusal = refusal(request.clientId, request.clientSecret)
            observer.reply(GenerateVerifyCodeResponse.newBuilder().apply {
                if (refusal != null) {
                    code = 401
                    message = refusal
                } else {
                    val verifyCode = newCode(request)
                    this.verifyCode = verifyCode.code
                    expiresAt = verifyCode.expiresAt
                }
            }.build())
        }

        override fun sendVerifyCode(request: SendVerifySmsRequest, observer: StreamObserver<SendSmsResponse>) {
            val refusal = refusal(request.clientId, request.clientSecret)
            observer.reply(SendSmsResponse.newBuilder().apply {
                if (refusal != null) {
                    code = 401
                    message = refusal
                } else {
                    logger.info("sms to {}: 【{}】your {} code is {}", request.mobile, request.signName, request.action, newCode(request).code)
                }
            }.build())
        }

        override fun checkVerifyCode(request: CheckVerifySmsRequest, observer: StreamObserver<CheckVerifySmsResponse>) {
            val refusal = refusal(request.clientId, request.clientSecret)
            observer.reply(CheckVerifySmsResponse.newBuilder().apply {
                if (refusal != null) {
                    code = 401
                    message = refusal
                } else {
                    val key = Triple(request.mobile, request.action, request.product)
                    val kept = verifyCodes[key]
                    // A code passes once, and only before it expires.
                    passed = kept != null && kept.code == request.verifyCode &&
                            kept.expiresAt > System.currentTimeMillis() && verifyCodes.remove(key, kept)
                    mobile = request.mobile
                    action = request.action
                    product = request.product
                }
            }.build())
        }

        override fun sendTemplate(request: SendTemplateRequest, observer: StreamObserver<SendTemplateResponse>) {
            val refusal = refusal(request.clientId, request.clientSecret)
            val invalid = if (request.mobile.isBlank() || request.message.templateCode.isBlank()) "mobile and template code are required" else null
            observer.reply(SendTemplateResponse.newBuilder().apply {
                if (refusal != null || invalid != null) {
                    code = if (refusal != null) 401 else 400
                    message = refusal ?: invalid
                } else {
                    logger.info("sms to {}: 【{}】template {} with {}", request.mobile, request.signName,
                        request.message.templateCode, request.message.extrasMap)
                }
            }.build())
        }
    }

    /**
     * Plaintext without a certificate; with one, TLS, and client certificates are required when
     * clientCa is given.
     */
    fun start(port: Int, certChain: File? = null, privateKey: File? = null, clientCa: File? = null): Server {
        val builder = NettyServerBuilder.forAddress(InetSocketAddress("127.0.0.1", port)).addService(pushService).addService(smsService)
        if (certChain != null && privateKey != null) {
            val ssl = GrpcSslContexts.forServer(certChain, privateKey)
            if (clientCa != null) ssl.trustManager(clientCa).clientAuth(ClientAuth.REQUIRE)
            builder.sslContext(ssl.build())
        }
        return builder.build().start()
    }
}

/**
 * Arguments: port clientId clientSecret [certChain privateKey [clientCa]].
 */
fun main(args: Array<String>) {
    val files = args.drop(3).map(::File)
    val server = NotifyStub(args[1], args[2]).start(args[0].toInt(), files.getOrNull(0), files.getOrNull(1), files.getOrNull(2))
    println("notify stand-in listening on ${server.port}")
    server.awaitTermination()
}
