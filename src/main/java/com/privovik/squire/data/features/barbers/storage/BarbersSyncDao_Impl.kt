/*
 * Implements BarbersSyncDao for Room by binding BarberEntity fields to SQL statements by hand. The
 * insert adapter writes each entity into the 17 Barbers columns in a fixed order. The delete
 * adapter binds only the id. Both public methods pass the DAO and the list to BarbersSyncFunction
 * under performBlocking on the database, and differ only in the 1 or 0 they pass.
 */
package com.privovik.squire.data.features.barbers.storage

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.privovik.common.data.storage.converters.DateConverters

public class BarbersSyncDao_Impl(
  private val __db: RoomDatabase,
) : BarbersSyncDao {
  /**
   * Turns nextAvailableTime into epoch milliseconds while binding, so the time column holds a Long
   * or NULL.
   */
  private val dateConverters: DateConverters = DateConverters()

  // A barber stored again replaces its row.
  public val insertAdapter: EntityInsertAdapter<BarberEntity> = object : EntityInsertAdapter<BarberEntity>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `Barbers` (`id`,`shopId`,`order`,`instagramNickName`,`nextAvailableTime`,`requiresPasscode`,`allowMultipleServices`,`advanceCancelMinutes`,`advanceBookDays`,`earlyTipping`,`lateTipping`,`canCustomerCancel`,`bookNoPay`,`firstName`,`lastName`,`url`,`thumbnailUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // The bind indexes follow the column order of createQuery, so adding or moving a column means
    // changing both together.
    protected override fun bind(statement: SQLiteStatement, entity: BarberEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.shopId)
      statement.bindLong(3, entity.order)
      bindTextOrNull(statement, 4, entity.instagramNickName)
      // A null nextAvailableTime skips the converter and binds SQL NULL at index 5.
      val _tmp: Long? = entity.nextAvailableTime?.let { with(dateConverters) { it.asEpochMillis() } }
      if (_tmp == null) statement.bindNull(5) else statement.bindLong(5, _tmp)
      // Every Boolean is stored as 1 or 0, so true becomes 1L.
      statement.bindLong(6, if (entity.requiresPasscode) 1L else 0L)
      statement.bindLong(7, if (entity.allowMultipleServices) 1L else 0L)
      statement.bindLong(8, entity.advanceCancelMinutes)
      // advanceBookDays is an Int and is widened to Long, because SQLiteStatement binds only Long
      // integers.
      statement.bindLong(9, entity.advanceBookDays.toLong())
      statement.bindLong(10, if (entity.earlyTipping) 1L else 0L)
      statement.bindLong(11, if (entity.lateTipping) 1L else 0L)
      statement.bindLong(12, if (entity.canCustomerCancel) 1L else 0L)
      statement.bindLong(13, if (entity.bookNoPay) 1L else 0L)
      // The name parts may be null and are bound through bindTextOrNull.
      bindTextOrNull(statement, 14, entity.name.firstName)
      bindTextOrNull(statement, 15, entity.name.lastName)
      // When photo is null, both photo columns get NULL; otherwise each gets its own nullable
      // value.
      bindTextOrNull(statement, 16, entity.photo?.url)
      bindTextOrNull(statement, 17, entity.photo?.thumbnailUrl)
    }
  }

  /**
   * Rows are matched on id alone, so an entity deletes the stored row with the same id whatever
   * its other fields hold.
   */
  public val deleteAdapter: EntityDeleteOrUpdateAdapter<BarberEntity> = object : EntityDeleteOrUpdateAdapter<BarberEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `Barbers` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: BarberEntity) {
      statement.bindText(1, entity.id)
    }
  }

  /**
   * The flags ask performBlocking for a writable connection inside a transaction; the 1 here is
   * the only thing that sets insert apart from delete.
   */
  public override fun insert(barbers: List<BarberEntity>) {
    performBlocking(__db, false, true, BarbersSyncFunction(this, barbers, 1))
  }

  public override fun delete(barbers: List<BarberEntity>) {
    performBlocking(__db, false, true, BarbersSyncFunction(this, barbers, 0))
  }

  /**
   * Binds NULL for a missing value, since bindText takes only non-null text.
   */
  private fun bindTextOrNull(statement: SQLiteStatement, index: Int, value: String?) {
    if (value == null) statement.bindNull(index) else statement.bindText(index, value)
  }
}
