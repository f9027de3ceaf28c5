/*
 * Answers enterprise WeChat callback requests in one of two ways, chosen by the echostr parameter.
 * A non-blank echostr marks a URL verification: the signature is checked through the application's
 * WxCpService, and the decrypted value is echoed back. Otherwise the request body is read as
 * encrypted XML, decrypted with the application's config storage and handed to a
 * WxCpMessageRouter; any reply it produces is encrypted and written. Every response, including a
 * rejected one, gets status 200 and a UTF-8 text/html content type.
 */
package com.velsabex.common.wechat.qiye.servlet

import com.velsabex.common.wechat.qiye.QiyeWxApplication
import me.chanjar.weixin.cp.bean.WxCpXmlMessage
import me.chanjar.weixin.cp.bean.WxCpXmlOutMessage
import me.chanjar.weixin.cp.message.WxCpMessageRouter
import me.chanjar.weixin.cp.util.crypto.WxCpCryptUtil
import org.slf4j.LoggerFactory
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

/**
 * 企业微信servlet
 */
class QiyeWxServlet(private val app: QiyeWxApplication, route: (WxCpMessageRouter) -> Unit) {
    private val logger = LoggerFactory.getLogger(QiyeWxServlet::class.java)
    /**
     * The route lambda runs once, here, so the routing rules are fixed for the lifetime of this
     * servlet.
     */
    private val router = WxCpMessageRouter(app.wxCpService).apply(route)

    fun serve(request: HttpServletRequest, response: HttpServletResponse) {
        //设置返回内容编码和状态
        response.contentType = "text/html;charset=utf-8"
        response.status = HttpServletResponse.SC_OK

        // Missing query parameters become empty strings, so a request without echostr takes the
        // message branch below.
        val msgSignature = request.getParameter("msg_signature") ?: ""
        val nonce = request.getParameter("nonce") ?: ""
        val timestamp = request.getParameter("timestamp") ?: ""
        val echostr = request.getParameter("echostr") ?: ""
        if (!echostr.isBlank()) {
            if (!app.wxCpService.checkSignature(msgSignature, timestamp, nonce, echostr)) {
                response.writer.println("非法请求")
                logger.error("非法请求,消息签名不正确，说明不是公众平台发过来的消息")
                return
            }

            val cryptUtil = WxCpCryptUtil(app.configStorage)
            // The decrypted echostr must be written back as bare plain text, with no line break, to
            // confirm the callback URL.
            val plainText = cryptUtil.decrypt(echostr)
            response.writer.print(plainText)
            logger.debug("说明是一个仅仅用来验证的请求,echostr=$echostr/plainText=$plainText")
        } else {
            val inMessage = WxCpXmlMessage.fromEncryptedXml(request.inputStream, app.configStorage, timestamp, nonce, msgSignature)
            // Null means no routing rule matched; the response is then left empty with status 200.
            val outMessage: WxCpXmlOutMessage? = router.route(inMessage)
            if (outMessage != null) {
                response.writer.write(outMessage.toEncryptedXml(app.configStorage))
                logger.debug("存在返回")
            } else {
                logger.debug("route没有截获到处理方法")
            }
        }
    }
}
