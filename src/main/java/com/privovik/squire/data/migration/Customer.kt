package com.privovik.squire.data.migration

/**
 * The customer as the auth layer keeps it.
 */
data class Customer(
    val id: String,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val phone: String?,
)
