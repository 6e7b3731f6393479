package com.privovik.squire.data.features.customers

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.migration.Customer as MigrationCustomer

/**
 * The signed-in customer kept by the auth layer, as the app's customer.
 */
fun customerFromMigration(customer: MigrationCustomer): Customer = Customer(
    id = customer.id,
    name = Name(customer.firstName, customer.lastName),
    email = customer.email,
    phoneNumber = parsePhone(customer.phone),
)

/**
 * The app's customer as the auth layer keeps it, the phone in E.164 form.
 */
fun Customer.toMigrationCustomer(): MigrationCustomer = MigrationCustomer(
    id, name.firstName, name.lastName, email,
    phoneNumber?.let { PhoneNumberUtil.getInstance().format(it, PhoneNumberUtil.PhoneNumberFormat.E164) },
)

/**
 * A phone the parser rejects is left out.
 */
internal fun parsePhone(phone: String?): com.google.i18n.phonenumbers.Phonenumber.PhoneNumber? =
    phone?.let { runCatching { PhoneNumberUtil.getInstance().parse(it, "US") }.getOrNull() }
