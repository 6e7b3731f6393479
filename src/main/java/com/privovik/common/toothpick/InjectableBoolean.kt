package com.privovik.common.toothpick

/**
 * A Boolean that can be bound in a Toothpick scope under a qualifier.
 */
class InjectableBoolean(val value: Boolean)
