/*
 * Wraps four calls to a remote gRPC SMS service: sending a templated message, generating a
 * verification code, sending a verification SMS, and checking a submitted code. Each method opens
 * its own channel from the given Config, builds a gzip-compressed blocking stub, and sends the
 * config's client id and secret with every request. The channel is shut down in a finally block,
 * so no channel outlives a call or is shared between calls. A nonzero response code is raised as
 * APIRuntimeException with the response's message and code.
 */
package com.velsabex.common.notify

import com.velsabex.common.exception.APIRuntimeException
import com.velsabex.common.notify.grpc.payload.Message
import com.velsabex.common.notify.grpc.sms.CheckVerifySmsRequest
import com.velsabex.common.notify.grpc.sms.CheckVerifySmsResponse
import com.velsabex.common.notify.grpc.sms.GenerateVerifyCodeResponse
import com.velsabex.common.notify.grpc.sms.SendSmsResponse
import com.velsabex.common.notify.grpc.sms.SendTemplateRequest
import com.velsabex.common.notify.grpc.sms.SendTemplateResponse
import com.velsabex.common.notify.grpc.sms.SendVerifySmsRequest
import com.velsabex.common.notify.grpc.sms.SmsServiceGrpc
import io.grpc.ManagedChannel
import java.util.concurrent.TimeUnit

abstract class SmsService : BaseNotifyService() {
    /**
     * Returns normally only when the service answers with code 0; params become the message's
     * extras map.
     */
    fun sendTemplate(
        mobile: String,
        templateCode: String,
        params: Map<String, String>,
        signName: String? = null,
        config: Config
    ) {
        val channel = channel(config)
        try {
            val stub = SmsServiceGrpc.newBlockingStub(channel).withCompression("gzip")
            stub.sendTemplate(
                SendTemplateRequest.newBuilder().apply {
                    this.clientId = config.clientId
                    this.clientSecret = config.clientSecret
                    this.mobile = mobile
                    this.message = Message.newBuilder().apply {
                        this.templateCode = templateCode
                        this.putAllExtras(params)
                    }.build()
                    // Protobuf setters reject null, so the sign name is set only when the caller
                    // gives one.
                    signName?.also { this.signName = it }
                }.build()
            ).takeIf { it.code != 0 }?.apply {
                throw APIRuntimeException(this.message, this.code)
            }
        } finally {
            // Runs on success and on exception, so the per-call channel is always released.
            channel.shutdownNow()
        }
    }

    /**
     * Unlike sendSMSVerify, hands the full response back to the caller instead of only checking
     * it.
     */
    fun generateVerify(
        mobile: String,
        action: String,
        product: String,
        timeout: Long = 5,
        unit: TimeUnit = TimeUnit.MINUTES,
        config: Config
    ): GenerateVerifyCodeResponse {
        val channel = channel(config)
        try {
            val stub = SmsServiceGrpc.newBlockingStub(channel).withCompression("gzip")
            return stub.generateVerifyCode(SendVerifySmsRequest.newBuilder().apply {
                this.clientId = config.clientId
                this.clientSecret = config.clientSecret
                this.mobile = mobile
                this.action = action
                this.product = product
                // The timeout is converted to whole seconds and then to Int; the default 5 minutes
                // gives 300.
                this.expireInSeconds = unit.toSeconds(timeout).toInt()
            }.build()).also {
                // A nonzero code throws; otherwise the response itself is returned.
                if (it.code != 0) throw APIRuntimeException(it.message, it.code)
            }
        } finally {
            channel.shutdownNow()
        }
    }

    fun sendSMSVerify(
        mobile: String,
        action: String,
        product: String,
        signName: String? = null,
        timeout: Long = 5,
        unit: TimeUnit = TimeUnit.MINUTES,
        config: Config
    ) {
        val channel = channel(config)
        try {
            val stub = SmsServiceGrpc.newBlockingStub(channel).withCompression("gzip")
            stub.sendVerifyCode(SendVerifySmsRequest.newBuilder().apply {
                this.clientId = config.clientId
                this.clientSecret = config.clientSecret
                this.mobile = mobile
                this.action = action
                this.product = product
                this.expireInSeconds = unit.toSeconds(timeout).toInt()
                // As in sendTemplate, the sign name is only set when one is given.
                signName?.also { this.signName = it }
            }.build()).takeIf { it.code != 0 }?.apply {
                throw APIRuntimeException(this.message, this.code)
            }
        } finally {
            channel.shutdownNow()
        }
    }

    /**
     * Returns the service's passed flag; a mismatched code can yield false without throwing, while
     * a nonzero response code throws.
     */
    fun checkSMSVerify(
        mobile: String,
        action: String,
        product: String,
        code: String,
        config: Config
    ): Boolean {
        val channel = channel(config)
        try {
            val stub = SmsServiceGrpc.newBlockingStub(channel).withCompression("gzip")
            return stub.checkVerifyCode(CheckVerifySmsRequest.newBuilder().apply {
                this.clientId = config.clientId
                this.clientSecret = config.clientSecret
                this.mobile = mobile
                this.action = action
                this.product = product
                this.verifyCode = code
            }.build()).run {
                // passed is read only when code is 0; otherwise takeIf gives null and the elvis
                // branch throws.
                takeIf { it.code == 0 }?.passed
                        ?: throw APIRuntimeException(this.message, this.code)
            }
        } finally {
            channel.shutdownNow()
        }
    }
}
