/*
 * Supplies the review prompt screen to the ReviewPromptFragment base by passing it the
 * fragment_review_prompt layout, a controller, and the close button, primary button and message
 * view taken from that layout's binding.
 */
package com.privovik.squire.screens.review.prompt

import com.privovik.common.utils.viewBinding
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentReviewPromptBinding
import com.privovik.squireui.buttons.CloseButton
import com.privovik.squireui.buttons.PrimaryButton
import com.google.android.material.textview.MaterialTextView
import com.squire.review_prompt.ReviewPromptController
import com.squire.review_prompt.ReviewPromptFragment

class FlagshipReviewPromptFragment : ReviewPromptFragment(R.layout.fragment_review_prompt) {

  companion object

  /**
   * The lambda calls requireView, so the binding only works while the fragment has a view.
   */
  private val binding by viewBinding { fragment: FlagshipReviewPromptFragment ->
    FragmentReviewPromptBinding.bind(fragment.requireView())
  }

  /**
   * Passing lambdas defers requireActivity and requireContext until each call, which throws if the
   * fragment is detached then.
   */
  override fun createPromptController(): ReviewPromptController = ReviewPromptController(
      { requireActivity() },
      { requireContext() }
  )

  override fun getCloseButton(): CloseButton = binding.closeButton
  override fun getPrimaryButton(): PrimaryButton = binding.primaryButton
  override fun getMessageView(): MaterialTextView = binding.messageView

}
