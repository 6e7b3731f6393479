/*
 * Fetches the shop's consent configuration for the person booking and wraps the outcome in a
 * ConsentConfigResult message. Known customers are looked up by id and new customers by their
 * contact details. Without customer info, the signed-in or KYC customer's id is used if there is
 * one; otherwise the shop-wide config is fetched.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.common.trymonad.Try
import com.privovik.squire.data.auth.AuthState
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.Deps
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.Msg.ConsentConfigResult
import com.privovik.squire.screens.booking_flow_v3.booking.data.CustomerInfo

private suspend fun Deps.updateBookingAgreementsConfig(
    customerInfo: CustomerInfo?,
    shop: Shop,
    useDefaultOnError: Boolean
) = run {
    when (customerInfo) {
        // Any other auth state gives null, so the ?: falls back to the customer-free
        // getConfig(shop).
        null -> when (val auth = authManager.currentAuthState()) {
            is AuthState.SignedIn -> auth.customer
            is AuthState.Kyc -> auth.customer
            else -> null
        }?.id
            ?.let { consentRepository.getConfigForCustomer(shop, it) }
            ?: consentRepository.getConfig(shop)
        is CustomerInfo.ExistingCustomer -> consentRepository.getConfigForCustomer(shop, customerInfo.customer.id)
        is CustomerInfo.ExistingCustomerWithNewInfo -> consentRepository.getConfigForCustomer(shop, customerInfo.customer.id)
        is CustomerInfo.NewCustomer -> consentRepository.getConfigForNewCustomer(
            shop,
            customerInfo.contactInformation.firstName,
            customerInfo.contactInformation.lastName,
            customerInfo.contactInformation.email,
            customerInfo.contactInformation.phone
        )
    }.let {
        when (it) {
            is Try.Success -> Try.Success(it.value)
            is Try.Failure -> when (useDefaultOnError) {
                // When useDefaultOnError is true, a failed fetch still succeeds with the default,
                // so Failure(error) becomes Success(defaultConsentConfig). When it is false, the
                // same error is passed on.
                true -> Try.Success(BookingFlow.Effects.defaultConsentConfig)
                false -> Try.Failure(it.error)
            }
        }
    }.let(::ConsentConfigResult)
}
