/*
 * Pairs a PrimaryButton with a ProcessingIndicator in one row. The click listener is set once per
 * holder, while the text, enabled state and loading flag are copied on every bind.
 */
package com.privovik.squireui.list.delegates

import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import com.privovik.squireui.R
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.indicators.ProcessingIndicator
import com.privovik.squireui.list.SquireListItem

/**
 * A primary button with a processing indicator beside it.
 */
fun primaryButtonIndicatorItemDelegate(onClick: () -> Unit) =
    adapterDelegate<PrimaryButtonIndicatorListItem, SquireListItem>(R.layout.component_primary_button_indicator) {
        val button = findViewById<PrimaryButton>(R.id.button)
        val indicator = findViewById<ProcessingIndicator>(R.id.indicator)
        // onClick gets no item, so all rows of this type share one action.
        button.setOnClickListener { onClick() }
        bind {
            button.setText(item.text)
            button.isEnabled = item.enabled
            indicator.setLoading(item.loading)
        }
    }
