/*
 * Extends the shared payment result with the URL of a QR code.
 */
package com.velsabex.common.payment

class ScanShopQRResponse(
        var qrCodeUrl: String? = null
) : PayResponse()
