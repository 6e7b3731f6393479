package com.privovik.squire.utils.referral

import android.content.Intent
import android.net.Uri
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.privovik.common.data.environment.EnvironmentProvider
import com.privovik.mvu.v2.Effekt

/**
 * Opens the shop's referral program page for the customer, on the backend in use, in the browser.
 */
class NavigateToReferralOptInWebViewEffect<Deps, Msg>(
    salonId: String,
    customerId: String,
    routerProvider: (Deps) -> Router,
    environmentProvider: (Deps) -> EnvironmentProvider,
    clearContainer: Boolean,
) : Effekt<Deps, Msg> by Effekt.onMain<Deps, Msg>({ deps ->
    val url = environmentProvider(deps).get().serverUrl + "referrals/$salonId/opt-in?customerId=${Uri.encode(customerId)}"
    // The browser opens over the app, so no fragment container is cleared whatever clearContainer says.
    routerProvider(deps).navigateTo(ActivityScreen { Intent(Intent.ACTION_VIEW, Uri.parse(url)) })
})
