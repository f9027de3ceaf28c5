/*
 * Holds the result fields shared by payment calls; subclasses add channel data, and paidAt
 * serialises as a GMT+8 timestamp string.
 */
package com.velsabex.common.payment

import com.fasterxml.jackson.annotation.JsonFormat
import java.util.Date

open class PayResponse {
    var paySuccess: Boolean = false
    @get:JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    var paidAt: Date? = null
    var outTradeNo: String? = null
    var orderSn:String? = null
    var transactionId:String? = null
    var totalFee: Int? = null
}
