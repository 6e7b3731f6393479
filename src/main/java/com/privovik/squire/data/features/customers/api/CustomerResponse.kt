/*
 * Maps a customer read from the server in two directions. toCustomer builds the app's Customer,
 * joining the two name parts into a Name and passing the raw phone string to parsePhone. The
 * top-level function copies all five fields unchanged into the migration Customer.
 */
package com.privovik.squire.data.features.customers.api

import android.os.Parcelable
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.data.features.customers.parsePhone
import com.privovik.squire.data.migration.Customer as MigrationCustomer
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A customer as the server sends it; only the id is always present.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class CustomerResponse(
    @Json(name = "id") val id: String,
    @Json(name = "firstName") val firstName: String?,
    @Json(name = "lastName") val lastName: String?,
    @Json(name = "email") val email: String?,
    @Json(name = "phone") val phone: String?,
) : Parcelable {
    fun toCustomer(): Customer = Customer(id, Name(firstName, lastName), email, parsePhone(phone))
}

/**
 * Suppress silences the warning about a function name that starts with a capital letter. Here the
 * phone stays the raw string, unlike in toCustomer.
 */
@Suppress("FunctionName")
fun CustomerResponseToMigrationCustomer(response: CustomerResponse): MigrationCustomer =
    MigrationCustomer(response.id, response.firstName, response.lastName, response.email, response.phone)
