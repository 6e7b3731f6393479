/*
 * Reads barbers from the Barbers table on a given SQLite connection and turns each row into a
 * BarberAggregated that pairs a BarberEntity with a list of ServiceEntity. Both branches follow
 * the same order: bind the key, look up column positions by name, and step through the rows once
 * just to collect barber ids as keys of an ArrayMap. Then they reset the statement, hand the map
 * to the DAO's fetchRelationshipServices, and step through the rows again to build each entity and
 * take its list from the map by id. The statement is closed in a finally block, so it is released
 * even when a read or conversion throws. The return type is Any?, so the caller must cast: case 0
 * yields a BarberAggregated or null, any other case an ArrayList of them.
 */
package com.privovik.squire.data.features.barbers.storage

import androidx.collection.ArrayMap
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.privovik.squire.data.features.services.storage.ServiceEntity
import com.privovik.squire.data.features.common.storage.NameEmbeddedEntity
import com.privovik.squire.data.features.common.storage.PhotoEmbeddedEntity
import java.time.LocalDateTime

// caseIndex 0 loads a single barber by id; any other value loads all barbers of a shop, ordered by `order`.
public class BarberQueryFunction(
  public val key: String,
  public val dao: BarbersQueryDao_Impl,
  public val caseIndex: Int,
) : Function1<SQLiteConnection, Any?> {
  /**
   * Binds key as the only text parameter, used as an id in case 0 and as a shopId otherwise, and
   * returns whatever the chosen branch builds.
   */
  override fun invoke(_connection: SQLiteConnection): Any? {
    return when(caseIndex) {
      0 -> {
        // At most one barber comes back: the second pass only steps once, so any further rows
        // matching the id are ignored.
        val _stmt: SQLiteStatement = _connection.prepare("\n      SELECT * FROM Barbers\n        WHERE id = ?\n    ")
        try {
          var _argIndex: Int = 1
          _stmt.bindText(_argIndex, key)
          // Positions are resolved by name so later reads do not depend on the column order of
          // SELECT *; getColumnIndexOrThrow throws if a named column is absent from the result.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _cursorIndexOfShopId: Int = getColumnIndexOrThrow(_stmt, "shopId")
          val _cursorIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
          val _cursorIndexOfInstagramNickName: Int = getColumnIndexOrThrow(_stmt,
              "instagramNickName")
          val _cursorIndexOfNextAvailableTime: Int = getColumnIndexOrThrow(_stmt,
              "nextAvailableTime")
          val _cursorIndexOfRequiresPasscode: Int = getColumnIndexOrThrow(_stmt,
              "requiresPasscode")
          val _cursorIndexOfAllowMultipleServices: Int = getColumnIndexOrThrow(_stmt,
              "allowMultipleServices")
          val _cursorIndexOfAdvanceCancelMinutes: Int = getColumnIndexOrThrow(_stmt,
              "advanceCancelMinutes")
          val _cursorIndexOfAdvanceBookDays: Int = getColumnIndexOrThrow(_stmt, "advanceBookDays")
          val _cursorIndexOfEarlyTipping: Int = getColumnIndexOrThrow(_stmt, "earlyTipping")
          val _cursorIndexOfLateTipping: Int = getColumnIndexOrThrow(_stmt, "lateTipping")
          val _cursorIndexOfCanCustomerCancel: Int = getColumnIndexOrThrow(_stmt,
              "canCustomerCancel")
          val _cursorIndexOfBookNoPay: Int = getColumnIndexOrThrow(_stmt, "bookNoPay")
          val _cursorIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
          val _cursorIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
          val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
          val _cursorIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_stmt, "thumbnailUrl")
          // Keyed by barber id; each value starts as an empty list that the second pass later
          // reads back as that barber's services.
          val _collectionService: ArrayMap<String, ArrayList<ServiceEntity>> =
              ArrayMap<String, ArrayList<ServiceEntity>>()
          // The first pass reads only the id column; the containsKey check keeps a single list per
          // id, so repeated ids would share one list.
          while (_stmt.step()) {
            val _key: String = _stmt.getText(_cursorIndexOfId)
            if (!_collectionService.containsKey(_key)) {
              _collectionService.put(_key, ArrayList())
            }
          }
          // Rewinds the statement so the same rows can be stepped again; without it the second
          // step would report no row and the result would be null even for a known id.
          _stmt.reset()
          // Must sit between the two passes: the map already holds every id from the query, and
          // the second pass takes the lists from it.
          dao.fetchRelationshipServices(_connection, _collectionService)
          val _result: BarberAggregated?
          if (_stmt.step()) {
            val _tmpId: String
            _tmpId = _stmt.getText(_cursorIndexOfId)
            val _tmpShopId: String
            _tmpShopId = _stmt.getText(_cursorIndexOfShopId)
            val _tmpOrder: Long
            _tmpOrder = _stmt.getLong(_cursorIndexOfOrder)
            val _tmpInstagramNickName: String?
            if (_stmt.isNull(_cursorIndexOfInstagramNickName)) {
              _tmpInstagramNickName = null
            } else {
              _tmpInstagramNickName = _stmt.getText(_cursorIndexOfInstagramNickName)
            }
            // nextAvailableTime is stored as a nullable integer; the safe call means a SQL NULL
            // stays null and never reaches the asLocalDateTime conversion from dao.dateConverters.
            val _tmp: Long?
            if (_stmt.isNull(_cursorIndexOfNextAvailableTime)) {
              _tmp = null
            } else {
              _tmp = _stmt.getLong(_cursorIndexOfNextAvailableTime)
            }
            val _tmpNextAvailableTime: LocalDateTime?
            _tmpNextAvailableTime = with (dao.dateConverters) {
              _tmp?.asLocalDateTime()
            }
            val _tmpRequiresPasscode: Boolean
            val _tmp_1: Int
            // Booleans are stored as integers, and any non-zero value counts as true: 0 gives
            // false, while 1 or 5 give true.
            _tmp_1 = _stmt.getLong(_cursorIndexOfRequiresPasscode).toInt()
            _tmpRequiresPasscode = _tmp_1 != 0
            val _tmpAllowMultipleServices: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_cursorIndexOfAllowMultipleServices).toInt()
            _tmpAllowMultipleServices = _tmp_2 != 0
            val _tmpAdvanceCancelMinutes: Long
            _tmpAdvanceCancelMinutes = _stmt.getLong(_cursorIndexOfAdvanceCancelMinutes)
            val _tmpAdvanceBookDays: Int
            // Stored as a 64-bit integer and narrowed to Int for the entity.
            _tmpAdvanceBookDays = _stmt.getLong(_cursorIndexOfAdvanceBookDays).toInt()
            val _tmpEarlyTipping: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_cursorIndexOfEarlyTipping).toInt()
            _tmpEarlyTipping = _tmp_3 != 0
            val _tmpLateTipping: Boolean
            val _tmp_4: Int
            _tmp_4 = _stmt.getLong(_cursorIndexOfLateTipping).toInt()
            _tmpLateTipping = _tmp_4 != 0
            val _tmpCanCustomerCancel: Boolean
            val _tmp_5: Int
            _tmp_5 = _stmt.getLong(_cursorIndexOfCanCustomerCancel).toInt()
            _tmpCanCustomerCancel = _tmp_5 != 0
            val _tmpBookNoPay: Boolean
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_cursorIndexOfBookNoPay).toInt()
            _tmpBookNoPay = _tmp_6 != 0
            // The name object is always built, even when both parts are NULL, so the entity's name
            // is never null, only its fields.
            val _tmpName: NameEmbeddedEntity
            val _tmpFirstName: String?
            if (_stmt.isNull(_cursorIndexOfFirstName)) {
              _tmpFirstName = null
            } else {
              _tmpFirstName = _stmt.getText(_cursorIndexOfFirstName)
            }
            val _tmpLastName: String?
            if (_stmt.isNull(_cursorIndexOfLastName)) {
              _tmpLastName = null
            } else {
              _tmpLastName = _stmt.getText(_cursorIndexOfLastName)
            }
            _tmpName = NameEmbeddedEntity(_tmpFirstName, _tmpLastName)
            val _tmpPhoto: PhotoEmbeddedEntity?
            if (_stmt.isNull(_cursorIndexOfUrl) && _stmt.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpPhoto = null
            } else {
              val _tmpUrl: String
              _tmpUrl = _stmt.getText(_cursorIndexOfUrl)
              val _tmpThumbnailUrl: String
              _tmpThumbnailUrl = _stmt.getText(_cursorIndexOfThumbnailUrl)
              _tmpPhoto = PhotoEmbeddedEntity(_tmpUrl, _tmpThumbnailUrl)
            }
            val _tmpKey_1: BarberEntity
            _tmpKey_1 =
                BarberEntity(_tmpId,_tmpShopId,_tmpOrder,_tmpName,_tmpPhoto,_tmpInstagramNickName,_tmpNextAvailableTime,_tmpRequiresPasscode,_tmpAllowMultipleServices,_tmpAdvanceCancelMinutes,_tmpAdvanceBookDays,_tmpEarlyTipping,_tmpLateTipping,_tmpCanCustomerCancel,_tmpBookNoPay)
            val _tmpServices: ArrayList<ServiceEntity>
            val _key_1: String
            // The id is read again to find this barber's list. The first pass put a key for every
            // row's id, so the lookup expects it to be present; getValue throws
            // NoSuchElementException if the key is missing.
            _key_1 = _stmt.getText(_cursorIndexOfId)
            _tmpServices = _collectionService.getValue(_key_1)
            // The list taken from the map is passed straight to BarberAggregated, so it holds
            // whatever fetchRelationshipServices put under this id.
            _result =
                BarberAggregated(_tmpKey_1,_tmpServices)
          } else {
            _result = null
          }
          _result
        } finally {
          _stmt.close()
        }
      }
      else -> {
        // The column name order is wrapped in backticks because ORDER is an SQL keyword. Rows come
        // back sorted by that column in both passes, so the list keeps that order.
        val _stmt: SQLiteStatement = _connection.prepare("\n      SELECT * FROM Barbers\n        WHERE shopId = ?\n        ORDER BY `order`\n    ")
        try {
          var _argIndex: Int = 1
          _stmt.bindText(_argIndex, key)
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _cursorIndexOfShopId: Int = getColumnIndexOrThrow(_stmt, "shopId")
          val _cursorIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
          val _cursorIndexOfInstagramNickName: Int = getColumnIndexOrThrow(_stmt,
              "instagramNickName")
          val _cursorIndexOfNextAvailableTime: Int = getColumnIndexOrThrow(_stmt,
              "nextAvailableTime")
          val _cursorIndexOfRequiresPasscode: Int = getColumnIndexOrThrow(_stmt,
              "requiresPasscode")
          val _cursorIndexOfAllowMultipleServices: Int = getColumnIndexOrThrow(_stmt,
              "allowMultipleServices")
          val _cursorIndexOfAdvanceCancelMinutes: Int = getColumnIndexOrThrow(_stmt,
              "advanceCancelMinutes")
          val _cursorIndexOfAdvanceBookDays: Int = getColumnIndexOrThrow(_stmt, "advanceBookDays")
          val _cursorIndexOfEarlyTipping: Int = getColumnIndexOrThrow(_stmt, "earlyTipping")
          val _cursorIndexOfLateTipping: Int = getColumnIndexOrThrow(_stmt, "lateTipping")
          val _cursorIndexOfCanCustomerCancel: Int = getColumnIndexOrThrow(_stmt,
              "canCustomerCancel")
          val _cursorIndexOfBookNoPay: Int = getColumnIndexOrThrow(_stmt, "bookNoPay")
          val _cursorIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
          val _cursorIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
          val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
          val _cursorIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_stmt, "thumbnailUrl")
          val _collectionService: ArrayMap<String, ArrayList<ServiceEntity>> =
              ArrayMap<String, ArrayList<ServiceEntity>>()
          // Same id-only first pass as the single-barber branch; with several barbers each gets
          // its own empty list, keyed by its own id.
          while (_stmt.step()) {
            val _key: String = _stmt.getText(_cursorIndexOfId)
            if (!_collectionService.containsKey(_key)) {
              _collectionService.put(_key, ArrayList())
            }
          }
          // The rewind and the relationship fetch must happen in this order before building items,
          // for the same reasons as in case 0.
          _stmt.reset()
          dao.fetchRelationshipServices(_connection, _collectionService)
          // A shop with no barbers gives an empty list, never null.
          val _result: ArrayList<BarberAggregated> = arrayListOf<BarberAggregated>()
          while (_stmt.step()) {
            val _item: BarberAggregated
            val _tmpId: String
            _tmpId = _stmt.getText(_cursorIndexOfId)
            val _tmpShopId: String
            _tmpShopId = _stmt.getText(_cursorIndexOfShopId)
            val _tmpOrder: Long
            _tmpOrder = _stmt.getLong(_cursorIndexOfOrder)
            val _tmpInstagramNickName: String?
            if (_stmt.isNull(_cursorIndexOfInstagramNickName)) {
              _tmpInstagramNickName = null
            } else {
              _tmpInstagramNickName = _stmt.getText(_cursorIndexOfInstagramNickName)
            }
            val _tmp_1: Long?
            if (_stmt.isNull(_cursorIndexOfNextAvailableTime)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getLong(_cursorIndexOfNextAvailableTime)
            }
            val _tmpNextAvailableTime: LocalDateTime?
            _tmpNextAvailableTime = with (dao.dateConverters) {
              _tmp_1?.asLocalDateTime()
            }
            val _tmpRequiresPasscode: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_cursorIndexOfRequiresPasscode).toInt()
            _tmpRequiresPasscode = _tmp_2 != 0
            val _tmpAllowMultipleServices: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_cursorIndexOfAllowMultipleServices).toInt()
            _tmpAllowMultipleServices = _tmp_3 != 0
            val _tmpAdvanceCancelMinutes: Long
            _tmpAdvanceCancelMinutes = _stmt.getLong(_cursorIndexOfAdvanceCancelMinutes)
            val _tmpAdvanceBookDays: Int
            _tmpAdvanceBookDays = _stmt.getLong(_cursorIndexOfAdvanceBookDays).toInt()
            val _tmpEarlyTipping: Boolean
            val _tmp_4: Int
            _tmp_4 = _stmt.getLong(_cursorIndexOfEarlyTipping).toInt()
            _tmpEarlyTipping = _tmp_4 != 0
            val _tmpLateTipping: Boolean
            val _tmp_5: Int
            _tmp_5 = _stmt.getLong(_cursorIndexOfLateTipping).toInt()
            _tmpLateTipping = _tmp_5 != 0
            val _tmpCanCustomerCancel: Boolean
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_cursorIndexOfCanCustomerCancel).toInt()
            _tmpCanCustomerCancel = _tmp_6 != 0
            val _tmpBookNoPay: Boolean
            val _tmp_7: Int
            _tmp_7 = _stmt.getLong(_cursorIndexOfBookNoPay).toInt()
            _tmpBookNoPay = _tmp_7 != 0
            val _tmpName: NameEmbeddedEntity
            val _tmpFirstName: String?
            if (_stmt.isNull(_cursorIndexOfFirstName)) {
              _tmpFirstName = null
            } else {
              _tmpFirstName = _stmt.getText(_cursorIndexOfFirstName)
            }
            val _tmpLastName: String?
            if (_stmt.isNull(_cursorIndexOfLastName)) {
              _tmpLastName = null
            } else {
              _tmpLastName = _stmt.getText(_cursorIndexOfLastName)
            }
            _tmpName = NameEmbeddedEntity(_tmpFirstName, _tmpLastName)
            val _tmpPhoto: PhotoEmbeddedEntity?
            if (_stmt.isNull(_cursorIndexOfUrl) && _stmt.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpPhoto = null
            } else {
              val _tmpUrl: String
              _tmpUrl = _stmt.getText(_cursorIndexOfUrl)
              val _tmpThumbnailUrl: String
              _tmpThumbnailUrl = _stmt.getText(_cursorIndexOfThumbnailUrl)
              _tmpPhoto = PhotoEmbeddedEntity(_tmpUrl, _tmpThumbnailUrl)
            }
            val _tmpKey_1: BarberEntity
            _tmpKey_1 =
                BarberEntity(_tmpId,_tmpShopId,_tmpOrder,_tmpName,_tmpPhoto,_tmpInstagramNickName,_tmpNextAvailableTime,_tmpRequiresPasscode,_tmpAllowMultipleServices,_tmpAdvanceCancelMinutes,_tmpAdvanceBookDays,_tmpEarlyTipping,_tmpLateTipping,_tmpCanCustomerCancel,_tmpBookNoPay)
            val _tmpServices: ArrayList<ServiceEntity>
            val _key_1: String
            _key_1 = _stmt.getText(_cursorIndexOfId)
            _tmpServices = _collectionService.getValue(_key_1)
            _item =
                BarberAggregated(_tmpKey_1,_tmpServices)
            // Items are appended in step order, so for orders 3, 1 and 2 the list holds the
            // barbers ordered 1, 2, 3.
            _result.add(_item)
          }
          _result
        } finally {
          _stmt.close()
        }
      }
    }
  }
}
