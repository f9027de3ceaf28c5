/*
 * Stand-in for the payment partner's API that PaymentClient calls, which is a billing service
 * and cannot be had here. It logs the partner in with bearer tokens, records orders and answers
 * them unpaid: no order is ever paid here, so a refund is always refused.
 */
package com.velsabex.stubs

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.velsabex.common.util.hex
import com.velsabex.common.util.md5
import com.velsabex.common.util.readAllToByteArray
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.slf4j.LoggerFactory

class PaymentStub(private val partnerNo: String, private val login: String, private val password: String) {
    private val logger = LoggerFactory.getLogger(PaymentStub::class.java)

    /**
     * Live access tokens and when each expires, in epoch millis.
     */
    private val tokens = ConcurrentHashMap<String, Long>()

    private class Order(val orderSn: String, val outTradeNo: String, val totalFee: Int)

    private val orders = ConcurrentHashMap<String, Order>()

    private fun reply(code: Int, message: String, items: Any? = null) =
        mapOf("code" to code, "message" to message, "items" to items)

    private fun newId() = UUID.randomUUID().toString().replace("-", "")

    private fun handle(exchange: HttpExchange) {
        val route = exchange.requestURI.path.removePrefix("/client/")
        val body = exchange.requestBody.readAllToByteArray().toString(Charsets.UTF_8)
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val answer = when {
            route == "auth/appLogin" -> appLogin(JSON.parseObject(body))
            token == null || (tokens[token] ?: 0) <= System.currentTimeMillis() -> reply(40100, "not logged in")
            route == "auth/whoami" -> reply(0, login, mapOf("login" to login, "partnerNo" to partnerNo))
            route == "auth/logout" -> reply(0, "logged out").also { tokens.remove(token) }
            route == "payment/wxJsApi" || route == "payment/scanShopQR" -> pay(route, JSON.parseObject(body))
            route == "payment/query" -> query(params(exchange.requestURI.rawQuery))
            route == "payment/refund" -> refund(params(body))
            else -> reply(40400, "no such path: $route")
        }
        exchange.sendJson(answer)
    }

    private fun appLogin(request: JSONObject): Map<String, Any?> {
        if (request["partnerNo"] != partnerNo || request["login"] != login || request["password"] != password) {
            return reply(40101, "partnerNo, login or password is wrong")
        }
        val token = newId()
        val expiresAt = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2)
        tokens[token] = expiresAt
        return reply(0, "ok", mapOf("token" to mapOf("accessToken" to token, "expiresAt" to expiresAt)))
    }

    private fun orderItems(order: Order) =
        mapOf("paySuccess" to false, "orderSn" to order.orderSn, "outTradeNo" to order.outTradeNo, "totalFee" to order.totalFee)

    /**
     * Records the order and answers what the payer's client needs to pay it.
     */
    private fun pay(route: String, request: JSONObject): Map<String, Any?> {
        val orderSn = request.getString("orderSn")
        val totalFee = request.getInteger("totalFee")
        if (orderSn.isNullOrBlank() || totalFee == null || totalFee <= 0) return reply(40000, "orderSn and totalFee are required")
        val order = Order(orderSn, newId(), totalFee)
        orders[orderSn] = order
        logger.info("{} order {} of {} recorded", route, orderSn, totalFee)
        val prepayId = "wx${newId()}"
        val items = if (route == "payment/wxJsApi") {
            // The paySign built here is a plain MD5 of these four entries, joined as key=value
            // with & in the order written. It has no appId and no merchant key, and uses a
            // lowercase "timestamp". WeChat Pay works differently: its JSAPI paySign covers appId,
            // timeStamp, nonceStr, package and signType, sorted by key, with the merchant key
            // appended before hashing. So this signature would not pass WeChat's own check.
            val sign = mapOf("timestamp" to System.currentTimeMillis() / 1000, "nonceStr" to newId(),
                "package" to "prepay_id=$prepayId", "signType" to "MD5")
            // prepayId carries the same value for clients that read the field by its property name.
            sign + mapOf("paySign" to sign.entries.joinToString("&").md5().hex(), "prepayId" to sign["package"])
        } else {
            mapOf("qrCodeUrl" to "weixin://wxpay/bizpayurl?pr=$prepayId")
        }
        return reply(0, "ok", items + orderItems(order))
    }

    private fun query(params: Map<String, String>): Map<String, Any?> {
        val order = params["orderSn"]?.let(orders::get) ?: return reply(40400, "no such order: ${params["orderSn"]}")
        return reply(0, "ok", orderItems(order))
    }

    private fun refund(params: Map<String, String>): Map<String, Any?> {
        val order = params["orderSn"]?.let(orders::get) ?: orders.values.firstOrNull { it.outTradeNo == params["outTradeNo"] }
            ?: return reply(40400, "no such order")
        logger.info("refund {} of order {} refused: not paid", params["outRefundNo"], order.orderSn)
        return reply(0, "order is not paid", mapOf("outRefundNo" to params["outRefundNo"], "outTradeNo" to order.outTradeNo,
            "refundFee" to params["refundFee"]?.toInt(), "requestCreated" to false, "success" to false))
    }

    fun start(port: Int): HttpServer = serve(port, "/client/", ::handle)
}

/**
 * Arguments: port partnerNo login password.
 */
fun main(args: Array<String>) {
    val server = PaymentStub(args[1], args[2], args[3]).start(args[0].toInt())
    println("payment stand-in listening on http://127.0.0.1:${server.address.port}/")
}
