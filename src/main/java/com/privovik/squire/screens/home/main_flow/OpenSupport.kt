/*
 * Starts a new support email from the current activity, using the current customer's id, or "0"
 * when there is no customer.
 */
package com.privovik.squire.screens.home.main_flow

suspend fun HomeMainFlow.Deps.openSupport() {
    val userId = customerV3Repository.currentCustomer()?.id ?: "0"
    emailCreator.currentActivityWatcher.withCurrentActivity {
        it.startActivity(emailCreator.buildNewSupportEmail(userId = userId))
    }
}
