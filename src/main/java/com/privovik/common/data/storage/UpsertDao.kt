package com.privovik.common.data.storage

/**
 * A DAO that inserts rows and updates the ones whose key is already stored. The generated DAO
 * gives the insert and update statements.
 */
abstract class UpsertDao<T> {
    /**
     * Returns the new row id, or -1 when a row with the same key is already stored.
     */
    abstract fun insertService(entity: T): Long

    /**
     * Returns one id a row, in order, with -1 for each row whose key is already stored.
     */
    abstract suspend fun insertEntities(services: List<T>): List<Long>

    abstract suspend fun upsertService(service: T)

    abstract suspend fun replaceAll(services: ArrayList<T>)

    /**
     * Inserts the rows, then updates those the insert skipped.
     */
    open suspend fun upsertAll(services: ArrayList<T>) {
        // Relies on the ids coming back in input order, so the index of each -1 points at the row
        // to update.
        insertEntities(services).forEachIndexed { index, id ->
            if (id == -1L) upsertService(services[index])
        }
    }

    /**
     * Copies the rows into an ArrayList, the type that upsertAll and its overrides take.
     */
    suspend fun upsert(services: List<T>) = upsertAll(ArrayList(services))
}
