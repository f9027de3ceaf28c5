/*
 * Pairs a WxCpService with the WxCpConfigStorage that configures it.
 */
package com.velsabex.common.wechat.qiye

import me.chanjar.weixin.cp.api.WxCpService
import me.chanjar.weixin.cp.config.WxCpConfigStorage

interface QiyeWxApplication{
    val wxCpService: WxCpService
    val configStorage: WxCpConfigStorage
}
