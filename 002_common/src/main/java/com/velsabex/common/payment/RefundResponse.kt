/*
 * Carries a refund's outcome; requestCreated and success are nullable, so each can be unset.
 */
package com.velsabex.common.payment

class RefundResponse(
        var outRefundNo: String? = null,
        var outTradeNo: String? = null,
        var refundFee: Int? = null,
        var requestCreated: Boolean? = null,
        var success: Boolean? = null)
