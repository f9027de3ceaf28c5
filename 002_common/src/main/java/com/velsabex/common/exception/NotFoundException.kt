package com.velsabex.common.exception

import org.springframework.http.HttpStatus

/**
 * 404数据不存在.
 */
class NotFoundException(message: String) : APIRuntimeException(message,404,HttpStatus.NOT_FOUND) {

}
