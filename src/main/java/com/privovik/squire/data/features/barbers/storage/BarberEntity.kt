package com.privovik.squire.data.features.barbers.storage

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovik.squire.data.features.common.storage.NameEmbeddedEntity
import com.privovik.squire.data.features.common.storage.PhotoEmbeddedEntity
import java.time.LocalDateTime

/**
 * One row per barber of a shop; `order` is the barber's place in the shop's list.
 */
@Entity(tableName = "Barbers")
data class BarberEntity(
    @PrimaryKey val id: String,
    val shopId: String,
    val order: Long,
    @Embedded val name: NameEmbeddedEntity,
    @Embedded val photo: PhotoEmbeddedEntity?,
    val instagramNickName: String?,
    val nextAvailableTime: LocalDateTime?,
    val requiresPasscode: Boolean,
    val allowMultipleServices: Boolean,
    val advanceCancelMinutes: Long,
    val advanceBookDays: Int,
    val earlyTipping: Boolean,
    val lateTipping: Boolean,
    val canCustomerCancel: Boolean,
    val bookNoPay: Boolean,
)
