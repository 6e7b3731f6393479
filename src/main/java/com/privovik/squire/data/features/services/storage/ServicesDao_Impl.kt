/*
 * Maps ServiceEntity objects to and from rows of the services_v2 table through Room. On write,
 * each field is bound to a statement parameter; on read, each entity is rebuilt column by column.
 * Two adapters are built once in init and hold the INSERT OR IGNORE and UPDATE OR ABORT
 * statements, and the insert, replace and update methods only hand entities to them. The deletes
 * and the read are written as direct prepared statements. Currency, Duration and assignment lists
 * pass through the three converter fields in both directions, so changing a converter changes both
 * what is stored and what reads back.
 */
package com.privovik.squire.data.features.services.storage

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.privovik.common.data.storage.converters.CurrencyConverter
import com.privovik.common.data.storage.converters.DurationConverter
import com.privovik.squire.data.features.services.Service
import java.time.Duration
import java.util.Currency

/**
 * Extends ServicesDao; upsertAll and refreshBarberServices hand their work back to the base class,
 * while every other method is implemented here against the shared database handle.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ServicesDao_Impl(
  __db: RoomDatabase,
) : ServicesDao() {
  /**
   * Source of every connection and transaction used here; it is passed unchanged to each
   * performBlocking, performSuspending and performInTransactionSuspending call.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertService, insertEntities and replaceAll, so all three use INSERT OR IGNORE: a
   * row that clashes with an existing key or unique constraint is skipped without replacing the
   * old row or throwing.
   */
  private val __insertAdapterOfServiceEntity: EntityInsertAdapter<ServiceEntity>

  /**
   * One instance serves both adapters and getServices, so the currency written to column 8 and the
   * one rebuilt on read go through the same mapping.
   */
  private val __currencyConverter: CurrencyConverter = CurrencyConverter()

  /**
   * Used for column 10 and both duration range bounds in columns 16 and 17; toDbValue gives the
   * stored Long, and fromDbValue must turn it back or reads throw.
   */
  private val __durationConverter: DurationConverter = DurationConverter()

  /**
   * Its adapter turns assignments into text for column 11 on write and parses that text back in
   * getServices.
   */
  private val __assignmentListConverter: AssignmentListConverter = AssignmentListConverter()

  /**
   * Used only by upsertService; it rewrites every column of the row whose id, shopId and barberId
   * match the entity.
   */
  private val __updateAdapterOfServiceEntity: EntityDeleteOrUpdateAdapter<ServiceEntity>
  /**
   * Builds both adapters once. Parameters are bound by position, so each createQuery string and
   * its bind method must keep the same column order.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfServiceEntity = object : EntityInsertAdapter<ServiceEntity>() {
      // The seventeen placeholders follow the column list, and bind fills them 1 to 17 in that
      // order; adding a column means changing the list, the placeholder count and every index
      // below.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `services_v2` (`id`,`shopId`,`barberId`,`name`,`description`,`isPrepaidOnly`,`order`,`currency`,`cost`,`duration`,`assignments`,`categoryId`,`categoryName`,`costRangeMin`,`costRangeMax`,`durationRangeMin`,`durationRangeMax`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ServiceEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.shopId)
        statement.bindText(3, entity.barberId)
        statement.bindText(4, entity.name)
        // A null description is stored as SQL NULL; getServices checks isNull before reading this
        // column.
        entity.description?.let{
					statement.bindText(5, it)
				} ?: run {
					statement.bindNull(5)
				}
        // enabled is stored as 0 or 1 in the isPrepaidOnly column, and getServices maps that same
        // column back to enabled by testing != 0, e.g. true -> 1 -> true.
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.position.toLong())
        // When the converter gives no code, the column gets NULL; getServices then accepts that
        // row only if fromCurrencyCode turns null into a Currency.
        val _tmpCurrency: String? = __currencyConverter.toCurrencyCode(entity.currency)
        if (_tmpCurrency == null) {
					statement.bindNull(8)
				} else {
					statement.bindText(8, _tmpCurrency)
				}
        statement.bindLong(9, entity.costCents)
        val _tmpDuration: Long? = __durationConverter.toDbValue(entity.duration)
        if (_tmpDuration == null) {
					statement.bindNull(10)
				} else {
					statement.bindLong(10, _tmpDuration)
				}
        // A null list is written as an empty list's JSON, so this path never writes NULL to column
        // 11; getServices reads that column with getText and no null check.
        val _tmpAssignments: String = __assignmentListConverter.adapter.toJson(entity.assignments.orEmpty())
        statement.bindText(11, _tmpAssignments)
        // The category is flattened into two columns; a null category binds NULL to both, which is
        // the state getServices reads back as no category.
        val _tmpCategory: ServiceCategory? = entity.category
        if (_tmpCategory != null) {
          statement.bindText(12, _tmpCategory.id)
          statement.bindText(13, _tmpCategory.name)
        } else {
          statement.bindNull(12)
          statement.bindNull(13)
        }
        val _tmpCostRange: CostRange? = entity.costRange
        if (_tmpCostRange != null) {
          // Cost range bounds are stored in minor units and read back with getLong.
          statement.bindLong(14, _tmpCostRange.min.toLong())
          statement.bindLong(15, _tmpCostRange.max.toLong())
        } else {
          statement.bindNull(14)
          statement.bindNull(15)
        }
        // Each bound goes through the same converter as duration; a null range writes NULL to both
        // columns, which reads back as a null range.
        val _tmpDurationRange: DurationRange? = entity.durationRange
        if (_tmpDurationRange != null) {
          val _tmpBoxedStart: Duration = _tmpDurationRange.minDuration
          val _tmpStart: Long? = __durationConverter.toDbValue(_tmpBoxedStart)
          if (_tmpStart == null) {
						statement.bindNull(16)
					} else {
						statement.bindLong(16, _tmpStart)
					}
          val _tmpBoxedEnd: Duration = _tmpDurationRange.maxDuration
          val _tmpEnd: Long? = __durationConverter.toDbValue(_tmpBoxedEnd)
          if (_tmpEnd == null) {
						statement.bindNull(17)
					} else {
						statement.bindLong(17, _tmpEnd)
					}
        } else {
          statement.bindNull(16)
          statement.bindNull(17)
        }
      }
    }
    // Binds 20 parameters: 1 to 17 in the insert's column order, then 18 to 20 for the WHERE key.
    this.__updateAdapterOfServiceEntity = object : EntityDeleteOrUpdateAdapter<ServiceEntity>() {
      // OR ABORT makes a constraint violation abort this statement and throw; an entity with no
      // matching row changes nothing and raises no error.
      protected override fun createQuery(): String = "UPDATE OR ABORT `services_v2` SET `id` = ?,`shopId` = ?,`barberId` = ?,`name` = ?,`description` = ?,`isPrepaidOnly` = ?,`order` = ?,`currency` = ?,`cost` = ?,`duration` = ?,`assignments` = ?,`categoryId` = ?,`categoryName` = ?,`costRangeMin` = ?,`costRangeMax` = ?,`durationRangeMin` = ?,`durationRangeMax` = ? WHERE `id` = ? AND `shopId` = ? AND `barberId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ServiceEntity) {
        val _tmpId: String = entity.id
        statement.bindText(1, _tmpId)
        val _tmpShopId: String = entity.shopId
        statement.bindText(2, _tmpShopId)
        val _tmpBarberId: String = entity.barberId
        statement.bindText(3, _tmpBarberId)
        statement.bindText(4, entity.name)
        entity.description?.let{
					statement.bindText(5, it)
				} ?: run {
					statement.bindNull(5)
				}
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.position.toLong())
        val _tmpCurrency: String? = __currencyConverter.toCurrencyCode(entity.currency)
        if (_tmpCurrency == null) {
					statement.bindNull(8)
				} else {
					statement.bindText(8, _tmpCurrency)
				}
        statement.bindLong(9, entity.costCents)
        val _tmpDuration: Long? = __durationConverter.toDbValue(entity.duration)
        if (_tmpDuration == null) {
					statement.bindNull(10)
				} else {
					statement.bindLong(10, _tmpDuration)
				}
        val _tmpAssignments: String = __assignmentListConverter.adapter.toJson(entity.assignments.orEmpty())
        statement.bindText(11, _tmpAssignments)
        val _tmpCategory: ServiceCategory? = entity.category
        if (_tmpCategory != null) {
          statement.bindText(12, _tmpCategory.id)
          statement.bindText(13, _tmpCategory.name)
        } else {
          statement.bindNull(12)
          statement.bindNull(13)
        }
        val _tmpCostRange: CostRange? = entity.costRange
        if (_tmpCostRange != null) {
          statement.bindLong(14, _tmpCostRange.min.toLong())
          statement.bindLong(15, _tmpCostRange.max.toLong())
        } else {
          statement.bindNull(14)
          statement.bindNull(15)
        }
        val _tmpDurationRange: DurationRange? = entity.durationRange
        if (_tmpDurationRange != null) {
          val _tmpBoxedStart: Duration = _tmpDurationRange.minDuration
          val _tmpStart: Long? = __durationConverter.toDbValue(_tmpBoxedStart)
          if (_tmpStart == null) {
						statement.bindNull(16)
					} else {
						statement.bindLong(16, _tmpStart)
					}
          val _tmpBoxedEnd: Duration = _tmpDurationRange.maxDuration
          val _tmpEnd: Long? = __durationConverter.toDbValue(_tmpBoxedEnd)
          if (_tmpEnd == null) {
						statement.bindNull(17)
					} else {
						statement.bindLong(17, _tmpEnd)
					}
        } else {
          statement.bindNull(16)
          statement.bindNull(17)
        }
        // The WHERE key reuses the id, shopId and barberId already bound at 1 to 3, so only the
        // row with that exact key is touched and its key columns are rewritten with their current
        // values.
        statement.bindText(18, _tmpId)
        statement.bindText(19, _tmpShopId)
        statement.bindText(20, _tmpBarberId)
      }
    }
  }

  /**
   * Blocking insert on a writable connection inside a transaction; returns the row id the adapter
   * reports. Room rejects blocking calls on the main thread unless the database allows them.
   */
  public override fun insertService(entity: ServiceEntity): Long {
    return performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfServiceEntity.insertAndReturnId(_connection, entity)
    }
  }

  /**
   * Inserts the whole list in one transaction and returns one id per input entity, in input order,
   * including entities that OR IGNORE skipped.
   */
  public override suspend fun insertEntities(services: List<ServiceEntity>): List<Long> {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfServiceEntity.insertAndReturnIdsList(_connection, services)
    }
  }

  /**
   * Runs only the UPDATE adapter. A service whose id, shopId and barberId match no row leaves the
   * table unchanged, and the count of changed rows from handle is not returned.
   */
  public override suspend fun upsertService(service: ServiceEntity): Unit {
    return performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfServiceEntity.handle(_connection, service)
    }
  }

  /**
   * Inserts every service with INSERT OR IGNORE in one transaction; no rows are deleted first, so
   * existing rows with a clashing key keep their old values.
   */
  public override suspend fun replaceAll(services: ArrayList<ServiceEntity>): Unit {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfServiceEntity.insert(_connection, services)
    }
  }

  public override suspend fun upsertAll(services: ArrayList<ServiceEntity>): Unit {
    // Wraps the base upsertAll so all the writes it makes share one transaction and roll back
    // together if it throws.
    performInTransactionSuspending(__db) {
      super.upsertAll(services)
    }
  }

  public override fun deleteByShopAndBarber(
    shopId: String,
    barberId: String,
  ) {
    // Blocking delete of every row for this shop and barber pair; a pair with no rows deletes
    // nothing and raises no error.
    performBlocking(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM services_v2 WHERE shopId = ? AND barberId = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        // Parameters are bound by 1-based position: shopId first, then barberId.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, shopId)
        _argIndex = 2
        _stmt.bindText(_argIndex, barberId)
        try {
          // A single step runs the DELETE; the finally block closes the statement even when step
          // throws.
          _stmt.step()
        } finally {
          _stmt.close()
        }
    }
  }

  public override suspend fun deleteServicesSuspend(
    shopId: String,
    barberId: String,
  ) {
    // Suspending form of deleteByShopAndBarber with the same SQL; binding happens inside try, so
    // the statement is also closed if binding fails.
    performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM services_v2 WHERE shopId = ? AND barberId = ?")
        try {
          _stmt.bindText(1, shopId)
          _stmt.bindText(2, barberId)
          _stmt.step()
        } finally {
          _stmt.close()
        }
    }
  }

  public override suspend fun getServices(
    shopId: String,
    barberId: String,
  ): List<ServiceEntity> {
    // Uses a read-only connection (first flag true) inside a transaction, and returns an empty
    // list when no row matches shopId and barberId.
    return performSuspending(__db, true, true) { _connection ->
      val _sql: String = "SELECT * FROM services_v2 WHERE shopId = ? AND barberId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, shopId)
        _stmt.bindText(2, barberId)
        // Column positions are looked up by name once, before the loop, so the column order of
        // SELECT * does not matter; a missing column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfShopId: Int = getColumnIndexOrThrow(_stmt, "shopId")
        val _columnIndexOfBarberId: Int = getColumnIndexOrThrow(_stmt, "barberId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfIsPrepaidOnly: Int = getColumnIndexOrThrow(_stmt, "isPrepaidOnly")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfCost: Int = getColumnIndexOrThrow(_stmt, "cost")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfAssignments: Int = getColumnIndexOrThrow(_stmt, "assignments")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfCostRangeMin: Int = getColumnIndexOrThrow(_stmt, "costRangeMin")
        val _columnIndexOfCostRangeMax: Int = getColumnIndexOrThrow(_stmt, "costRangeMax")
        val _columnIndexOfDurationRangeMin: Int = getColumnIndexOrThrow(_stmt, "durationRangeMin")
        val _columnIndexOfDurationRangeMax: Int = getColumnIndexOrThrow(_stmt, "durationRangeMax")
        val _result: MutableList<ServiceEntity> = mutableListOf()
        // Each step moves to the next matching row and builds one ServiceEntity from it; rows keep
        // the order SQLite returns, since the query has no ORDER BY.
        while (_stmt.step()) {
          val _tmpDescription: String? = if (_stmt.isNull(_columnIndexOfDescription)) null else _stmt.getText(_columnIndexOfDescription)
          val _tmpCurrencyCode: String? = if (_stmt.isNull(_columnIndexOfCurrency)) null else _stmt.getText(_columnIndexOfCurrency)
          // A NULL currency column reaches the converter as null. Unless the converter returns a
          // Currency, checkNotNull throws IllegalStateException and the whole read fails, not just
          // this row.
          val _tmpCurrency: Currency = checkNotNull(__currencyConverter.fromCurrencyCode(_tmpCurrencyCode)) {
            "Expected NON-NULL 'java.util.Currency', but it was NULL."
          }
          val _tmpDurationValue: Long? = if (_stmt.isNull(_columnIndexOfDuration)) null else _stmt.getLong(_columnIndexOfDuration)
          // Same rule as currency: the converter must turn the stored value, or null, into a
          // Duration, or the read throws.
          val _tmpDuration: Duration = checkNotNull(__durationConverter.fromDbValue(_tmpDurationValue)) {
            "Expected NON-NULL 'java.time.Duration', but it was NULL."
          }
          // getText is called without an isNull check, and a null parse result throws
          // IllegalStateException without the custom message used above.
          val _tmpAssignments = checkNotNull(__assignmentListConverter.adapter.fromJson(_stmt.getText(_columnIndexOfAssignments)))
          // Embedded values are null only when all of their columns are null
          val _tmpCategory: ServiceCategory? =
            if (_stmt.isNull(_columnIndexOfCategoryId) && _stmt.isNull(_columnIndexOfCategoryName)) {
              null
            } else {
              ServiceCategory(_stmt.getText(_columnIndexOfCategoryId), _stmt.getText(_columnIndexOfCategoryName))
            }
          val _tmpCostRange: CostRange? =
            if (_stmt.isNull(_columnIndexOfCostRangeMin) && _stmt.isNull(_columnIndexOfCostRangeMax)) {
              null
            } else {
              CostRange(_stmt.getLong(_columnIndexOfCostRangeMin), _stmt.getLong(_columnIndexOfCostRangeMax))
            }
          // If only one bound is NULL, the range is still built: that bound goes to fromDbValue as
          // null and must come back non-null, or checkNotNull throws. For example, min 1800 with
          // max NULL takes the else branch with _tmpEndValue = null.
          val _tmpDurationRange: DurationRange? =
            if (_stmt.isNull(_columnIndexOfDurationRangeMin) && _stmt.isNull(_columnIndexOfDurationRangeMax)) {
              null
            } else {
              val _tmpStartValue: Long? = if (_stmt.isNull(_columnIndexOfDurationRangeMin)) null else _stmt.getLong(_columnIndexOfDurationRangeMin)
              val _tmpEndValue: Long? = if (_stmt.isNull(_columnIndexOfDurationRangeMax)) null else _stmt.getLong(_columnIndexOfDurationRangeMax)
              DurationRange(
                checkNotNull(__durationConverter.fromDbValue(_tmpStartValue)) {
                  "Expected NON-NULL 'java.time.Duration', but it was NULL."
                },
                checkNotNull(__durationConverter.fromDbValue(_tmpEndValue)) {
                  "Expected NON-NULL 'java.time.Duration', but it was NULL."
                },
              )
            }
          // enabled comes from the isPrepaidOnly column and position from order, mirroring indices
          // 6 and 7 on write; getLong(...).toInt() turns position back into an Int.
          _result.add(
            ServiceEntity(
              id = _stmt.getText(_columnIndexOfId),
              shopId = _stmt.getText(_columnIndexOfShopId),
              barberId = _stmt.getText(_columnIndexOfBarberId),
              name = _stmt.getText(_columnIndexOfName),
              description = _tmpDescription,
              enabled = _stmt.getLong(_columnIndexOfIsPrepaidOnly).toInt() != 0,
              category = _tmpCategory,
              position = _stmt.getLong(_columnIndexOfOrder).toInt(),
              currency = _tmpCurrency,
              costCents = _stmt.getLong(_columnIndexOfCost),
              costRange = _tmpCostRange,
              duration = _tmpDuration,
              durationRange = _tmpDurationRange,
              assignments = _tmpAssignments,
            )
          )
        }
        // The last expression of the block, so performSuspending returns this list to the caller.
        _result
      } finally {
        // Closing in finally releases the statement whether the loop ends normally or a
        // checkNotNull throws partway through.
        _stmt.close()
      }
    }
  }

  // Runs the base implementation inside a single transaction
  public override suspend fun refreshBarberServices(
    services: List<Service>,
    shopId: String,
    barberId: String,
  ) {
    // If the base method throws, every write it made on __db inside this block is rolled back with
    // the transaction.
    performInTransactionSuspending(__db) {
      super.refreshBarberServices(services, shopId, barberId)
    }
  }

  public companion object
}
