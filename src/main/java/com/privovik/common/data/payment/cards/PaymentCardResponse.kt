package com.privovik.common.data.payment.cards

import com.squareup.moshi.Json

/**
 * A saved payment card as the server sends it; only the card brand is written so far.
 */
class PaymentCardResponse {
    class Details {
        /**
         * Each value maps from the server's lowercase string. Unknown maps only the literal
         * "unknown", not other strings.
         */
        enum class Brand {
            @Json(name = "visa")
            Visa,

            @Json(name = "mastercard")
            Mastercard,

            @Json(name = "amex")
            Amex,

            @Json(name = "discover")
            Discover,

            @Json(name = "diners")
            Diners,

            @Json(name = "jcb")
            Jcb,

            @Json(name = "unionpay")
            UnionPay,

            @Json(name = "unknown")
            Unknown
        }
    }
}
