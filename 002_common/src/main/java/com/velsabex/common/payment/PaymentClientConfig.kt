/*
 * Holds mutable connection settings for a payment client, all of them nullable.
 */
package com.velsabex.common.payment

class PaymentClientConfig(var partnerNo: String? = null, var login: String? = null, var password:String? = null, var host: String? = null)
