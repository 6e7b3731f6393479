/*
 * Supplies a Moshi adapter that turns a List<ServiceAssignment> into JSON and back, with
 * DurationJsonAdapter registered for the Duration fields.
 */
package com.privovik.squire.data.features.services.storage

import com.privovik.common.network.adapters.DurationJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.time.Duration

class AssignmentListConverter {
    /**
     * nonNull makes a JSON null throw instead of yielding a null list.
     */
    val adapter: JsonAdapter<List<ServiceAssignment>> = Moshi.Builder()
        .add(Duration::class.java, DurationJsonAdapter())
        .build()
        .adapter<List<ServiceAssignment>>(
            Types.newParameterizedType(List::class.java, ServiceAssignment::class.java)
        ).nonNull()
}
