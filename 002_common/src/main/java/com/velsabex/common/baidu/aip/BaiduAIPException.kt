/*
 * Carries Baidu's error code and message, and joins them into the text code:[message].
 */
package com.velsabex.common.baidu.aip

import com.velsabex.common.exception.APIRuntimeException

class BaiduAIPException(val baiduErrCode: String, val baiduErrMsg: String) : APIRuntimeException("$baiduErrCode:[$baiduErrMsg]")
