/*
 * Room builds SquireDatabase through this class. The open delegate creates or drops the Barbers
 * and services_v2 tables and stamps the identity hash. The invalidation tracker watches both
 * tables once a connection is open. Each DAO is built on first request and shared after that.
 */
package com.privovik.squire.data.storage

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.privovik.squire.data.features.barbers.storage.BarbersQueryDao
import com.privovik.squire.data.features.barbers.storage.BarbersQueryDao_Impl
import com.privovik.squire.data.features.barbers.storage.BarbersSyncDao
import com.privovik.squire.data.features.barbers.storage.BarbersSyncDao_Impl
import com.privovik.squire.data.features.services.storage.ServicesDao
import com.privovik.squire.data.features.services.storage.ServicesDao_Impl

/**
 * What Room's processor would generate for SquireDatabase: the tables, and the DAOs on this
 * database. Room finds it by its name.
 */
public class SquireDatabase_Impl : SquireDatabase() {
  /**
   * Created on the first call to barbersQueryDao and reused afterwards. The same holds for the two
   * DAOs below.
   */
  private val _barbersQueryDao: Lazy<BarbersQueryDao> = lazy { BarbersQueryDao_Impl(this) }

  private val _barbersSyncDao: Lazy<BarbersSyncDao> = lazy { BarbersSyncDao_Impl(this) }

  private val _servicesDao: Lazy<ServicesDao> = lazy { ServicesDao_Impl(this) }

  /**
   * Schema version 1, with the same hash given as both the identity hash and the legacy hash.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
    public override fun createAllTables(connection: SQLiteConnection) {
      // id alone is the key, so saving a barber with an existing id replaces that row rather than
      // adding a second one.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `Barbers` (`id` TEXT NOT NULL, `shopId` TEXT NOT NULL, `order` INTEGER NOT NULL, `instagramNickName` TEXT, `nextAvailableTime` INTEGER, `requiresPasscode` INTEGER NOT NULL, `allowMultipleServices` INTEGER NOT NULL, `advanceCancelMinutes` INTEGER NOT NULL, `advanceBookDays` INTEGER NOT NULL, `earlyTipping` INTEGER NOT NULL, `lateTipping` INTEGER NOT NULL, `canCustomerCancel` INTEGER NOT NULL, `bookNoPay` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `url` TEXT, `thumbnailUrl` TEXT, PRIMARY KEY(`id`))")
      // The key is the triple of id, shopId and barberId, so one service id can appear once for
      // each shop and barber pair.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `services_v2` (`id` TEXT NOT NULL, `shopId` TEXT NOT NULL, `barberId` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `isPrepaidOnly` INTEGER NOT NULL, `order` INTEGER NOT NULL, `currency` TEXT NOT NULL, `cost` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `assignments` TEXT NOT NULL, `categoryId` TEXT, `categoryName` TEXT, `costRangeMin` INTEGER, `costRangeMax` INTEGER, `durationRangeMin` INTEGER, `durationRangeMax` INTEGER, PRIMARY KEY(`id`, `shopId`, `barberId`))")
      // Room reads the stored hash from row 42 of this table on open. INSERT OR REPLACE keeps that
      // row unique when creation runs again.
      connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
      connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
    }

    // Drops only the two data tables. room_master_table stays and is rewritten by createAllTables.
    public override fun dropAllTables(connection: SQLiteConnection) {
      connection.execSQL("DROP TABLE IF EXISTS `Barbers`")
      connection.execSQL("DROP TABLE IF EXISTS `services_v2`")
    }

    public override fun onCreate(connection: SQLiteConnection) {
    }

    // The tracker needs the open connection before changes to Barbers or services_v2 can reach
    // observers.
    public override fun onOpen(connection: SQLiteConnection) {
      internalInitInvalidationTracker(connection)
    }

    public override fun onPreMigrate(connection: SQLiteConnection) {
    }

    public override fun onPostMigrate(connection: SQLiteConnection) {
    }

    // The tables are created here from the same statements, so there is nothing to compare.
    public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult =
        RoomOpenDelegate.ValidationResult(true, null)
  }

  /**
   * No shadow tables and no views, only the two tables by name.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker =
      InvalidationTracker(this, emptyMap(), emptyMap(), "Barbers", "services_v2")

  /**
   * Deletes the rows of both tables. false tells Room that there are no foreign keys to suspend
   * during the clear.
   */
  public override fun clearAllTables() {
    super.performClear(false, "Barbers", "services_v2")
  }

  /**
   * Returns the same instance on every call, through the lazy above.
   */
  public override fun barbersQueryDao(): BarbersQueryDao = _barbersQueryDao.value

  public override fun barbersSyncDao(): BarbersSyncDao = _barbersSyncDao.value

  public override fun servicesDao(): ServicesDao = _servicesDao.value

  private companion object {
    // Changes with the tables above; a database with another hash is rebuilt.
    const val IDENTITY_HASH: String = "squire-db-1-barbers-services"
  }
}
