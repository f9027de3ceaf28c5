/*
 * Carries a failed Wechat BaseResult, defaulting the message to its errcode and errmsg.
 */
package com.velsabex.common.wechat.popular

import com.velsabex.common.exception.APIRuntimeException
import weixin.popular.bean.BaseResult

class WechatAPIException(
        val resp: BaseResult,
        message: String? = null
) : APIRuntimeException(message = message ?: "微信接口返回错误 ${resp.errcode}:${resp.errmsg}")
