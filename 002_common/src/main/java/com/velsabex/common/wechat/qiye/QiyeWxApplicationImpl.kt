/*
 * Builds a WeChat Work client from a QiyeWxConfig. Its values go into a default config storage,
 * and a service is then bound to that storage.
 */
package com.velsabex.common.wechat.qiye

import me.chanjar.weixin.cp.api.WxCpService
import me.chanjar.weixin.cp.api.impl.WxCpServiceImpl
import me.chanjar.weixin.cp.config.WxCpConfigStorage
import me.chanjar.weixin.cp.config.impl.WxCpDefaultConfigImpl

class QiyeWxApplicationImpl(
    config: QiyeWxConfig
) : QiyeWxApplication {
    override val wxCpService: WxCpService
    override val configStorage: WxCpConfigStorage

    init {
        // Values are copied once, so later changes to the QiyeWxConfig are not seen here.
        configStorage = WxCpDefaultConfigImpl().apply {
            corpId = config.corpId
            corpSecret = config.corpSecret
            agentId = config.agentId
            token = config.token
            aesKey = config.aesKey
        }
        // Must run after configStorage is assigned, since it reads that val.
        wxCpService = WxCpServiceImpl().apply {
            wxCpConfigStorage = configStorage
        }
    }


}
