/*
 * Runs the location search screen. It opens the keyboard on the search field, turns settled input
 * into update messages for the view model, and renders each state as a result list, an optional
 * label and an optional hint. Text goes out through a debounced flow into dispatch. State comes
 * back through render, where LocationSearchMapper converts it into display values. Choosing a row
 * of any of the three row types hides the keyboard and dispatches that item converted to a search
 * result.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.search

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.fragments.FragmentAnimation
import com.privovik.common.presentation.viewmodel.viewModel
import com.privovik.common.utils.hideKeyboard
import com.privovik.common.utils.showKeyboard
import com.privovik.common.utils.viewBindingFragment
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentLocationSearchBinding
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.adapter.LocSearchItem
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.adapter.locationSearchRecentSearchDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.adapter.locationSearchTextAndIconSearchDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.adapter.locationSearchTextSearchDelegate
import com.privovik.squireui.utils.textChanges
import javax.inject.Inject
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class LocationSearchFragment : EffektFragment<LocationSearch.State, LocationSearch.Msg, LocationSearch.Deps>(R.layout.fragment_location_search) {

    /**
     * This must be injected before the first render, because render calls it for every state.
     */
    @Inject
    lateinit var locationSearchMapper: LocationSearchMapper

    private val binding by viewBindingFragment(FragmentLocationSearchBinding::bind)

    override val viewModel: LocationSearchViewModel by viewModel()

    /**
     * Each read returns a new lambda that repeats the focus and keyboard steps from onViewCreated,
     * so callers can trigger them on demand.
     */
    val preStartListener: () -> Unit
        get() = {
            binding.searchInput.requestFocus()
            view?.context?.showKeyboard(binding.searchInput)
        }

    override val animation: FragmentAnimation = FragmentAnimation.Fading

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.clipToOutline = true

        // Focus the search field and open the keyboard once the layout is ready
        binding.root.doOnPreDraw {
            binding.searchInput.requestFocus()
            binding.root.context.showKeyboard(binding.searchInput)
        }

        // Skip the initial value and only send queries after typing pauses
        binding.searchInput
            .textChanges()
            .debounce(400L)
            .drop(1)
            .onEach {
                // Each value that passes the debounce and the drop becomes one
                // UpdateSearchRequest, and collection ends with the view lifecycle scope.
                dispatch(LocationSearch.Msg.UpdateSearchRequest(it.toString()))
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        val searchResultsLayoutManager = LinearLayoutManager(requireContext())
        binding.searchResults.layoutManager = searchResultsLayoutManager
        // All three delegates route clicks into the same handler.
        binding.searchResults.setDelegates(
            locationSearchRecentSearchDelegate { selectSearchItem(binding, this, it) },
            locationSearchTextAndIconSearchDelegate { selectSearchItem(binding, this, it) },
            locationSearchTextSearchDelegate { selectSearchItem(binding, this, it) }
        )
    }

    override fun render(state: LocationSearch.State) {
        val mapped = locationSearchMapper(state)

        binding.searchResults.submitItems(mapped.items, null)
        // Every render jumps back to the top, even if the items did not change.
        binding.searchResults.scrollToPosition(0)

        binding.labelText.setText(mapped.label)
        binding.labelText.setVisibility(if (mapped.isLabelVisible) View.VISIBLE else View.GONE)

        val hint = mapped.hint
        // A null hint hides the view and clears its text, while a non-null hint is resolved
        // against the context to get its string.
        binding.hintText.setVisibility(if (hint == null) View.GONE else View.VISIBLE)
        binding.hintText.setText(hint?.resolve(requireContext()))
    }

    companion object {
        /**
         * This takes the binding and fragment as arguments because a companion function has no
         * fragment instance, and it hides the keyboard before dispatching the selection.
         */
        private fun selectSearchItem(
            binding: FragmentLocationSearchBinding,
            fragment: LocationSearchFragment,
            searchItem: LocSearchItem
        ) {
            binding.root.context.hideKeyboard(binding.root)
            fragment.dispatch(LocationSearch.Msg.SearchResultSelected(searchItem.toSearchResult()))
        }
    }
}
