package com.privovik.squire.data.features.consent

import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.consent.api.ConsentApi
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.screens.booking_flow_v3.booking.data.CustomerInfo
import javax.inject.Inject

class ConsentV3Repository @Inject constructor(val api: ConsentApi) {

    /**
     * The consents to ask for at the shop: a known customer is asked only for what they have not
     * answered, anyone else for everything the shop asks for.
     */
    suspend fun getConsentConfig(shop: Shop, customerInfo: CustomerInfo?): Try<ConsentConfig> {
        // Only a customer with a server id is sent. A new or unknown customer sends none.
        val customerId = when (customerInfo) {
            is CustomerInfo.ExistingCustomer -> customerInfo.customer.id
            is CustomerInfo.ExistingCustomerWithNewInfo -> customerInfo.customer.id
            is CustomerInfo.NewCustomer, null -> null
        }
        // A failure is passed on unchanged.
        return when (val result = api.getConsentConfig(shop.id, customerId)) {
            is Try.Success -> Try.Success(ConsentConfig(result.value.showPhoneConsent, result.value.showEmailConsent))
            is Try.Failure -> result
        }
    }
}
