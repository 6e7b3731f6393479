/*
 * Stores a service category as a plain id and name pair.
 */
package com.privovik.squire.data.features.services.storage

class ServiceCategory(val id: String, val name: String)
