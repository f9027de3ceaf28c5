package com.velsabex.common.exception

import org.springframework.http.HttpStatus

/**
 * 401未登录.
 *
 */
class UnauthorizedException(message: String = "用户未登录") : APIRuntimeException(message,401,HttpStatus.UNAUTHORIZED) {

}
