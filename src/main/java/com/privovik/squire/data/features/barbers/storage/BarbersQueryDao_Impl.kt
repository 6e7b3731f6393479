/*
 * Implements BarbersQueryDao on Room: both queries run through performBlocking as read-only
 * transactions, and fetchRelationshipServices fills in each barber's services. It collects
 * services for many barbers with a single IN query and appends each row to the list that its
 * barberId keys in the map. Callers must therefore put an empty list in the map for every barber
 * they want filled. The converter fields turn stored currency codes, duration numbers and
 * assignment JSON back into objects.
 */
package com.privovik.squire.data.features.barbers.storage

import androidx.collection.ArrayMap
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.privovik.common.data.storage.converters.CurrencyConverter
import com.privovik.common.data.storage.converters.DateConverters
import com.privovik.common.data.storage.converters.DurationConverter
import com.privovik.squire.data.features.services.storage.AssignmentListConverter
import com.privovik.squire.data.features.services.storage.CostRange
import com.privovik.squire.data.features.services.storage.DurationRange
import com.privovik.squire.data.features.services.storage.ServiceCategory
import com.privovik.squire.data.features.services.storage.ServiceEntity

/**
 * Covers the casts of performBlocking's untyped result to the declared return types.
 */
@Suppress(names = ["UNCHECKED_CAST"])
public class BarbersQueryDao_Impl(
  private val __db: RoomDatabase,
) : BarbersQueryDao {
  public val dateConverters: DateConverters = DateConverters()

  private val __currencyConverter: CurrencyConverter = CurrencyConverter()

  private val __durationConverter: DurationConverter = DurationConverter()

  private val __assignmentListConverter: AssignmentListConverter = AssignmentListConverter()

  /**
   * The two true arguments make the read read-only and wrap it in a transaction, so the barber
   * rows and their services come from one consistent snapshot.
   */
  public override fun getBarber(id: String): BarberAggregated? =
      performBlocking(__db, true, true, BarberQueryFunction(id, this, 0)) as BarberAggregated?

  public override fun getShopBarbers(shopId: String): List<BarberAggregated> =
      performBlocking(__db, true, true, BarberQueryFunction(shopId, this, 1)) as List<BarberAggregated>

  /**
   * Fills each barber's list with the services stored under its id.
   */
  public fun fetchRelationshipServices(_connection: SQLiteConnection,
      _map: ArrayMap<String, ArrayList<ServiceEntity>>) {
    // With no barbers there is nothing to fetch, and returning early avoids running a query with
    // an empty IN list.
    if (_map.isEmpty()) {
      return
    }
    // The key list fixes an order, so the i-th placeholder is bound to the i-th key.
    val _keys: List<String> = _map.keys.toList()
    // One placeholder per key; for example, three barbers give IN (?,?,?).
    val _sql: String = "SELECT * FROM `services_v2` WHERE `barberId` IN (" + _keys.joinToString(",") { "?" } + ")"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // SQLite bind indexes start at 1, hence index + 1.
      _keys.forEachIndexed { index, key -> _stmt.bindText(index + 1, key) }
      // Each lookup throws if its column is missing, so a table without any of these columns fails
      // before any row is read.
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
      while (_stmt.step()) {
        // Rows whose barberId is not in the map are skipped.
        val _tmpRelation: ArrayList<ServiceEntity> = _map[_stmt.getText(_columnIndexOfBarberId)] ?: continue
        // A category is built when at least one of its two columns holds a value; when both are
        // null there is no category.
        val _tmpCategory: ServiceCategory? =
            if (_stmt.isNull(_columnIndexOfCategoryId) && _stmt.isNull(_columnIndexOfCategoryName)) null
            else ServiceCategory(_stmt.getText(_columnIndexOfCategoryId), _stmt.getText(_columnIndexOfCategoryName))
        val _tmpCostRange: CostRange? =
            if (_stmt.isNull(_columnIndexOfCostRangeMin) && _stmt.isNull(_columnIndexOfCostRangeMax)) null
            else CostRange(_stmt.getLong(_columnIndexOfCostRangeMin), _stmt.getLong(_columnIndexOfCostRangeMax))
        // Range durations go through the same converter as duration, and checkNotNull throws if
        // that converter yields null.
        val _tmpDurationRange: DurationRange? =
            if (_stmt.isNull(_columnIndexOfDurationRangeMin) && _stmt.isNull(_columnIndexOfDurationRangeMax)) null
            else DurationRange(
                checkNotNull(__durationConverter.fromDbValue(_stmt.getLong(_columnIndexOfDurationRangeMin))),
                checkNotNull(__durationConverter.fromDbValue(_stmt.getLong(_columnIndexOfDurationRangeMax))),
            )
        // Services are appended in the order the query returns them, since the query has no ORDER
        // BY.
        _tmpRelation.add(
          ServiceEntity(
            id = _stmt.getText(_columnIndexOfId),
            shopId = _stmt.getText(_columnIndexOfShopId),
            barberId = _stmt.getText(_columnIndexOfBarberId),
            name = _stmt.getText(_columnIndexOfName),
            description = if (_stmt.isNull(_columnIndexOfDescription)) null else _stmt.getText(_columnIndexOfDescription),
            enabled = _stmt.getLong(_columnIndexOfIsPrepaidOnly) != 0L,
            category = _tmpCategory,
            position = _stmt.getLong(_columnIndexOfOrder).toInt(),
            currency = checkNotNull(__currencyConverter.fromCurrencyCode(_stmt.getText(_columnIndexOfCurrency))),
            costCents = _stmt.getLong(_columnIndexOfCost),
            costRange = _tmpCostRange,
            duration = checkNotNull(__durationConverter.fromDbValue(_stmt.getLong(_columnIndexOfDuration))),
            durationRange = _tmpDurationRange,
            assignments = __assignmentListConverter.adapter.fromJson(_stmt.getText(_columnIndexOfAssignments)),
          )
        )
      }
    } finally {
      // Closing in finally releases the statement even when a bind, a step or a converter throws.
      _stmt.close()
    }
  }
}
