/*
 * Answers WeChat callback requests: URL verification and pushed messages. doGet and doPost without
 * a message both check the query signature and echo echostr back, decrypting it first in AES mode.
 * doPost with no echostr authenticates and parses the XML body, either by decrypting it or by
 * checking the plain signature. It then drops pushes already seen and asks the handlers in order
 * for a reply. The expireKey store is shared across all requests on one instance.
 */
package com.velsabex.common.wechat.popular.servlet

import com.qq.weixin.mp.aes.AesException
import com.qq.weixin.mp.aes.WXBizMsgCrypt
import com.velsabex.common.exception.APIRuntimeException
import com.velsabex.common.wechat.popular.WechatConfig
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import weixin.popular.bean.message.EventMessage
import weixin.popular.support.expirekey.DefaultExpireKey
import weixin.popular.util.SignatureUtil
import weixin.popular.util.StreamUtils
import weixin.popular.util.XMLConverUtil

class WechatServlet(
    private val config: WechatConfig,
    private val handlers: List<WechatMessageHandler> = listOf(DumbHandler())
) {
    /**
     * Remembers the keys of messages already handled, so a repeated push is skipped.
     */
    private val expireKey = DefaultExpireKey()
    private fun getAppId() = config.appId
    /**
     * Token and aesKey are checked only when a request needs them, so a missing value fails that
     * request with APIRuntimeException rather than construction.
     */
    private fun getToken() = config.token ?: throw APIRuntimeException("没有配置token")
    private fun getEncodingAesKey() = config.aesKey ?: throw APIRuntimeException("没有配置aesKey")

    @Throws(IOException::class, AesException::class)
    fun doPost(request: HttpServletRequest, response: HttpServletResponse) {
        val inputStream = request.inputStream
        val outputStream = response.outputStream
        val signature = request.getParameter("signature")
        val timestamp = request.getParameter("timestamp")
        val nonce = request.getParameter("nonce")
        val echostr = request.getParameter("echostr")
        val msgSignature = request.getParameter("msg_signature")
        // AES mode only when encrypt_type is exactly "aes"; a missing parameter means plain mode.
        val isAes = "aes" == request.getParameter("encrypt_type")
        val wxBizMsgCrypt =
            if (isAes) WXBizMsgCrypt(getToken(), getEncodingAesKey(), getAppId()) else null

        // No echostr means a message push; with echostr the request is URL verification.
        if (echostr == null) {//消息
            val message = if (isAes) {//aes
                val postData = StreamUtils.copyToString(inputStream, Charset.forName("utf-8"))
                // The signature is checked inside decryptMsg, and a failure there surfaces as
                // AesException.
                wxBizMsgCrypt!!.decryptMsg(msgSignature, timestamp, nonce, postData)
                    .let { XMLConverUtil.convertToObject(EventMessage::class.java, it) as EventMessage }
            } else {//明文
                if (timestamp == null || nonce == null)
                    throw APIRuntimeException("微信servlet签名认证不正确(POST,non-aes)timestamp/nonce为空")
                // A missing signature never equals the computed one, so it falls to the exception.
                if (signature == SignatureUtil.generateEventMessageSignature(getToken(), timestamp, nonce)) {
                    XMLConverUtil.convertToObject(EventMessage::class.java, inputStream) as EventMessage
                } else {
                    throw APIRuntimeException("微信servlet签名认证不正确(POST,non-aes)")
                }
            }

            // A null field is written into the key as the text null.
            val key = "${message.fromUserName}__${message.toUserName}__${message.msgId}__${message.createTime}"
            if (expireKey.exists(key)) {//消息是否处理过
                // A repeated push ends with an empty response body.
                return
            }
            expireKey.add(key)

            // If every handler returns null, nothing is written.
            for (handler in handlers) {
                val resp = handler.handle(message)
                if (resp != null) {
                    // The crypt object is null in plain mode.
                    resp.outputStreamWrite(outputStream, wxBizMsgCrypt)
                    return
                }
            }
        } else {//认证
            if (isAes) {//aes
                // Verification decrypts echostr and echoes the plain text back.
                val echoStrDecrypt = wxBizMsgCrypt!!.verifyUrl(msgSignature, timestamp, nonce, echostr)
                outputStreamWrite(outputStream, echoStrDecrypt)
            } else {//明文
                if (timestamp == null || nonce == null)
                    throw APIRuntimeException("微信servlet签名认证不正确(POST,non-aes)timestamp/nonce为空")
                if (signature == SignatureUtil.generateEventMessageSignature(getToken(), timestamp, nonce)) {
                    outputStreamWrite(outputStream, echostr)
                } else {
                    throw APIRuntimeException("微信servlet签名认证不正确(POST,non-aes)")
                }
            }
        }
    }

    @Throws(IOException::class)
    fun doGet(request: HttpServletRequest, response: HttpServletResponse) {
        val outputStream = response.outputStream
        val signature = request.getParameter("signature")
        val timestamp = request.getParameter("timestamp")
        val nonce = request.getParameter("nonce")
        val echostr = request.getParameter("echostr")
        //签名验证
        if (timestamp == null || nonce == null)
            throw APIRuntimeException("微信servlet签名认证不正确(GET,non-aes)timestamp/nonce为空")

        // GET always uses the plain signature check, whatever encrypt_type says.
        if (signature == SignatureUtil.generateEventMessageSignature(getToken(), timestamp, nonce)) {
            outputStreamWrite(outputStream, echostr)
        } else {//不处理,提示
            throw APIRuntimeException("微信servlet签名认证不正确(GET,non-aes)")
        }
    }


    /**
     * Writes UTF-8 bytes; the stream is neither flushed nor closed here.
     */
    private fun outputStreamWrite(outputStream: OutputStream, txt: String) {
        outputStream.write(txt.toByteArray(Charset.forName("utf-8")))
    }
}
