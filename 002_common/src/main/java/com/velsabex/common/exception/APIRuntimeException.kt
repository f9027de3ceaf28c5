/*
 * Base runtime exception carrying an error code and HTTP status, which default to 500 and
 * UNPROCESSABLE_ENTITY when a constructor does not set them.
 */
package com.velsabex.common.exception

import org.springframework.http.HttpStatus

open class APIRuntimeException : RuntimeException {
    var errCode = 500
    var httpStatus: HttpStatus = HttpStatus.UNPROCESSABLE_ENTITY


    constructor(e: Throwable) : super(e)
    constructor():super()
    constructor(message: String) : super(message)
    constructor(message: String, errCode: Int) : super(message) {
        this.errCode = errCode
    }

    constructor(message: String, errCode: Int, httpStatus: HttpStatus) : super(message) {
        this.errCode = errCode
        this.httpStatus = httpStatus
    }

    constructor(message: String, httpStatus: HttpStatus) : super(message) {
        // The error code mirrors the status here, so NOT_FOUND gives 404.
        this.errCode = httpStatus.value()
        this.httpStatus = httpStatus
    }

}
