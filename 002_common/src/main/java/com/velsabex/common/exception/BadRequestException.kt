/*
 * Fixes error code 400 and BAD_REQUEST status; only the message varies.
 */
package com.velsabex.common.exception

import org.springframework.http.HttpStatus

class BadRequestException(message: String = "请求参数不合法") : APIRuntimeException(message,400,HttpStatus.BAD_REQUEST) {

}
