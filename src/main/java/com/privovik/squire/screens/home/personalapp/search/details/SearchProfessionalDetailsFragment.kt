/*
 * Shows a professional's details in a modal screen. Taps on the close and action buttons are sent
 * to the view model as Close and ActionButtonClicked messages. Each State it renders shows or
 * hides the action button and fills the RecyclerView with the list from toAdapterList. The deps
 * passed on are built from the userId in the fragment arguments. The list is a two-column grid
 * where showcase items, loaded or still loading, share rows and every other item takes a full row.
 */
package com.privovik.squire.screens.home.personalapp.search.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.privovik.common.insets.InsetsConfig
import com.privovik.common.insets.PersistentInsetType
import com.privovik.common.insets.TopInsetConfig
import com.privovik.common.insets.applyBottomInset
import com.privovik.common.insets.applyInset
import com.privovik.common.insets.clearInset
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.fragments.FragmentAnimation
import com.privovik.common.presentation.fragments.FragmentTransition
import com.privovik.common.presentation.viewmodel.viewModel
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.viewBindingFragment
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentSearchProfessionalDetailsBinding
import com.privovik.squire.screens.home.personalapp.search.details.adapter.ProfessionalDetailsShowcaseListItem
import com.privovik.squire.screens.home.personalapp.search.details.adapter.ProfessionalDetailsShowcaseLoadingListItem
import com.privovik.squire.screens.home.personalapp.search.details.adapter.professionalDetailsExperienceInfoItem
import com.privovik.squire.screens.home.personalapp.search.details.adapter.professionalDetailsExperienceInfoLoadingItem
import com.privovik.squire.screens.home.personalapp.search.details.adapter.professionalDetailsInfoItem
import com.privovik.squire.screens.home.personalapp.search.details.adapter.professionalDetailsInfoLoadingItem
import com.privovik.squire.screens.home.personalapp.search.details.adapter.professionalDetailsShowcaseItem
import com.privovik.squire.screens.home.personalapp.search.details.adapter.professionalDetailsShowcaseLoadingItem
import com.privovik.squire.screens.home.personalapp.search.details.data.SearchProfessionalDetailsArgs
import com.privovik.squireui.list.bindListAdapter
import toothpick.config.Module

class SearchProfessionalDetailsFragment: EffektFragment<
        SearchProfessionalDetails.State,
        SearchProfessionalDetails.Msg,
        SearchProfessionalDetails.Deps>(R.layout.fragment_search_professional_details) {

    /**
     * The getter runs on every read, so each access builds a new array holding a fresh
     * SearchProfessionalDetailsModule bound to this fragment.
     */
    override val modules: Array<Module>
        get() = emptyArray<Module>() + SearchProfessionalDetailsModule(this)

    override val animation = FragmentAnimation.Modal
    override val transition = FragmentTransition.defaultTransition()

    override val viewModel: SearchProfessionalDetailsViewModel by viewModel()

    internal val args: SearchProfessionalDetailsArgs by FragmentArgumentDelegate()
    private val binding by viewBindingFragment(FragmentSearchProfessionalDetailsBinding::bind)

    /**
     * The lambda reads args.userId only when it is called, so the arguments must already be set on
     * the fragment by then.
     */
    override val depsFactory: () -> SearchProfessionalDetails.Deps = {
        SearchProfessionalDetails.Deps(args.userId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Holds back the enter transition until startPostponedEnterTransition is called on this
        // fragment, so the modal animation waits for that signal.
        postponeEnterTransition()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindListAdapter(binding.recyclerView)

        binding.closeButton.setOnClickListener {
            dispatch(SearchProfessionalDetails.Msg.Close)
        }

        binding.actionButton.setOnClickListener {
            dispatch(SearchProfessionalDetails.Msg.ActionButtonClicked)
        }

        with(binding.recyclerView) {
            // Turns off the default item animations, so items appear without fade or move effects.
            itemAnimator = null

            setDelegates(
                professionalDetailsInfoItem(),
                professionalDetailsInfoLoadingItem(),
                professionalDetailsExperienceInfoItem(),
                professionalDetailsExperienceInfoLoadingItem(),
                professionalDetailsShowcaseItem(),
                professionalDetailsShowcaseLoadingItem()
            )

            // With a span count of 2, an item whose span is 2 fills a row on its own, and two
            // items whose span is 1 sit side by side.
            layoutManager = GridLayoutManager(this@SearchProfessionalDetailsFragment.context, 2).apply {
                // Showcase items take one column, every other item spans the full width
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

                    override fun getSpanSize(position: Int): Int {
                        // Looks up the item in the adapter's current list by position, so the
                        // lookup is only correct while that list matches what the grid lays out.
                        // For example, an info item at position 0 gets span 2, and showcase items
                        // at positions 3 and 4 get span 1 each, so they share a row.
                        val item = binding.recyclerView.adapter.currentList[position]
                        return if (item !is ProfessionalDetailsShowcaseListItem
                            && item !is ProfessionalDetailsShowcaseLoadingListItem
                        ) {
                            2
                        } else {
                            1
                        }
                    }
                }
            }
        }
    }

    override fun applyInsets() {
        super.applyInsets()

        // Only the top inset is applied to the close button, and it is added as margin. The
        // trailing block does nothing.
        binding.closeButton.applyInset(
            InsetsConfig(TopInsetConfig(PersistentInsetType.Margin))
        ) { }

        binding.recyclerView.applyBottomInset()
        // The action button's inset is cleared, while the list above it takes the bottom inset.
        binding.actionButton.clearInset()
    }

    override fun render(viewState: SearchProfessionalDetails.State) = with(binding) {
        // GONE also removes the button from the layout, so it takes no space while
        // personalAppConfig is null.
        actionButton.visibility = if (viewState.personalAppConfig != null) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The whole list is rebuilt from the state on every render and given to withAnimatedItems,
        // and the grid's span lookup then reads it.
        val items = viewState.toAdapterList()
        recyclerView.withAnimatedItems(items)
    }

    companion object
}
