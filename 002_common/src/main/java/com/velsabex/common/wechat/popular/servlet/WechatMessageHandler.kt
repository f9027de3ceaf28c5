/*
 * Returning null from handle passes the message on to the servlet's next handler.
 */
package com.velsabex.common.wechat.popular.servlet

import weixin.popular.bean.message.EventMessage
import weixin.popular.bean.xmlmessage.XMLMessage

interface WechatMessageHandler {
    fun handle(message: EventMessage): XMLMessage?
}
