/*
 * Builds a search field above a list of every region the phone number library supports, each with
 * its calling code. Typing filters the list by country name, and tapping a row hands its Country
 * to onCountrySelected. The full list is built once at construction; the adapter only swaps which
 * part of it is shown.
 */
package com.privovik.squireui.widgets

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.i18n.phonenumbers.PhoneNumberUtil

import java.util.Locale

/**
 * A searchable list of the countries phone numbers can come from, shown as "Name +code".
 */
class SelectCountryWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * iso is the library's region code, such as "DE"; name is its display name in the default
     * locale; callingCode is, for example, 49.
     */
    class Country(val iso: String, val name: String, val callingCode: Int)

    /**
     * Called with the country a tap picked.
     */
    var onCountrySelected: ((Country) -> Unit)? = null

    val search = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_TEXT
        setHint(android.R.string.search_go)
    }

    /**
     * sortedBy compares plain strings, so the order follows character codes, not locale collation.
     */
    private val countries = PhoneNumberUtil.getInstance().let { util ->
        util.supportedRegions.map { Country(it, Locale("", it).displayCountry, util.getCountryCodeForRegion(it)) }
            .sortedBy { it.name }
    }
    /**
     * Must stay below countries: initializers run in order, and shown starts out as countries.
     */
    private val adapter = CountryAdapter()

    init {
        orientation = VERTICAL
        addView(search, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1 lets the list take all the space left under the search field.
        addView(RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        // The query is trimmed and matched anywhere in the name, ignoring case. An empty query
        // matches every country, since contains("") is true.
        search.doAfterTextChanged { query ->
            adapter.shown = countries.filter { it.name.contains(query.toString().trim(), ignoreCase = true) }
        }
    }

    private inner class CountryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var shown: List<Country> = countries
            set(value) {
                field = value
                // Rebinds every row, as no diff between the old and new lists is computed.
                notifyDataSetChanged()
            }

        override fun getItemCount() = shown.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Converts 12dp to pixels, for example 36px at density 3.
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
            val row = TextView(parent.context).apply {
                setPadding(padding, padding, padding, padding)
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val country = shown[position]
            (holder.itemView as TextView).text = "${country.name} +${country.callingCode}"
            // Set on every bind, so a recycled row reports the country it now shows. The listener
            // is read at tap time, so it may be set after construction.
            holder.itemView.setOnClickListener { onCountrySelected?.invoke(country) }
        }
    }
}
