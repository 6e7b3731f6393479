/*
 * Room queries for barbers with their stored services: one barber by id, or null if there is none,
 * or a shop's barbers sorted by their order column.
 */
package com.privovik.squire.data.features.barbers.storage

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface BarbersQueryDao {
    @Transaction
    @Query("""
      SELECT * FROM Barbers
        WHERE id = ?
    """)
    fun getBarber(id: String): BarberAggregated?

    @Transaction
    @Query("""
      SELECT * FROM Barbers
        WHERE shopId = ?
        ORDER BY `order`
    """)
    fun getShopBarbers(shopId: String): List<BarberAggregated>
}
