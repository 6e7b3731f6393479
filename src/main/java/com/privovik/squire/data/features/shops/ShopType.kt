/*
 * Lists the three kinds of shop as a plain enum with no fields.
 */
package com.privovik.squire.data.features.shops

enum class ShopType {
	Rental,
	Commission,
	Unknown
}
