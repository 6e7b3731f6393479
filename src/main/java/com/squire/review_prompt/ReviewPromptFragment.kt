package com.squire.review_prompt

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.google.android.material.textview.MaterialTextView
import com.privovik.squireui.buttons.CloseButton
import com.privovik.squireui.buttons.PrimaryButton

/**
 * Asks whether the customer enjoys the app: yes goes on to Play's review card, and either way the
 * prompt then closes. The app gives the layout and its views.
 */
abstract class ReviewPromptFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {

    abstract fun createPromptController(): ReviewPromptController

    abstract fun getCloseButton(): CloseButton

    abstract fun getPrimaryButton(): PrimaryButton

    abstract fun getMessageView(): MaterialTextView

    /**
     * Created on the first tap and reused after. NONE is enough because clicks arrive on the main
     * thread only.
     */
    private val controller by lazy(LazyThreadSafetyMode.NONE) { createPromptController() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getCloseButton().setOnClickListener { close() }
        getPrimaryButton().setOnClickListener {
            // Never reset, because the prompt closes once Play is done.
            getPrimaryButton().state = PrimaryButton.State.Processing
            // Play may finish after the customer has left. parentFragmentManager throws once the
            // fragment is detached, so close only while added.
            controller.requestReview { if (isAdded) close() }
        }
    }

    private fun close() {
        parentFragmentManager.popBackStack()
    }
}
