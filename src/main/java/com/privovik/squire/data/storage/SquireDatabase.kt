package com.privovik.squire.data.storage

import androidx.room.Database
import androidx.room.RoomDatabase
import com.privovik.squire.data.features.barbers.storage.BarberEntity
import com.privovik.squire.data.features.barbers.storage.BarbersQueryDao
import com.privovik.squire.data.features.barbers.storage.BarbersSyncDao
import com.privovik.squire.data.features.services.storage.ServiceEntity
import com.privovik.squire.data.features.services.storage.ServicesDao

/**
 * The app's local database. Room's processor does not run on this build: SquireDatabase_Impl is
 * written by hand.
 */
@Database(entities = [BarberEntity::class, ServiceEntity::class], version = 1, exportSchema = false)
abstract class SquireDatabase : RoomDatabase() {
    /**
     * Each DAO here is also overridden in SquireDatabase_Impl. A new entity or DAO needs its
     * table, tracker name, clear list and hash changed there too.
     */
    abstract fun barbersQueryDao(): BarbersQueryDao

    abstract fun barbersSyncDao(): BarbersSyncDao

    abstract fun servicesDao(): ServicesDao
}
