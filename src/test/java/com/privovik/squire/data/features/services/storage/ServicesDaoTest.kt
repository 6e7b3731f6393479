/*
 * Exercises the Room services DAO against an in-memory SquireDatabase. The database is built for
 * each test instance and closed after each test. Two service variants are stored under the same
 * shop with different barber keys: a default one, and a range one with a cost range, a duration
 * range and a per-barber assignment. Each is read back with getServices and converted with
 * toService to compare against the original. A third refresh then checks how a barber's rows are
 * replaced.
 */
package com.privovik.squire.data.features.services.storage

import androidx.room.Room
import com.privovik.common.Money
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.storage.SquireDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import java.util.Currency

@RunWith(RobolectricTestRunner::class)
class ServicesDaoTest {
    /**
     * A fresh in-memory database is built for each test instance, so no rows carry over between
     * tests.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SquireDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    private val usd = Currency.getInstance("USD")

    @Test
    fun storesServicesWithAssignmentsAndReadsThemBack() = runBlocking {
        val haircut = Service.DefaultService(
            "sv1", "Haircut", null, 1, Service.Category("c1", "Hair"), true, usd, Money(usd, 4000), Duration.ofMinutes(45),
        )
        val beard = Service.RangeOfServices(
            "sv2", "Beard", "Trim and shape", 2, null, true, usd, Money(usd, 2000),
            Service.RangeOfServices.CostRange(Money(usd, 1500), Money(usd, 2500)), Duration.ofMinutes(20),
            Service.RangeOfServices.DurationRange(Duration.ofMinutes(15), Duration.ofMinutes(30)),
            listOf(Service.RangeOfServices.Assignment(Duration.ofMinutes(25), Money(usd, 2500), "b1", "sv2")),
        )
        val dao = db.servicesDao()
        dao.refreshBarberServices(listOf(haircut), "s1", "b1")
        // The second service is stored under the barber key "any". The reads below show it is kept
        // apart from the "b1" rows of the same shop.
        dao.refreshBarberServices(listOf(beard), "s1", "any")

        // Comparing whole objects checks that every stored field survives the round trip,
        // including the category, the money amounts and the duration.
        assertEquals(listOf(haircut), dao.getServices("s1", "b1").map { it.toService() })
        assertEquals(listOf(beard), dao.getServices("s1", "any").map { it.toService() })

        // Refreshing again replaces the barber's services instead of adding to them.
        dao.refreshBarberServices(listOf(haircut.copy(cost = Money(usd, 4500))), "s1", "b1")
        // Only one row comes back for b1, and its cost is 4500 cents, so the earlier 4000-cent row
        // was dropped rather than kept beside it.
        assertEquals(listOf(4500L), dao.getServices("s1", "b1").map { it.toService().cost.cents })
    }
}
