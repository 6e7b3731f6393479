/*
 * Pairs a screen key with an add-or-replace type; equality and hashing use both fields, and
 * toString appends the type symbol, so key "Main" with ADD prints "Main+".
 */
package com.github.terrakok.cicerone.androidx

class TransactionInfo(
    val screenKey: String,
    val type: Type
) {
    enum class Type(val symbol: Char) {
        ADD('+'), REPLACE('-')
    }

    override fun toString(): String {
        return screenKey + type.symbol
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransactionInfo) return false
        if (screenKey != other.screenKey) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        // Combining with 31 keeps hashCode consistent with equals, which compares the same two
        // fields.
        var result = screenKey.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    companion object
}
