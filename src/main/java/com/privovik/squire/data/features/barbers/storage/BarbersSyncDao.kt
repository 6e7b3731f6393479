/*
 * Declares Room batch writes for barber entities, where inserting a list replaces conflicting rows
 * and deleting a list removes the matching rows.
 */
package com.privovik.squire.data.features.barbers.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy

@Dao
interface BarbersSyncDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(barbers: List<BarberEntity>)

    @Delete
    fun delete(barbers: List<BarberEntity>)
}
