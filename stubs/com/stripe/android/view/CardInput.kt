// Stand-in for what Stripe's Android card widget tells of the card entered (Stripe's Android SDK is not served here):
// whether the number, expiry and CVC are complete and valid, by plain rules.
package com.stripe.android.view

import java.time.YearMonth

data class CardInput(val number: String, val expiry: String, val cvc: String) {
    val digits: String get() = number.filter(Char::isDigit)

    /**
     * Only four brands are told apart here. Stripe's SDK also knows JCB, Diners Club and UnionPay,
     * which this stub calls Unknown and holds to 16 digits.
     */
    val brand: Brand
        get() = when {
            digits.startsWith("4") -> Brand.Visa
            digits.take(2).toIntOrNull() in 51..55 || digits.take(4).toIntOrNull() in 2221..2720 -> Brand.Mastercard
            digits.startsWith("34") || digits.startsWith("37") -> Brand.Amex
            digits.startsWith("6011") || digits.startsWith("65") -> Brand.Discover
            else -> Brand.Unknown
        }

    /**
     * 15 digits for American Express, 16 for the others, passing the Luhn check.
     */
    val isNumberValid: Boolean
        get() = digits.length == (if (brand == Brand.Amex) 15 else 16) &&
            digits.reversed().mapIndexed { i, c -> (c - '0').let { if (i % 2 == 1) (it * 2).let { d -> if (d > 9) d - 9 else d } else it } }
                .sum() % 10 == 0

    /**
     * Month and two-digit year, "MM/YY" or "MMYY"; null unless complete.
     */
    val expMonth: Int? get() = expiry.filter(Char::isDigit).takeIf { it.length == 4 }?.take(2)?.toInt()?.takeIf { it in 1..12 }
    val expYear: Int? get() = expiry.filter(Char::isDigit).takeIf { it.length == 4 }?.takeLast(2)?.toInt()?.plus(2000)

    /**
     * A complete expiry not before the current month.
     */
    fun isExpiryValid(now: YearMonth = YearMonth.now()): Boolean {
        val month = expMonth ?: return false
        return !YearMonth.of(expYear ?: return false, month).isBefore(now)
    }

    /**
     * 4 digits for American Express, 3 for the others.
     */
    val isCvcValid: Boolean get() = cvc.all(Char::isDigit) && cvc.length == (if (brand == Brand.Amex) 4 else 3)

    val last4: String get() = digits.takeLast(4)

    enum class Brand { Visa, Mastercard, Amex, Discover, Unknown }
}
