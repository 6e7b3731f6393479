/*
 * Converts between a JSON shop search hit and SearchResponse.SearchShopResponse with Moshi. The
 * constructor builds the key table and gets one delegate adapter per field type. fromJson reads
 * the object once, matching keys by position in options, and checks required fields after
 * endObject. toJson writes all four keys in a fixed order. No state is kept between calls.
 */
package com.privovik.squire.data.features.search

import com.privovik.squire.data.features.common.PhotoResponse
import com.privovik.squire.data.features.shops.ShopResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types

public class SearchResponse_SearchShopResponseJsonAdapter : JsonAdapter<SearchResponse.SearchShopResponse> {
	public val nullableListOfPhotoResponseAdapter: JsonAdapter<List<PhotoResponse?>?>

	public val addressAdapter: JsonAdapter<ShopResponse.Address>

	public constructor(moshi: Moshi) : super() {
		// The key order fixes the indices selectName returns (objectID 0, name 1, photos 2,
		// address 3), so reordering it means renumbering the when branches in fromJson.
		this.options = JsonReader.Options.of("objectID", "name", "photos", "address")
		this.stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
		this.nullableListOfPhotoResponseAdapter =
			moshi.adapter<List<PhotoResponse?>?>(
					Types.newParameterizedType(List::class.java, PhotoResponse::class.java),
					emptySet(), "photos")
		this.addressAdapter = moshi.adapter<ShopResponse.Address>(ShopResponse.Address::class.java,
				emptySet(), "address")
	}

	public override fun toString(): String =
			ToStringBuilderHelper.build(
					55, "GeneratedJsonAdapter(SearchResponse.SearchShopResponse)")

	public val options: JsonReader.Options

	public val stringAdapter: JsonAdapter<String>

	public override fun fromJson(reader: JsonReader): SearchResponse.SearchShopResponse {
		var localId: String? = null
		var localName: String? = null
		var photos: List<PhotoResponse?>? = null
		var address: ShopResponse.Address? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// A repeated key overwrites the earlier value. A key not in options gives -1.
			when (reader.selectName(options)) {
				0 -> {
						localId = stringAdapter.fromJson(reader)
						// An explicit JSON null for objectID fails here. An absent key is caught
						// only after the loop.
						if (localId == null) {
							throw Util.unexpectedNull("id", "objectID", reader)
						}
					}
				1 -> {
						localName = stringAdapter.fromJson(reader)
						if (localName == null) {
							throw Util.unexpectedNull("name", "name", reader)
						}
					}
				2 -> {
						// No null check here, so an explicit null and a missing key both leave
						// photos null in the result.
						photos = nullableListOfPhotoResponseAdapter.fromJson(reader)
					}
				3 -> {
						address = addressAdapter.fromJson(reader)
						if (address == null) {
							throw Util.unexpectedNull("address", "address", reader)
						}
					}
				-1 -> {
						// Unknown name, skip it.
						reader.skipName()
						reader.skipValue()
					}
			}
		}
		reader.endObject()
		// Required keys may come in any order. For example, {"name":"a","address":{}} reaches this
		// point with localId still null and fails as missing objectID.
		if (localId == null) {
			throw Util.missingProperty("id", "objectID", reader)
		}
		if (localName == null) {
			throw Util.missingProperty("name", "name", reader)
		}
		if (address == null) {
			throw Util.missingProperty("address", "address", reader)
		}
		return SearchResponse.SearchShopResponse(
				localId,
				localName,
				photos,
				address
		)
	}

	public override fun toJson(writer: JsonWriter, value_: SearchResponse.SearchShopResponse?) {
		// A null value is rejected rather than written as JSON null.
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		// id is written under its JSON key objectID, so fromJson can read this output back.
		writer.name("objectID")
		stringAdapter.toJson(writer, value_.id)
		writer.name("name")
		stringAdapter.toJson(writer, value_.name)
		writer.name("photos")
		nullableListOfPhotoResponseAdapter.toJson(writer, value_.photos)
		writer.name("address")
		addressAdapter.toJson(writer, value_.address)
		writer.endObject()
	}
}
