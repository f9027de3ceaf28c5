/*
 * Drives QiyeWxServlet end to end, with WxCpCryptUtil playing the platform side. The util is built
 * on the application's own configuration storage, so the token and key match. One test covers the
 * URL check, where the servlet decrypts echostr and writes it back, and also a forged signature.
 * The other sends an encrypted text message that the router answers synchronously, then decrypts
 * the encrypted reply.
 */
package com.velsabex.common.wechat

import com.velsabex.common.wechat.qiye.QiyeWxApplicationImpl
import com.velsabex.common.wechat.qiye.QiyeWxConfig
import com.velsabex.common.wechat.qiye.servlet.QiyeWxServlet
import me.chanjar.weixin.common.util.crypto.SHA1
import me.chanjar.weixin.cp.bean.WxCpXmlOutMessage
import me.chanjar.weixin.cp.util.crypto.WxCpCryptUtil
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.springframework.mock.web.MockHttpServletRequest
import org.springframework.mock.web.MockHttpServletResponse

class QiyeWxServletTest {
    private val app = QiyeWxApplicationImpl(QiyeWxConfig("corp1", "secret", 1000002, "tok", "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG"))
    private val crypt = WxCpCryptUtil(app.configStorage)
    /**
     * One rule: the text "ping" gets a text reply addressed back to the sender, with from and to
     * swapped. async(false) runs the handler within the request, so its reply is written into this
     * response.
     */
    private val servlet = QiyeWxServlet(app) { router ->
        router.rule().async(false).content("ping").handler { message, _, _, _ ->
            WxCpXmlOutMessage.TEXT().content("pong to ${message.fromUserName}")
                .fromUser(message.toUserName).toUser(message.fromUserName).build()
        }.end()
    }

    /**
     * The signature, timestamp and nonce come from the envelope that encrypt() produced, so they
     * match its ciphertext.
     */
    private fun request(encrypted: String) = MockHttpServletRequest("POST", "/qiye").apply {
        setParameter("msg_signature", xmlText(encrypted, "MsgSignature"))
        setParameter("timestamp", xmlText(encrypted, "TimeStamp"))
        setParameter("nonce", xmlText(encrypted, "Nonce"))
    }

    @Test
    fun `verifies the callback URL and refuses a bad signature`() {
        val encrypted = crypt.encrypt("echo-1")
        val response = MockHttpServletResponse()
        // The URL check carries the ciphertext in echostr, and the servlet answers with the
        // decrypted plain text.
        servlet.serve(request(encrypted).apply { setParameter("echostr", xmlText(encrypted, "Encrypt")) }, response)
        assertEquals("echo-1", response.getContentAsString(Charsets.UTF_8))

        val refused = MockHttpServletResponse()
        servlet.serve(request(encrypted).apply {
            // A signature computed over other data fails verification, so the servlet writes its
            // refusal text instead of the echo.
            setParameter("msg_signature", SHA1.gen("other"))
            setParameter("echostr", xmlText(encrypted, "Encrypt"))
        }, refused)
        assertEquals("非法请求", refused.getContentAsString(Charsets.UTF_8).trim())
    }

    @Test
    fun `routes an encrypted message and answers encrypted`() {
        val message = "<xml><ToUserName><![CDATA[corp1]]></ToUserName><FromUserName><![CDATA[zhang]]></FromUserName>" +
                "<CreateTime>1700000000</CreateTime><MsgType><![CDATA[text]]></MsgType><Content><![CDATA[ping]]></Content>" +
                "<MsgId>1</MsgId><AgentID>1000002</AgentID></xml>"
        val encrypted = crypt.encrypt(message)
        val response = MockHttpServletResponse()
        // A message post carries the whole encrypted envelope as the request body rather than in
        // echostr.
        servlet.serve(request(encrypted).apply { setContent(encrypted.toByteArray()) }, response)
        val reply = response.getContentAsString(Charsets.UTF_8)
        // The reply is itself an encrypted envelope, so it is decrypted with its own signature,
        // timestamp and nonce.
        val decrypted = crypt.decrypt(xmlText(reply, "MsgSignature"), xmlText(reply, "TimeStamp"), xmlText(reply, "Nonce"), reply)
        assertEquals("pong to zhang", xmlText(decrypted, "Content"))
    }
}
