/*
 * Shows a bottom sheet with the details of an engage campaign: its title, description, logo and
 * background images, and an optional promo offer. The view model is created through a factory tied
 * to the Toothpick scope, and the fragment's arguments are bound into that scope. Clicks only
 * dispatch Msg values to the view model, and render redraws everything from each State. Dismissal
 * happens in render, when the state carries a dismiss event, rather than directly in the click
 * handlers.
 */
package com.privovik.squire.screens.engage_campaign

import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.privovik.common.Money
import com.privovik.common.insets.BottomInsetConfig
import com.privovik.common.insets.InsetsConfig
import com.privovik.common.insets.PersistentInsetType
import com.privovik.common.insets.TopInsetConfig
import com.privovik.common.insets.applyInsets
import com.privovik.common.presentation.fragments.bottom_sheet.BottomSheetFragment
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.scrim.ScrimInfo
import com.privovik.common.presentation.fragments.delegates.createRetryOnErrorDelegate
import com.privovik.common.presentation.viewmodel.ViewModelFactory
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.viewBinding
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.common.trymonad.errorToText
import com.privovik.squire.databinding.FragmentEngageCampaignDetailsBinding
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetails.Deps
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetails.Msg
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetails.State
import com.privovik.squire.screens.engage_campaign.data.EngageCampaignDetailsArgs
import com.privovik.squireui.glide.SimpleGlideRequestListener
import kotlin.LazyThreadSafetyMode
import kotlin.NoWhenBranchMatchedException
import toothpick.config.Module

class EngageCampaignDetailsFragment : BottomSheetFragment<State, Msg, Deps>(R.layout.fragment_engage_campaign_details) {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access must happen on one thread. The
     * factory gets scope() and this fragment, so the view model's dependencies come from the
     * modules returned by getModules.
     */
    override val viewModel: EngageCampaignDetailsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this, ViewModelFactory(scope(), this)).get(EngageCampaignDetailsViewModel::class.java)
    }
    /**
     * contentView() is force-unwrapped, so the binding must not be read before the sheet's content
     * view exists.
     */
    private val binding by viewBinding { FragmentEngageCampaignDetailsBinding.bind(contentView()!!) }
    internal val args: EngageCampaignDetailsArgs by FragmentArgumentDelegate()

    /**
     * The delegate gets two callbacks: the first dispatches Retry and the second dispatches
     * CopyLink.
     */
    private val retryOnErrorDelegate by createRetryOnErrorDelegate(
        { viewModel.dispatch(Msg.Retry) },
        { viewModel.dispatch(Msg.CopyLink) }
    )

    /**
     * Binds the parsed arguments as an instance, so anything the scope builds can be injected with
     * EngageCampaignDetailsArgs.
     */
    override fun getModules(): Array<Module> = arrayOf(Module().apply {
        bind(EngageCampaignDetailsArgs::class.java).toInstance(args)
    })

    override fun createViewDragHelper(behavior: SquireBottomSheetBehavior<*>, rootView: ViewGroup) {
        super.createViewDragHelper(behavior, rootView)

        // The scrim is set after the base class has set up the drag helper on the same behavior.
        behavior.scrimInfo = ScrimInfo.fromContext(rootView.context)
    }

    override fun applyInsetsToViews() {
        // Applies the top inset as a persistent margin on the container and the bottom inset with
        // the default config.
        binding.container.applyInsets(InsetsConfig(TopInsetConfig(PersistentInsetType.Margin), BottomInsetConfig.Default))
    }

    override fun render(state: State) {
        // dismiss() runs only when consumeOnce returns a non-null value.
        state.dismissEvent?.consumeOnce()?.let { dismiss() }

        val contentState = state.contentState

        // showLoading(false) hides the loading container and stops the shimmers. Nothing in render
        // makes that container visible again.
        if (contentState !is State.ContentState.Loading) {
            showLoading(false)
        }

        // The scroll content shows only in states that are neither Loading nor Error.
        binding.contentScrollView.isVisible = contentState !is State.ContentState.Loading && contentState !is State.ContentState.Error

        val showError = contentState is State.ContentState.Error
        retryOnErrorDelegate.setErrorVisible(showError)

        if (showError) {
            // Falls back to the generic error string when the throwable is absent or errorToText
            // yields null.
            retryOnErrorDelegate.errorText = (contentState as? State.ContentState.Error)?.throwable
                ?.errorToText()
                ?: Text.ResText(R.string.generic_error)
        }


        // The elevated close button is used only when there is no error and a background image URL
        // exists. Otherwise the flat one is shown.
        val isOfferImageAvailable = !showError && state.campaignMedias()?.backgroundImageUrl != null
        setCloseButtonsVisible(isOfferImageAvailable)

        state.campaign()?.let { campaign ->
            binding.titleText.text = campaign.title?.replace(Regex("<[^>]*>"), "")?.trim()
            binding.descriptionText.text = campaign.description?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT) }

            // Each image view's visibility follows whether its URL is present, and Glide loads an
            // image only when its URL is non-null.
            binding.logoImage.isVisible = state.campaignMedias()?.logoUrl != null
            binding.backgroundImage.isVisible = state.campaignMedias()?.backgroundImageUrl != null
            state.campaignMedias()?.logoUrl?.let {
                Glide.with(requireContext())
                    .load(it)
                    .into(binding.logoImage)
            }
            state.campaignMedias()?.backgroundImageUrl?.let {
                Glide.with(requireContext())
                    .load(it)
                    .into(binding.backgroundImage)
            }

            // The whole offer block is shown only when the campaign has a promo.
            binding.offerContainer.isVisible = campaign.promo != null

            campaign.promo?.let { promo ->
                binding.offerImage.isVisible = state.showOfferImage && state.campaign()?.gallery?.photos?.firstOrNull() != null
                if (binding.offerImage.isVisible) {
                    Glide.with(requireContext())
                        .load(campaign.gallery.photos.firstOrNull()?.url)
                        .listener(SimpleGlideRequestListener {
                            // The callback given to the listener hides the entire offer container,
                            // not just the image.
                            binding.offerContainer.isVisible = false
                        })
                        .into(binding.offerImage)
                }

                with(promo) {
                    // Discount types are matched by declaration order
                    val offerText = when (discountType.ordinal) {
                        // Ordinal 0 formats discountValue as money in the shop's currency. Ordinal
                        // 1 shows it as a percentage, so 15 becomes "15%".
                        0 -> Text.ResText(
                            R.string.engage_campaign_offer_discount_format,
                            listOf(Text.PlainText(Money(campaign.shopCurrency, discountValue).format()))
                        )
                        1 -> Text.ResText(
                            R.string.engage_campaign_offer_discount_format,
                            listOf(Text.PlainText("$discountValue%"))
                        )
                        2 -> Text.PlainText("")
                        3 -> Text.PlainText("")
                        else -> throw NoWhenBranchMatchedException()
                    }
                    binding.offerText.text = offerText.resolve(requireContext())

                    // Takes the last non-null expiresAt in rule order, which is not necessarily
                    // the latest date. If no rule has one, the chain yields null.
                    rules.mapNotNull { it.expiresAt }
                        .lastOrNull()
                        ?.let {
                            Text.ResText(R.string.engage_campaign_offer_expiration_format, listOf(
                                Text.TemporalText(
                                    it,
                                    R.string.engage_campaign_offer_expiration_date_format
                                )
                            ))
                        }
                        .let {
                            // A null expiration clears the text, and the length check then hides
                            // the view.
                            binding.expirationText.text = it?.resolve(requireContext())
                            binding.expirationText.isVisible = binding.expirationText.length() > 0
                        }

                    // appliesForEntry picks the hint string, and the promo code fills its
                    // placeholder. The same check also controls whether the apply button is shown.
                    binding.applyHintText.text = Text.ResText(
                        if (appliesForEntry(promo)) R.string.engage_campaign_offer_apply_for_entry
                        else R.string.engage_campaign_offer_apply_at_checkout,
                        listOf(code)
                    ).resolve(requireContext())

                    binding.applyButton.isVisible = appliesForEntry(promo)
                }
            }
        }
    }

    /**
     * Exactly one of the two close buttons is visible at any time.
     */
    private fun setCloseButtonsVisible(isVisible: Boolean) {
        binding.closeViewElevated.isVisible = isVisible
        binding.closeViewFlat.isVisible = !isVisible
    }

    /**
     * Starting the shimmers does not change loadingContainer visibility. Stopping them also hides
     * the container.
     */
    private fun showLoading(isLoading: Boolean) {
        with(binding.loadingLayout) {
            val subtitle = subtitleShimmer
            val offerImage = offerImageShimmer
            val dateTime = dateTimeShimmer
            if (isLoading) {
                dateTime.startShimmer()
                offerImage.startShimmer()
                subtitle.startShimmer()
            } else {
                loadingContainer.isVisible = false
                dateTime.stopShimmer()
                offerImage.stopShimmer()
                subtitle.stopShimmer()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The system close request and both close buttons all dispatch Dismiss, so the sheet
        // closes only through the resulting state.
        onCloseRequested = { viewModel.dispatch(Msg.Dismiss) }

        binding.closeViewFlat.setOnClickListener {
            viewModel.dispatch(Msg.Dismiss)
        }
        binding.closeViewElevated.setOnClickListener {
            viewModel.dispatch(Msg.Dismiss)
        }
        binding.copyLinkButton.setOnClickListener {
            viewModel.dispatch(Msg.CopyLink)
        }
        binding.applyButton.setOnClickListener {
            // The apply button sends CopyPromoCode with true.
            viewModel.dispatch(Msg.CopyPromoCode(true))
        }

        // Sets the initial look before the first render: shimmers running and the flat close
        // button shown.
        showLoading(true)
        setCloseButtonsVisible(false)
        with(binding.loadingLayout) {
            // Clipping to the outline keeps the shimmers and images inside their background
            // shapes.
            offerImageShimmer.clipToOutline = true
            offerPlaceholder.clipToOutline = true
            dateTimeShimmer.clipToOutline = true
        }
        binding.backgroundImage.clipToOutline = true
        binding.logoImage.clipToOutline = true
        binding.offerImage.clipToOutline = true
    }

    companion object
}
