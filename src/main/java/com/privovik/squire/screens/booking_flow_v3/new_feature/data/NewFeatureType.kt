/*
 * The kinds of new-feature announcement; group appointments is the one kind.
 */
package com.privovik.squire.screens.booking_flow_v3.new_feature.data

enum class NewFeatureType {
    GroupAppointment,
}
