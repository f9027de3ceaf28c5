package com.velsabex.stubs

import com.velsabex.common.exception.APIRuntimeException
import com.velsabex.common.exception.BadRequestException
import com.velsabex.common.payment.PaymentClient
import com.velsabex.common.payment.PaymentClientConfig
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.extension.ExtendWith
import org.springframework.boot.test.system.CapturedOutput
import org.springframework.boot.test.system.OutputCaptureExtension

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@ExtendWith(OutputCaptureExtension::class)
class PaymentStubTest {
    private val server = PaymentStub("P001", "shop", "pa55").start(0)
    private val host = "http://127.0.0.1:${server.address.port}/"
    private val client = PaymentClient("1.0", "shop-app", PaymentClientConfig("P001", "shop", "pa55", host))

    @AfterAll
    fun stop() {
        server.stop(0)
    }

    @Test
    fun `pays in WeChat and queries the order unpaid`() {
        val pay = client.wxJsApiPay("", "book", "a book", "{}", 30, openId = "o1", orderSn = "A1", totalFee = 100)
        assertEquals("A1", pay.orderSn)
        assertFalse(pay.paySuccess)
        assertTrue(pay.prepayId!!.startsWith("prepay_id=wx"))
        assertEquals(pay.prepayId!!.removePrefix("prepay_id="), pay.trimPrepayId)
        pay.prepayId = "prepay_id=wx2"
        assertEquals("wx2", pay.trimPrepayId)
        assertFalse(client.query("A1"))
    }

    @Test
    fun `gives a QR code for a shop order and refuses to refund it unpaid by either number`(output: CapturedOutput) {
        val qr = client.scanShopQR("", "tea", "a tea", "{}", 30, orderSn = "B1", totalFee = 300)
        assertTrue(qr.qrCodeUrl!!.startsWith("weixin://wxpay/bizpayurl"))
        assertEquals(300, qr.totalFee)
        assertFalse(client.refund(orderSn = "B1", refundFee = 300, refundReason = "test"))
        assertFalse(client.refund(outTradeNo = qr.outTradeNo, refundFee = 300, refundReason = "test"))
        assertTrue(output.out.contains("refund refund-0-${qr.outTradeNo} of order B1"))
        assertEquals(40400, assertThrows<APIRuntimeException> { client.refund(outTradeNo = "missing", refundFee = 1, refundReason = "none") }.errCode)
        assertEquals(40400, assertThrows<APIRuntimeException> { client.query("missing") }.errCode)
    }

    @Test
    fun `refuses a wrong password and a refund that names no order`() {
        val wrong = PaymentClient("1.0", "shop-app", PaymentClientConfig("P001", "shop", "wrong", host))
        assertEquals(40101, assertThrows<APIRuntimeException> { wrong.query("A1") }.errCode)
        assertThrows<BadRequestException> { client.refund(refundFee = 1, refundReason = "none") }
    }

    @Test
    fun `checks its login and logs in again after destroy`(output: CapturedOutput) {
        runCatching { client.query("missing") }
        client.healthCheck()
        assertTrue(output.out.contains("whoami passed"))
        client.destroy()
        assertTrue(output.out.contains("destroyed"))
        client.wxJsApiPay("", "pen", "a pen", "{}", 30, openId = "o1", orderSn = "C1", totalFee = 5)
        assertFalse(client.query("C1"))
    }
}
