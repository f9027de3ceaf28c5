/*
 * Tests WechatServlet's URL check, its reply to a plain text message and its AES mode, all driven
 * through Spring mock requests and responses. The servlet and a WXBizMsgCrypt are built with the
 * same token "tok", AES key and app id "wx1". This lets the test encrypt requests the servlet
 * accepts and decrypt the replies it encrypts. Plain requests come from `signed`, which sets
 * signature, timestamp and nonce. AES requests set encrypt_type and msg_signature instead, and
 * carry no signature parameter. Replies are read back with `xmlText`.
 */
package com.velsabex.common.wechat

import com.qq.weixin.mp.aes.WXBizMsgCrypt
import com.velsabex.common.exception.APIRuntimeException
import com.velsabex.common.wechat.popular.WechatConfig
import com.velsabex.common.wechat.popular.servlet.WechatServlet
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.mock.web.MockHttpServletRequest
import org.springframework.mock.web.MockHttpServletResponse
import weixin.popular.util.SignatureUtil

/**
 * The text of an XML element, with or without CDATA.
 */
fun xmlText(xml: String, tag: String) =
    Regex("<$tag>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</$tag>", RegexOption.DOT_MATCHES_ALL).find(xml)!!.groupValues[1]

class WechatServletTest {
    /**
     * 43 characters, the length WXBizMsgCrypt requires for an EncodingAESKey; servlet and crypt
     * must share it, or decrypting fails on either side.
     */
    private val aesKey = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG"
    private val servlet = WechatServlet(WechatConfig("wx1", "secret", token = "tok", aesKey = aesKey))
    private val crypt = WXBizMsgCrypt("tok", aesKey, "wx1")

    /**
     * Only MsgId varies, so posting the same id twice shows the servlet a repeated message; each
     * test uses its own id.
     */
    private fun message(id: Int) = "<xml><ToUserName><![CDATA[gh_1]]></ToUserName><FromUserName><![CDATA[user1]]></FromUserName>" +
            "<CreateTime>1700000000</CreateTime><MsgType><![CDATA[text]]></MsgType><Content><![CDATA[hi]]></Content>" +
            "<MsgId>$id</MsgId></xml>"

    /**
     * The default signature is computed over token "tok" with the same timestamp and nonce the
     * request carries, so it matches. Passing another string, such as "bad", gives a request whose
     * check must fail. The default is evaluated on each call.
     */
    private fun signed(method: String, signature: String = SignatureUtil.generateEventMessageSignature("tok", "1700000000", "n1")) =
        MockHttpServletRequest(method, "/wechat").apply {
            setParameter("signature", signature)
            setParameter("timestamp", "1700000000")
            setParameter("nonce", "n1")
        }

    @Test
    fun `echoes echostr on a signed GET and refuses a bad signature`() {
        val response = MockHttpServletResponse()
        // On a signed GET the servlet writes echostr back unchanged, here "e1".
        servlet.doGet(signed("GET").apply { setParameter("echostr", "e1") }, response)
        assertEquals("e1", response.contentAsString)
        // A bad signature is refused by throwing APIRuntimeException rather than by writing an
        // error status; both GET and POST are checked.
        assertThrows<APIRuntimeException> { servlet.doGet(signed("GET", "bad").apply { setParameter("echostr", "e1") }, MockHttpServletResponse()) }
        assertThrows<APIRuntimeException> { servlet.doPost(signed("POST", "bad").apply { setContent(message(1).toByteArray()) }, MockHttpServletResponse()) }
    }

    @Test
    fun `answers a plain message once`() {
        val response = MockHttpServletResponse()
        servlet.doPost(signed("POST").apply { setContent(message(2).toByteArray()) }, response)
        // Decoded as UTF-8 because the reply Content is Chinese; contentAsString decodes with the
        // response's own character encoding.
        val reply = response.getContentAsString(Charsets.UTF_8)
        // The reply is addressed back to the sender, user1 from FromUserName of message(2).
        assertEquals("user1", xmlText(reply, "ToUserName"))
        assertEquals("你好", xmlText(reply, "Content"))

        val repeated = MockHttpServletResponse()
        servlet.doPost(signed("POST").apply { setContent(message(2).toByteArray()) }, repeated)
        // The second post of MsgId 2 gets an empty body, not a second reply.
        assertEquals("", repeated.contentAsString)
    }

    @Test
    fun `decrypts an AES message and encrypts the reply`() {
        // Timestamp "1700000001" and nonce "n2" must equal the query parameters set below, since
        // MsgSignature is computed over them together with the ciphertext.
        val encrypted = crypt.encryptMsg(message(3), "1700000001", "n2")
        // Built without `signed`: in AES mode the check uses msg_signature, and no signature
        // parameter is sent.
        val request = MockHttpServletRequest("POST", "/wechat").apply {
            setParameter("encrypt_type", "aes")
            setParameter("msg_signature", xmlText(encrypted, "MsgSignature"))
            setParameter("timestamp", "1700000001")
            setParameter("nonce", "n2")
            // The body carries only ToUserName and the ciphertext, as WeChat sends in safe mode;
            // the servlet must take the message from Encrypt.
            setContent("<xml><ToUserName><![CDATA[gh_1]]></ToUserName><Encrypt><![CDATA[${xmlText(encrypted, "Encrypt")}]]></Encrypt></xml>".toByteArray())
        }
        val response = MockHttpServletResponse()
        servlet.doPost(request, response)
        val reply = response.getContentAsString(Charsets.UTF_8)
        // The reply's Encrypt is decrypted with the same key to check its plaintext Content.
        assertEquals("你好", xmlText(crypt.decrypt(xmlText(reply, "Encrypt")), "Content"))
    }

    @Test
    fun `verifies an AES echostr whose base64 holds a plus`() {
        // encryptMsg pads with random bytes on each call, so the ciphertext changes; the lazy
        // sequence keeps encrypting until one holds a '+'.
        val encrypted = generateSequence { crypt.encryptMsg("echo-1", "1700000002", "n3") }
            .first { xmlText(it, "Encrypt").contains('+') }
        val request = MockHttpServletRequest("POST", "/wechat").apply {
            setParameter("encrypt_type", "aes")
            setParameter("msg_signature", xmlText(encrypted, "MsgSignature"))
            setParameter("timestamp", "1700000002")
            setParameter("nonce", "n3")
            // The '+' goes in as a query parameter, where URL decoding could turn it into a space.
            // The servlet must still verify and decrypt it.
            setParameter("echostr", xmlText(encrypted, "Encrypt"))
        }
        val response = MockHttpServletResponse()
        servlet.doPost(request, response)
        assertEquals("echo-1", response.contentAsString)
        // Guards the case the test is named for, so it cannot pass on a ciphertext without '+'.
        assertTrue(xmlText(encrypted, "Encrypt").contains('+'))
    }
}
