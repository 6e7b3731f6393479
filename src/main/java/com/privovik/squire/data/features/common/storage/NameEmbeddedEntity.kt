/*
 * A first and last name pair, where either part may be null.
 */
package com.privovik.squire.data.features.common.storage

data class NameEmbeddedEntity(val firstName: String?, val lastName: String?)
