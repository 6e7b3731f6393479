/*
 * Animates the checkbox rows at the old and new indices in parallel. Each row's image is first
 * made visible, transparent and given its drawable from checkboxImages. Then the fragment's
 * animateCheckbox runs for that row in its own coroutine, and animate suspends until both finish.
 */
package com.privovik.squire.screens.booking_flow_v3.agreement_prompts

import androidx.core.view.isVisible
import com.privovik.common.utils.context
import com.privovik.resources.Image
import com.privovik.squire.databinding.ItemAgreementCheckboxesBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

internal class CheckboxesAnimation(
    private val fragment: BookingAgreementPromptsFragment,
    private val checkboxImages: List<Image>,
    private val currentIndex: Int,
    private val newIndex: Int
) {

    suspend fun animate(scope: CoroutineScope) {
        val container = fragment.binding.checkboxesContainer

        // Mapping each index to a launched Job lets joinAll below wait for both rows. Children
        // must already exist at both indices in the container.
        listOf(currentIndex, newIndex).map { index ->
            val binding = ItemAgreementCheckboxesBinding.bind(container.getChildAt(index))

            val isChecked = currentIndex == index
            binding.checkboxImage.isVisible = true
            binding.checkboxImage.alpha = 0f

            // Only the row at currentIndex starts at zero scale, so only that row grows as it
            // appears.
            if (isChecked) {
                binding.checkboxImage.scaleX = 0f
                binding.checkboxImage.scaleY = 0f
            }
            binding.checkboxImage.setImageDrawable(checkboxImages[index].drawable(binding.context))
            binding.checkboxBackground.alpha = 1f

            scope.launch {
                fragment.animateCheckbox(scope, binding, isChecked)
            }
        }
            .joinAll()
    }
}
