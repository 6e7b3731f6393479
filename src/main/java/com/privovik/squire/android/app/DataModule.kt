/*
 * Fills the scope with the network client and data layer. It builds a chain of lazy values: shared
 * preferences, then the Retrofit client, then its API interfaces. These are read only from
 * provider lambdas, so nothing touches the application's context until the first get. Values read
 * by several providers, such as customersApi and currentCustomerRepository, are made once and
 * shared.
 */
package com.privovik.squire.android.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.privovik.common.data.environment.EnvironmentProvider
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.appointments.api.AppointmentsApi
import com.privovik.squire.data.features.cart.CartRepository
import com.privovik.squire.data.features.cart.api.CartApi
import com.privovik.squire.data.features.consent.ConsentV3Repository
import com.privovik.squire.data.features.consent.api.ConsentApi
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.customers.CustomersRepository
import com.privovik.squire.data.features.customers.api.CustomersApi
import com.privovik.squire.data.features.search.storage.RecentSearchesCache
import com.privovik.squire.data.features.shops.ShopsApi
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.features.times.TimesApi
import com.privovik.squire.data.features.times.AvailabilityTimesRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.data.network.di.providers.Auth401Notifier
import com.privovik.squire.data.network.di.providers.Maintenance503Notifier
import com.privovik.squire.screens.appt_reviews.headless.helper.ApptReviewsCache
import com.privovik.squire.screens.booking_flow_v3.new_feature.NewFeatureStorage
import com.privovik.squire.screens.engage_campaign.data.EngageCampaignApi
import com.privovik.squire.data.repositories.CurrentPersonalAppRepository
import retrofit2.Retrofit
import toothpick.config.Module

/**
 * The API client for the environment's server, its interfaces and the repositories over them. Each
 * is made on first use, once the application has its context.
 */
class DataModule(application: Application) : Module() {
    init {
        // Made now, bound, and passed to the client, so whoever injects a notifier gets the same
        // one the client was given.
        val auth401Notifier = Auth401Notifier()
        val maintenance503Notifier = Maintenance503Notifier()
        val sharedPreferences by lazy { application.getSharedPreferences("squire", Context.MODE_PRIVATE) }
        val retrofit by lazy {
            createRetrofit(
                EnvironmentProvider(application).get().serverUrl,
                createMoshi(),
                AuthInterceptor { sharedPreferences.getString(CurrentCustomerV3Repository.TOKEN_KEY, null) },
                auth401Notifier,
                maintenance503Notifier,
            )
        }
        val appointmentsApi by lazy { retrofit.create(AppointmentsApi::class.java) }
        // Shared by CustomersRepository and the current customer repository.
        val customersApi by lazy { retrofit.create(CustomersApi::class.java) }
        // One instance, given both to its own binding and to CartRepository.
        val currentCustomerRepository by lazy { CurrentCustomerV3Repository(customersApi, sharedPreferences) }

        bind(Auth401Notifier::class.java).toInstance(auth401Notifier)
        bind(Maintenance503Notifier::class.java).toInstance(maintenance503Notifier)
        // Without providesSingleton this provider runs on each get, but the lazy still returns the
        // same object; the same holds for Retrofit and CurrentCustomerV3Repository.
        bind(SharedPreferences::class.java).toProviderInstance { sharedPreferences }
        bind(Retrofit::class.java).toProviderInstance { retrofit }
        bind(AppointmentsRepository::class.java).toProviderInstance { AppointmentsRepository(appointmentsApi) }.providesSingleton()
        bind(CustomersRepository::class.java).toProviderInstance { CustomersRepository(customersApi) }.providesSingleton()
        bind(CurrentCustomerV3Repository::class.java).toProviderInstance { currentCustomerRepository }
        // Each create call makes a new interface object; providesSingleton keeps the first one,
        // made at the first get.
        bind(ShopsRepository::class.java)
            .toProviderInstance { ShopsRepository(retrofit.create(ShopsApi::class.java)) }.providesSingleton()
        bind(AvailabilityTimesRepository::class.java)
            .toProviderInstance { AvailabilityTimesRepository(retrofit.create(TimesApi::class.java)) }
            .providesSingleton()
        bind(CartRepository::class.java)
            .toProviderInstance { CartRepository(retrofit.create(CartApi::class.java), currentCustomerRepository) }.providesSingleton()
        bind(ConsentV3Repository::class.java)
            .toProviderInstance { ConsentV3Repository(retrofit.create(ConsentApi::class.java)) }.providesSingleton()
        // The interface is bound directly, with no repository over it.
        bind(EngageCampaignApi::class.java).toProviderInstance { retrofit.create(EngageCampaignApi::class.java) }.providesSingleton()
        // NewFeatureStorage, CurrentPersonalAppRepository and RecentSearchesCache get the same
        // preferences file that the token is read from.
        bind(NewFeatureStorage::class.java).toProviderInstance { NewFeatureStorage(sharedPreferences) }.providesSingleton()
        bind(CurrentPersonalAppRepository::class.java).toProviderInstance { CurrentPersonalAppRepository(sharedPreferences) }.providesSingleton()
        // Made while the module is built, unlike the other bindings here.
        bind(ApptReviewsCache::class.java).toInstance(ApptReviewsCache())
        bind(RecentSearchesCache::class.java).toProviderInstance { RecentSearchesCache(sharedPreferences) }.providesSingleton()
    }
}
