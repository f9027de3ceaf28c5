/*
 * Default handler that answers every message with a fixed greeting text, swapping sender and
 * recipient so the reply returns to the user.
 */
package com.velsabex.common.wechat.popular.servlet

import weixin.popular.bean.message.EventMessage
import weixin.popular.bean.xmlmessage.XMLMessage
import weixin.popular.bean.xmlmessage.XMLTextMessage

class DumbHandler : WechatMessageHandler {
    override fun handle(message: EventMessage): XMLMessage? {
        return XMLTextMessage(message.fromUserName, message.toUserName, "你好")
    }
}
