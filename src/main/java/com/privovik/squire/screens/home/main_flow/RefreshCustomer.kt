/*
 * Reloads the customer and wraps the result in a manual-refresh message.
 */
package com.privovik.squire.screens.home.main_flow

suspend fun HomeMainFlow.Deps.refreshCustomer(): HomeMainFlow.Msg.CustomerManuallyRefreshed =
    HomeMainFlow.Msg.CustomerManuallyRefreshed(customersRepository.loadCustomer())
