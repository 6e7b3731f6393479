/*
 * Holds one search hit as a Parcelable value: an id, an optional shop id, a Type tag, formatted
 * text and up to four optional source payloads. Each class writes its fields in a fixed order in
 * writeToParcel, and its Creator reads them back in exactly that order. An int flag comes before
 * each nullable part, where 0 means null. Nested objects delegate to their own writeToParcel and
 * CREATOR, so the outer layout is the inner layouts laid end to end. equals, hashCode and toString
 * cover every field by value.
 */
package com.privovik.squire.data.features.search

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.privovik.squire.data.features.common.Photo
import com.privovik.squire.data.features.shops.Address
import app.dispatch2.ToStringBuilderHelper

/**
 * Nothing ties type to which source field is set, so any mix of sources, including none, can be
 * built and parcelled.
 */
public class SearchResult : Parcelable {
	public val id: String

	public val shopId: String?

	public val type: Type

	public val formattedResult: String?

	public val sourceAddress: Address?

	public val sourceShop: ShopResult?

	public val sourceBarber: BarberResult?

	public val sourceBrand: BrandResult?

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// This order must match the argument order in Creator.createFromParcel, so adding or
		// moving a field means changing both.
		dest.writeString(id)
		dest.writeString(shopId)
		// The enum is stored by its constant name and restored with Type.valueOf. An unknown name
		// throws IllegalArgumentException on read.
		dest.writeString(type.name)
		dest.writeString(formattedResult)
		// Each optional source gets a 0 or 1 flag before its body. The creator reads the flag
		// first and calls the nested CREATOR only when the flag is nonzero.
		if (sourceAddress == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			sourceAddress.writeToParcel(dest, flags)
		}
		if (sourceShop == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			sourceShop.writeToParcel(dest, flags)
		}
		if (sourceBarber == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			sourceBarber.writeToParcel(dest, flags)
		}
		if (sourceBrand == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			sourceBrand.writeToParcel(dest, flags)
		}
	}

	override fun describeContents(): Int = 0

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SearchResult) return false
		val result = other
		if (id != result.id) return false
		if (shopId != result.shopId) return false
		if (type != result.type) return false
		if (formattedResult != result.formattedResult) return false
		if (sourceAddress != result.sourceAddress) return false
		if (sourceShop != result.sourceShop) return false
		if (sourceBarber != result.sourceBarber) return false
		if (sourceBrand != result.sourceBrand) return false
		return true
	}

	/**
	 * Covers the same fields equals compares, with 0 for each null, so equal results hash equally.
	 */
	override fun hashCode(): Int {
		var result = id.hashCode()
		result = 31 * result + (shopId?.hashCode() ?: 0)
		result = 31 * result + type.hashCode()
		result = 31 * result + (formattedResult?.hashCode() ?: 0)
		result = 31 * result + (sourceAddress?.hashCode() ?: 0)
		result = 31 * result + (sourceShop?.hashCode() ?: 0)
		result = 31 * result + (sourceBarber?.hashCode() ?: 0)
		result = 31 * result + (sourceBrand?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String =
			("SearchResult(id=" + id + ", shopId=" + shopId + ", type=" + type + ", formattedResult=" + formattedResult + ", " +
					"sourceAddress=" + sourceAddress + ", sourceShop=" + sourceShop + ", sourceBarber=" + sourceBarber + ", " +
					"sourceBrand=" + sourceBrand + ")")

	public constructor(
			id: String,
			shopId: String?,
			type: Type,
			formattedResult: String?,
			sourceAddress: Address?,
			sourceShop: ShopResult?,
			sourceBarber: BarberResult?,
			sourceBrand: BrandResult?
	) : super() {
		this.id = id
		this.shopId = shopId
		this.type = type
		this.formattedResult = formattedResult
		this.sourceAddress = sourceAddress
		this.sourceShop = sourceShop
		this.sourceBarber = sourceBarber
		this.sourceBrand = sourceBrand
	}

	/**
	 * A shop payload whose photo list and address are required, so unlike the other payloads it
	 * writes no null flags.
	 */
	public class ShopResult : Parcelable {
		public val id: String

		public val photos: List<Photo>

		public val name: String

		public val address: Address

		public override fun hashCode(): Int {
			var result = id.hashCode()
			result = 31 * result + name.hashCode()
			result = 31 * result + photos.hashCode()
			result = 31 * result + address.hashCode()
			return result
		}

		/**
		 * Writes id, name, the photos and then the address, the sequence Creator.createFromParcel
		 * reads back.
		 */
		public override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeString(id)
			dest.writeString(name)
			// The reader expects an int count before the photos, so that count must be written
			// here.
			dest.writeInt(photos.size)
			// Each element is written with Photo.writeToParcel, so the creator can rebuild it with
			// Photo.CREATOR. An empty list writes only the count 0.
			val elementIterator = photos.iterator()
			while (elementIterator.hasNext()) {
				(elementIterator.next() as Photo).writeToParcel(dest, flags)
			}
			address.writeToParcel(dest, flags)
		}

		public override fun describeContents(): Int = 0

		public override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is ShopResult) return false
			val result = other
			if (id != result.id) return false
			if (name != result.name) return false
			if (photos != result.photos) return false
			if (address != result.address) return false
			return true
		}

		public override fun toString(): String =
				"ShopResult(id=" + id + ", name=" + name + ", photos=" + photos + ", address=" + address + ")"

		public constructor(id: String, name: String, photos: List<Photo>, address: Address)
				: super() {
			this.id = id
			this.name = name
			this.photos = photos
			this.address = address
		}

		public class Creator : Parcelable.Creator<ShopResult> {
			override fun createFromParcel(source: Parcel): ShopResult {
				// The !! turns a null string in the parcel into a NullPointerException instead of
				// a ShopResult with a null id or name.
				val localId = source.readString()!!
				val localName = source.readString()!!
				return ShopResult(
						localId,
						localName,
						source.readInt().let { count ->
							ArrayList<Photo>(count).apply {
								// The count read just before sizes the list and bounds the loop. A
								// count of 0 gives an empty list, and a negative count makes the
								// ArrayList constructor throw.
								repeat(count) {
									add(Photo.CREATOR.createFromParcel(source))
								}
							}
						},
						Address.CREATOR.createFromParcel(source))
			}

			public override fun newArray(size: Int): Array<ShopResult?> = arrayOfNulls(size)
		}

		public companion object {
			@JvmField
			public val CREATOR: Parcelable.Creator<ShopResult> = Creator()
		}
	}

	public class Creator : Parcelable.Creator<SearchResult> {
		/**
		 * Reads in writeToParcel order. Every flag is consumed even when it is 0, which keeps the
		 * stream aligned. For a hit with only sourceShop set, the flags read are 0, 1, 0, 0 and
		 * only ShopResult.CREATOR runs.
		 */
		override fun createFromParcel(source: Parcel): SearchResult =
				SearchResult(
						source.readString()!!,
						source.readString(),
						Type.valueOf(source.readString()!!),
						source.readString(),
						if (source.readInt() == 0) null else Address.CREATOR.createFromParcel(source),
						if (source.readInt() == 0) null else ShopResult.CREATOR.createFromParcel(source),
						if (source.readInt() == 0) null else BarberResult.CREATOR.createFromParcel(source),
						if (source.readInt() == 0) null else BrandResult.CREATOR.createFromParcel(source))

		public override fun newArray(size: Int): Array<SearchResult?> = arrayOfNulls(size)
	}

	/**
	 * A barber payload with a required name and optional photo and shop lists. It has no id.
	 */
	public class BarberResult : Parcelable {
		public val photos: List<Photo>?

		public val shops: List<ShopInfo>?

		public val name: String

		public override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeString(name)
			if (photos == null) {
				dest.writeInt(0)
			} else {
				// The creator reads a nonzero flag and then an element count at this point, so
				// writeListHeader must produce exactly those two ints before the photos.
				val elementIterator = ToStringBuilderHelper.writeListHeader(dest, 1, photos)
				while (elementIterator.hasNext()) {
					(elementIterator.next() as Photo).writeToParcel(dest, flags)
				}
			}
			if (shops == null) {
				dest.writeInt(0)
			} else {
				// The shops list uses the same flag, count and elements layout, and each ShopInfo
				// writes its id and name.
				val elementIterator = ToStringBuilderHelper.writeListHeader(dest, 1, shops)
				while (elementIterator.hasNext()) {
					(elementIterator.next() as ShopInfo).writeToParcel(dest, flags)
				}
			}
		}

		public override fun describeContents(): Int = 0

		public override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is BarberResult) return false
			val result = other
			if (name != result.name) return false
			if (photos != result.photos) return false
			if (shops != result.shops) return false
			return true
		}

		public override fun hashCode(): Int {
			var result = name.hashCode()
			result = 31 * result + (photos?.hashCode() ?: 0)
			result = 31 * result + (shops?.hashCode() ?: 0)
			return result
		}

		public override fun toString(): String =
				("BarberResult(name=" + name + ", photos=" + photos + ", " + (
						"shops=" + shops + ")"))

		public constructor(name: String, photos: List<Photo>?, shops: List<ShopInfo>?) : super() {
			this.name = name
			this.photos = photos
			this.shops = shops
		}

		public class Creator : Parcelable.Creator<BarberResult> {
			/**
			 * Reads the name, then for each list a flag, then a count and elements only if the
			 * flag is nonzero. This keeps a null list (flag 0) apart from an empty one (nonzero
			 * flag, count 0).
			 */
			override fun createFromParcel(source: Parcel): BarberResult =
					BarberResult(
							source.readString()!!,
							if (source.readInt() == 0) {
								null
							} else {
								source.readInt().let { count ->
									ArrayList<Photo>(count).apply {
										repeat(count) {
											add(Photo.CREATOR.createFromParcel(source))
										}
									}
								}
							},
							if (source.readInt() == 0) {
								null
							} else {
								source.readInt().let { count ->
									ArrayList<ShopInfo>(count).apply {
										repeat(count) {
											add(ShopInfo.CREATOR.createFromParcel(source))
										}
									}
								}
							})

			public override fun newArray(size: Int): Array<BarberResult?> = arrayOfNulls(size)
		}

		public companion object {
			@JvmField
			public val CREATOR: Parcelable.Creator<BarberResult> = Creator()
		}
	}

	/**
	 * A brand payload that reuses ShopInfo for its shop list, as BarberResult does.
	 */
	public class BrandResult : Parcelable {
		public val id: String

		public val shops: List<ShopInfo>?

		public val name: String

		public override fun hashCode(): Int {
			var result = id.hashCode()
			result = 31 * result + name.hashCode()
			result = 31 * result + (shops?.hashCode() ?: 0)
			return result
		}

		public override fun toString(): String =
				("BrandResult(id=" + id + ", name=" + name + ", shops=" + shops + ")")

		/**
		 * Writes id and name, then the same flag-guarded list layout that BarberResult uses for
		 * shops.
		 */
		public override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeString(id)
			dest.writeString(name)
			if (shops == null) {
				dest.writeInt(0)
			} else {
				val elementIterator = ToStringBuilderHelper.writeListHeader(dest, 1, shops)
				while (elementIterator.hasNext()) {
					(elementIterator.next() as ShopInfo).writeToParcel(dest, flags)
				}
			}
		}

		public override fun describeContents(): Int = 0

		public override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is BrandResult) return false
			val result = other
			if (id != result.id) return false
			if (name != result.name) return false
			if (shops != result.shops) return false
			return true
		}

		public constructor(id: String, name: String, shops: List<ShopInfo>?) : super() {
			this.id = id
			this.name = name
			this.shops = shops
		}

		public class Creator : Parcelable.Creator<BrandResult> {
			/**
			 * Both strings are read before the shops flag, matching writeToParcel. A null string
			 * fails on !! rather than producing a BrandResult.
			 */
			override fun createFromParcel(source: Parcel): BrandResult =
					BrandResult(
							source.readString()!!,
							source.readString()!!,
							if (source.readInt() == 0) {
								null
							} else {
								source.readInt().let { count ->
									ArrayList<ShopInfo>(count).apply {
										repeat(count) {
											add(ShopInfo.CREATOR.createFromParcel(source))
										}
									}
								}
							})

			public override fun newArray(size: Int): Array<BrandResult?> = arrayOfNulls(size)
		}

		public companion object {
			@JvmField
			public val CREATOR: Parcelable.Creator<BrandResult> = Creator()
		}
	}

	/**
	 * A small shop reference used inside barber and brand payloads. It parcels just two strings
	 * and no flags.
	 */
	public class ShopInfo : Parcelable {
		public val id: String

		public val name: String

		public override fun describeContents(): Int = 0

		public override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is ShopInfo) return false
			val info = other
			if (id != info.id) return false
			if (name != info.name) return false
			return true
		}

		public override fun hashCode(): Int {
			var result = id.hashCode()
			result = 31 * result + name.hashCode()
			return result
		}

		public override fun toString(): String = ("ShopInfo(id=" + id + ", " + "name=" + name + ")")

		public override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeString(id)
			dest.writeString(name)
		}

		public constructor(id: String, name: String) : super() {
			this.id = id
			this.name = name
		}

		public class Creator : Parcelable.Creator<ShopInfo> {
			/**
			 * Arguments are evaluated left to right, so the first readString becomes id and the
			 * second becomes name, the order writeToParcel uses.
			 */
			override fun createFromParcel(source: Parcel): ShopInfo = ShopInfo(source.readString()!!, source.readString()!!)

			public override fun newArray(size: Int): Array<ShopInfo?> = arrayOfNulls(size)
		}

		public companion object {
			@JvmField
			public val CREATOR: Parcelable.Creator<ShopInfo> = Creator()
		}
	}

	public enum class Type {
		@Json(name = "shop")
		SHOP,

		@Json(name = "barber")
		BARBER,

		@Json(name = "address")
		ADDRESS,

		@Json(name = "brand")
		BRAND
	}

	public companion object {
		@JvmField
		public val CREATOR: Parcelable.Creator<SearchResult> = Creator()
	}
}
