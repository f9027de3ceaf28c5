/*
 * Calls a payment HTTP API. It logs in with the partner number, login and password from the
 * config, then caches the bearer token in `token` and reuses it. Every other call takes its
 * Authorization header from getToken, which logs in again when the token is missing or close to
 * expiry. Each call opens its own default HTTP client and closes it when done. Responses are
 * parsed with fastjson into wrappers holding code, message and items. A code of 0 is success; any
 * other code becomes an APIRuntimeException carrying that code.
 */
package com.velsabex.common.payment

import com.alibaba.fastjson.JSON
import com.velsabex.common.exception.APIRuntimeException
import com.velsabex.common.exception.BadRequestException
import com.velsabex.common.util.readAllToByteArray
import org.apache.http.client.methods.RequestBuilder
import org.apache.http.entity.ContentType
import org.apache.http.entity.StringEntity
import org.apache.http.impl.client.HttpClients
import org.slf4j.LoggerFactory

class PaymentClient(
    private val appVersion: String,//应用版本号
    private val appName: String,//应用名
    private val config: PaymentClientConfig
) {
    private val logger = LoggerFactory.getLogger(PaymentClient::class.java)
    /**
     * Shared login state: null until the first getToken call, replaced on each re-login, and set
     * back to null only after destroy sends its logout request without error.
     */
    private var token: LoginResp.AccessToken? = null

    /**
     * Only `code` is read, to decide whether the whoami check is logged as passed.
     */
    class WhoAmIResp(
        var code: Int? = null,
        var message: String? = null
    )

    fun healthCheck() {
        /**
         * With no cached token the check does nothing, so it never triggers a login by itself.
         */
        if (token != null) {
            val client = HttpClients.createDefault()
            try {
                val reqBody = mapOf(
                    "login" to config.login
                )
                val entity = StringEntity(
                    JSON.toJSONString(reqBody),
                    ContentType.APPLICATION_JSON
                )

                val request = RequestBuilder.post()
                    .setUri(config.host + "client/auth/whoami")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", getToken())
                    .setEntity(entity)
                    .build()

                val response = client.execute(request)
                val respBody = response.entity.content.readAllToByteArray().toString(Charsets.UTF_8)
                val resp = JSON.parseObject(respBody, WhoAmIResp::class.java)
                // Only code 0 is logged. Any other code leaves the token in place and writes
                // nothing.
                if (0 == resp.code) {
                    logger.info("whoami passed")
                }
            } catch (e: Throwable) {
                // Any failure, including a network error or an unparseable body, logs the session
                // out and clears the token, so the next call logs in fresh.
                destroy()
                logger.error("error when whoami", config.partnerNo, config.login)
                logger.error("", e)
            } finally {
                // Closing the client also closes its response's connection.
                client.close()
            }
        }
    }


    /**
     * 获取进行中的token，过期前两分钟内重新登录
     */
    private fun getToken(): String {
        // Re-login threshold, for example: with expiresAt = 1,000,000 ms the limit is 1,000,000 -
        // 120,000 = 880,000, so from 880,000 ms on the token is renewed. A null expiresAt counts
        // as 0, so the limit is negative and a login always happens.
        if (token == null || token?.accessToken == null || System.currentTimeMillis() >= (token?.expiresAt
                ?: 0) - 2 * 60 * 1000
        ) {
            // Throws NullPointerException if the config lacks partnerNo, login or password.
            token =
                login(config.partnerNo!!, config.login!!, config.password!!)
        }
        return "Bearer ${token?.accessToken}"
    }

    fun destroy() {
        // Logout is sent only while the token is unexpired. A null expiresAt counts as
        // Long.MAX_VALUE, so such a token is always logged out.
        if (token?.accessToken != null && System.currentTimeMillis() < (token?.expiresAt
                ?: Long.MAX_VALUE)
        ) {
            val client = HttpClients.createDefault()
            try {
                val reqBody = mapOf(
                    "login" to config.login
                )
                val entity = StringEntity(
                    JSON.toJSONString(reqBody),
                    ContentType.APPLICATION_JSON
                )

                val request = RequestBuilder.post()
                    .setUri(config.host + "client/auth/logout")
                    .addHeader("Content-Type", "application/json")
                    .addHeader(
                        "Authorization", getToken()
                    )
                    .setEntity(entity)
                    .build()

                // The response body and code are not checked. Any reply without an exception
                // counts as a successful logout.
                client.execute(request)

                this.token = null
                logger.info("destroyed")
            } catch (e: Throwable) {
                logger.error(
                    "ACCESS_TOKEN destory error with partnerId:{},login:{}", config.partnerNo,
                    config.login
                )
                logger.error("", e)
            } finally {
                client.close()
            }
        }
    }

    /**
     * Every property defaults to null, so fastjson can build these wrappers through the
     * no-argument constructor that Kotlin generates and then set each field.
     */
    class LoginResp(
        var code: Int? = null,
        var message: String? = null,
        var items: TokenItem? = null
    ) {
        class TokenItem(
            var token: AccessToken? = null
        )

        class AccessToken(
            var accessToken: String? = null,
            var expiresAt: Long? = null
        )
    }

    /**
     * Makes the only unauthenticated call here. The app name and version headers go only on this
     * request.
     */
    private fun login(partnerNo: String, login: String, password: String): LoginResp.AccessToken {
        val client = HttpClients.createDefault()

        val reqBody = mapOf(
            "login" to login,
            "partnerNo" to partnerNo,
            "password" to password
        )

        val entity = StringEntity(
            JSON.toJSONString(reqBody),
            ContentType.APPLICATION_JSON
        )

        val request = RequestBuilder.post()
            .setUri(config.host + "client/auth/appLogin")
            .addHeader("Content-Type", "application/json")
            .addHeader("App-Name", appName)
            .addHeader("App-Version", appVersion)
            .setEntity(entity)
            .build()

        val response = client.execute(request)

        try {
            val respBody = response.entity.content.readAllToByteArray().toString(Charsets.UTF_8)
            // A parse error is turned into null, so a body that cannot be parsed and a literal
            // JSON null both end in the same exception, with the raw body in the message.
            val resp = run {
                try {
                    JSON.parseObject(respBody, LoginResp::class.java)
                } catch (e: Throwable) {
                    null
                }
            } ?: throw APIRuntimeException("无法解析支付API返回$respBody")
            // A missing code also fails, because 0 != null is true. In that case errCode falls
            // back to 500.
            if (0 != resp.code) {
                throw APIRuntimeException(resp.message ?: "支付API返回code!=0")
                    .apply { errCode = resp.code ?: 500 }
            } else {
                // Success without items or a token is reported as NullPointerException, not as an
                // API error.
                return resp.items?.token ?: throw NullPointerException()
            }
        } finally {
            response.close()
            client.close()
        }
    }


    /**
     * 微信内部支付
     */
    fun wxJsApiPay(
        attach: String,
        body: String,
        detail: String,
        deviceInfo: String,
        expireInMinutes: Int,
        noCredit: Boolean = false,
        openId: String,
        orderSn: String,
        totalFee: Int
    ): WxJSAPIPayResponse {
        val client = HttpClients.createDefault()

        // The body key for the user's openId is `subOpenId`.
        val reqBody = mapOf(
            "attach" to attach,//该订单支持的优惠方式
            "body" to body,//订单品名描述
            "detail" to detail,//订单详情
            "deviceInfo" to deviceInfo,//设备信息,{"storeId": "S0000001", "storeName": "示例门店", "deviceNo": "000000", "deviceIp": "203.0.113.10"}
            "expireInMinutes" to expireInMinutes,//订单超时时间(分)
            "noCredit" to noCredit,//是否不支持信用卡
            "subOpenId" to openId,//用户openId
            "orderSn" to orderSn,//系统订单号
            "totalFee" to totalFee//总价
        )
        val entity = StringEntity(
            JSON.toJSONString(reqBody),
            ContentType.APPLICATION_JSON
        )

        val request = RequestBuilder.post()
            .setUri(config.host + "client/payment/wxJsApi")
            .addHeader("Content-Type", "application/json")
            .addHeader("Authorization", getToken())
            .setEntity(entity)
            .build()

        val response = client.execute(request)

        try {
            val respBody = response.entity.content.readAllToByteArray().toString(Charsets.UTF_8)
            val resp = run {
                try {
                    JSON.parseObject(respBody, WxJsAPIPayResp::class.java)
                } catch (e: Throwable) {
                    null
                }
            } ?: throw APIRuntimeException("无法解析支付API返回$respBody")
            if (0 != resp.code) {
                throw APIRuntimeException(resp.message ?: "支付API返回code!=0")
                    .apply { errCode = resp.code ?: 500 }
            } else {
                val item = resp.items ?: throw NullPointerException()
                // The caller's orderSn is written onto the result, replacing whatever value the
                // server sent.
                item.orderSn = orderSn
                return item
            }
        } finally {
            response.close()
            client.close()
        }
    }

    fun query(orderSn: String, waitInSeconds: Int = 6): Boolean {
        val client = HttpClients.createDefault()

        // GET request: orderSn and waitInSeconds travel as query parameters, with waitInSeconds
        // defaulting to 6.
        val request = RequestBuilder.get()
            .setUri(config.host + "client/payment/query")
            .addHeader("Content-Type", "application/json")
            .addHeader("Authorization", getToken())
            .addParameter("orderSn", orderSn)
            .addParameter("waitInSeconds", waitInSeconds.toString())
            .build()

        val response = client.execute(request)

        try {
            val respBody = response.entity.content.readAllToByteArray().toString(Charsets.UTF_8)
            val resp = run {
                try {
                    JSON.parseObject(respBody, QueryResp::class.java)
                } catch (e: Throwable) {
                    null
                }
            } ?: throw APIRuntimeException("无法解析支付API返回$respBody")
            if (0 != resp.code) {
                throw APIRuntimeException(resp.message ?: "支付API返回code!=0")
                    .apply { errCode = resp.code ?: 500 }
            } else {
                // Returns the server's paySuccess flag. A null flag or missing items throws
                // NullPointerException.
                return resp.items?.paySuccess ?: throw NullPointerException()
            }
        } finally {
            response.close()
            client.close()
        }
    }

    fun refund(
        outRefundNo: String? = null,
        orderSn: String? = null,
        outTradeNo: String? = null,
        refundFee: Int,
        refundReason: String
    ): Boolean {
        val client = HttpClients.createDefault()

        // No entity is set, so RequestBuilder sends refundFee, refundReason and the order key as a
        // form-encoded POST body.
        val request = RequestBuilder.post()
            .setUri(config.host + "client/payment/refund")
            .addHeader(
                "Authorization", getToken()
            )
            .addParameter("refundFee", refundFee.toString())
            .addParameter("refundReason", refundReason)

        // Without outRefundNo, the refund number comes from orderSn, or else outTradeNo: orderSn
        // "A1" gives "refund-0-A1". Repeated refunds for one order get the same number unless the
        // caller passes its own.
        request.addParameter("outRefundNo", outRefundNo ?: "refund-0-${orderSn ?: outTradeNo}")

        // When both are given, only outTradeNo is sent. orderSn then serves only to build a
        // default outRefundNo.
        if (outTradeNo != null) {
            request.addParameter("outTradeNo", outTradeNo)
        } else if (orderSn != null) {
            request.addParameter("orderSn", orderSn)
        } else {
            // Thrown before any request is sent, though the client is already created.
            throw BadRequestException("outTradeNo/orderSn不能同时为空")
        }

        val response = client.execute(request.build())
        try {
            val respBody = response.entity.content.readAllToByteArray().toString(Charsets.UTF_8)
            val resp = run {
                try {
                    JSON.parseObject(respBody, RefundResp::class.java)
                } catch (e: Throwable) {
                    null
                }
            } ?: throw APIRuntimeException("无法解析支付API返回$respBody")
            if (0 != resp.code) {
                throw APIRuntimeException(resp.message ?: "支付API返回code!=0")
                    .apply { errCode = resp.code ?: 500 }
            } else {
                val item = resp.items ?: throw NullPointerException()
                // Missing items throw NullPointerException. A missing success flag throws
                // BadRequestException instead.
                return item.success ?: throw BadRequestException("支付接口返回无法解析")
            }
        } finally {
            response.close()
            client.close()
        }
    }

    /**
     * 微信程序内扫码支付
     */
    fun scanShopQR(
        attach: String,//该订单关联的附加数据
        body: String,//订单品名描述
        detail: String,//订单详情
        deviceInfo: String,//设备参数
        expireInMinutes: Int,//订单超时时间(分钟)
        noCredit: Boolean = false,//该笔订单是否不支持信用卡支付
        platform: String = "Wxpay",//支付平台Wxpay
        orderSn: String,//系统生成订单号
        totalFee: Int,//总价分
        productId: String = "1",//商品标识ID
    ): ScanShopQRResponse {
        val client = HttpClients.createDefault()

        // Same flow as wxJsApiPay, but without an openId. It adds a platform, which defaults to
        // "Wxpay", and a productId, which defaults to "1". totalFee is in fen.
        val reqBody = mapOf(
            "attach" to attach,
            "body" to body,
            "detail" to detail,
            "deviceInfo" to deviceInfo,
            "expireInMinutes" to expireInMinutes,
            "noCredit" to noCredit,
            "platform" to platform,
            "orderSn" to orderSn,
            "totalFee" to totalFee,
            "productId" to productId
        )
        val entity = StringEntity(
            JSON.toJSONString(reqBody),
            ContentType.APPLICATION_JSON
        )

        val request = RequestBuilder.post()
            .setUri(config.host + "client/payment/scanShopQR")
            .addHeader("Content-Type", "application/json")
            .addHeader("Authorization", getToken())
            .setEntity(entity)
            .build()

        val response = client.execute(request)

        try {
            val respBody = response.entity.content.readAllToByteArray().toString(Charsets.UTF_8)
            val resp = run {
                try {
                    JSON.parseObject(respBody, ScanShopQRResp::class.java)
                } catch (e: Throwable) {
                    null
                }
            } ?: throw APIRuntimeException("无法解析支付API返回$respBody")
            if (0 != resp.code) {
                throw APIRuntimeException(resp.message ?: "支付API返回code!=0")
                    .apply { errCode = resp.code ?: 500 }
            } else {
                val item = resp.items ?: throw NullPointerException()
                item.orderSn = orderSn
                return item
            }
        } finally {
            response.close()
            client.close()
        }
    }


    /**
     * The response types in this wrapper and the three below share one shape: code, message and a
     * typed items payload. Each call checks code before it reads items.
     */
    class WxJsAPIPayResp(
        var code: Int? = null,
        var message: String? = null,
        var items: WxJSAPIPayResponse? = null
    )

    class QueryResp(
        var code: Int? = null,
        var message: String? = null,
        var items: PayResponse? = null
    )

    class RefundResp(
        var code: Int? = null,
        var message: String? = null,
        var items: RefundResponse? = null
    )


    class ScanShopQRResp(
        var code: Int? = null,
        var message: String? = null,
        var items: ScanShopQRResponse? = null
    )

}
