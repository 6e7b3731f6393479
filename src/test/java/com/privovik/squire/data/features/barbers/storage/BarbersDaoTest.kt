/*
 * Writes barber rows to an in-memory Room SquireDatabase through the sync DAO and reads them back
 * through the query DAO. It checks a single barber lookup, the ordering of a shop's barbers, and
 * deletion.
 */
package com.privovik.squire.data.features.barbers.storage

import androidx.room.Room
import com.privovik.squire.data.features.common.storage.NameEmbeddedEntity
import com.privovik.squire.data.features.common.storage.PhotoEmbeddedEntity
import com.privovik.squire.data.storage.SquireDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class BarbersDaoTest {
    /**
     * The in-memory database is dropped when it is closed after each test. Main-thread queries are
     * allowed because the DAOs are called directly on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SquireDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    /**
     * Every barber belongs to shop "s1" and differs only in id, order and photo.
     */
    private fun barber(id: String, order: Long, photo: PhotoEmbeddedEntity?) = BarberEntity(
        id, "s1", order, NameEmbeddedEntity("Sam", null), photo, null, LocalDateTime.of(2024, 5, 1, 10, 30),
        requiresPasscode = true, allowMultipleServices = false, advanceCancelMinutes = 60, advanceBookDays = 14,
        earlyTipping = false, lateTipping = true, canCustomerCancel = true, bookNoPay = false,
    )

    @Test
    fun storesAndReadsBarbers() {
        val first = barber("b1", 2, PhotoEmbeddedEntity("https://img/b1.jpg", "https://img/b1_t.jpg"))
        val second = barber("b2", 1, null)
        db.barbersSyncDao().insert(listOf(first, second))

        // No related rows are inserted, so the aggregate's list is empty.
        assertEquals(BarberAggregated(first, emptyList()), db.barbersQueryDao().getBarber("b1"))
        // b2 is inserted second but listed first because its order value of 1 is lower than b1's
        // 2.
        assertEquals(listOf("b2", "b1"), db.barbersQueryDao().getShopBarbers("s1").map { it.barber.id })

        db.barbersSyncDao().delete(listOf(first))
        // After deletion the lookup returns null rather than throwing.
        assertNull(db.barbersQueryDao().getBarber("b1"))
    }
}
