package com.privovik.squire.data.features.barbers.storage

import androidx.sqlite.SQLiteConnection

// caseIndex 0 runs the entities through deleteAdapter; any other value runs them through insertAdapter.
public class BarbersSyncFunction(
  public val dao: BarbersSyncDao_Impl,
  public val entities: List<BarberEntity>,
  public val caseIndex: Int,
) : Function1<SQLiteConnection, Unit> {
  /**
   * The whole list goes to one adapter call on the given connection.
   */
  override fun invoke(_connection: SQLiteConnection) {
    when(caseIndex) {
      0 -> {
        // caseIndex 0 deletes the given barbers; every other value inserts them.
        dao.deleteAdapter.handleMultiple(_connection, entities)
      }
      else -> {
        dao.insertAdapter.insert(_connection, entities)
      }
    }
  }
}
