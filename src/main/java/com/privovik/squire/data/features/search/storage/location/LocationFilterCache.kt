package com.privovik.squire.data.features.search.storage.location

/**
 * The filter last chosen on the location screen, kept while the app runs.
 */
class LocationFilterCache {
    /**
     * Volatile, so a filter set on one thread is seen by reads on another.
     */
    @Volatile
    var locationFilter: LocationFilter = LocationFilter()
}
