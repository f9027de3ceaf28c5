/*
 * Carries the signing parameters a client needs for a JSAPI payment on top of the shared payment
 * result, with prepayId exposed under the JSON name package.
 */
package com.velsabex.common.payment

import io.swagger.annotations.ApiModelProperty
import org.codehaus.jackson.annotate.JsonIgnore
import org.codehaus.jackson.annotate.JsonProperty

class WxJSAPIPayResponse(
        var timestamp: Long? = null,
        var nonceStr: String? = null,
        @get:JsonProperty("package")
        @get:ApiModelProperty(name = "package")
        var prepayId: String? = null,
        var signType: String? = null,
        var paySign: String? = null
) : PayResponse(){

    /**
     * Kept out of JSON; drops a leading prepay_id= prefix, so prepay_id=wx123 gives wx123, while
     * other values and null pass through unchanged.
     */
    @get:JsonIgnore
    val trimPrepayId: String? get() = prepayId?.let {
            if (it.startsWith("prepay_id=")) {
                it.substring("prepay_id=".length)
            } else it
        }

}
