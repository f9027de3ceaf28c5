package com.velsabex.common.wechat.qiye

/**
 * @property corpId String
 * @property corpSecret String
 * @property agentId Int
 * @property token String
 * @property aesKey String 用来解密消息
 */
class QiyeWxConfig(
    var corpId: String = "",
    var corpSecret: String = "",
    var agentId: Int = 0,
    var token: String = "",
    var aesKey: String = ""
)
