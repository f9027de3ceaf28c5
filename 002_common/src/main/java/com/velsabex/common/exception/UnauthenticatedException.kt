package com.velsabex.common.exception

import org.springframework.http.HttpStatus

/**
 * 403权限不足.
 *
 */
class UnauthenticatedException(message: String = "用户权限不足") : APIRuntimeException(message,403,HttpStatus.FORBIDDEN) {

}
