/*
 * Stores the recent searches as one JSON array string under a single preferences key. getAll
 * parses that string back into RecentSearch objects in stored order. add reads the current list,
 * puts the new search first, removes any older entry with the same id, cuts the list to MAX_COUNT
 * and writes the whole array again.
 */
package com.privovik.squire.data.features.search.storage

import android.content.SharedPreferences
import com.privovik.squire.data.features.search.SearchResult
import org.json.JSONArray
import org.json.JSONObject

/**
 * The searches the customer picked, newest first, at most MAX_COUNT, kept in shared preferences.
 * Picking a search again moves it to the top instead of adding it twice.
 */
class RecentSearchesCache(private val preferences: SharedPreferences) {

    fun getAll(): List<RecentSearch> {
        // If nothing is stored, the result is an empty list. A stored string that does not parse,
        // or an unknown locationType name, throws from getAll.
        val array = JSONArray(preferences.getString(KEY, null) ?: return emptyList())
        return (0 until array.length()).map { index ->
            val json = array.getJSONObject(index)
            RecentSearch(
                id = json.getString("id"),
                fullAddress = if (json.isNull("fullAddress")) null else json.getString("fullAddress"),
                title = json.getString("title"),
                locationType = SearchResult.Type.valueOf(json.getString("locationType")),
            )
        }
    }

    fun add(search: RecentSearch) {
        // Example: with A, B, C, D, E stored, adding C gives C, A, B, D, E. Adding F instead gives
        // F, A, B, C, D, and E is dropped.
        val searches = (listOf(search) + getAll().filter { it.id != search.id }).take(MAX_COUNT)
        val array = JSONArray()
        searches.forEach {
            array.put(
                JSONObject()
                    .put("id", it.id)
                    .put("fullAddress", it.fullAddress ?: JSONObject.NULL)
                    .put("title", it.title)
                    .put("locationType", it.locationType.name)
            )
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a getAll
        // right after add already sees the new list.
        preferences.edit().putString(KEY, array.toString()).apply()
    }

    companion object {
        const val MAX_COUNT = 5
        private const val KEY = "recent_location_searches"
    }
}
