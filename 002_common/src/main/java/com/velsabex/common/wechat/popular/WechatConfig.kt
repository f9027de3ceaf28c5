package com.velsabex.common.wechat.popular

/**
 * 微信公众号配置
 * @param isMiniProgram 是否是小程序配置
 */
class WechatConfig(
        var appId: String = "",
        var appSecret: String = "",
        var isMiniProgram: Boolean = false,
        var token: String? = null,
        var aesKey: String? = null,
        var appName: String? = null,
        var note: String? = null
)
