package com.privovik.squire.data.network

import com.privovik.common.network.adapters.CurrencyJsonAdapter
import com.privovik.common.network.adapters.DayOfWeekJsonAdapter
import com.privovik.common.network.adapters.DurationJsonAdapter
import com.privovik.common.network.adapters.LocalDateJsonAdapter
import com.privovik.common.network.adapters.LocalDateTimeJsonAdapter
import com.privovik.common.network.adapters.UtcDateTimeJsonAdapter
import com.privovik.common.network.adapters.ZoneIdJsonAdapter
import com.privovik.common.network.adapters.ZonedDateTimeJsonAdapter
import com.privovik.common.time.UtcDateTime
import com.privovik.common.trymonad.adapter.TryAdapterFactory
import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Currency

/**
 * The app's Moshi: the generated adapters are found by their classes, the dates, zones, durations
 * and currencies by the common adapters. A null zone reads as UTC, so ZoneId is not null-safe.
 */
fun createMoshi(): Moshi = Moshi.Builder()
    .add(LocalDate::class.java, LocalDateJsonAdapter().nullSafe())
    .add(LocalDateTime::class.java, LocalDateTimeJsonAdapter().nullSafe())
    .add(UtcDateTime::class.java, UtcDateTimeJsonAdapter().nullSafe())
    .add(ZonedDateTime::class.java, ZonedDateTimeJsonAdapter().nullSafe())
    .add(Duration::class.java, DurationJsonAdapter().nullSafe())
    .add(DayOfWeek::class.java, DayOfWeekJsonAdapter().nullSafe())
    .add(Currency::class.java, CurrencyJsonAdapter().nullSafe())
    .add(ZoneId::class.java, ZoneIdJsonAdapter())
    .build()

/**
 * The API client for the server at [serverUrl] (ending in "/"): every call answers a Try, and the
 * interceptors run in the order given.
 */
fun createRetrofit(serverUrl: String, moshi: Moshi, vararg interceptors: Interceptor): Retrofit =
    Retrofit.Builder()
        .baseUrl(serverUrl)
        .client(OkHttpClient.Builder().apply { interceptors.forEach { addInterceptor(it) } }.build())
        .addCallAdapterFactory(TryAdapterFactory())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
