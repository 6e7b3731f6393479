/*
 * Shows the taxes and the fees from its arguments. Each is formatted by Money into its own text
 * view.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.taxes_and_fees

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.confirm.taxes_and_fees.data.TaxesAndFeesArgs

/**
 * Explains the taxes and fees line of the confirm screen's price.
 */
class TaxesAndFeesFragment : Fragment(R.layout.fragment_taxes_and_fees) {
    /**
     * Read from the fragment's arguments through FragmentArgumentDelegate. The fragment must carry
     * a TaxesAndFeesArgs there before its view is created.
     */
    val args: TaxesAndFeesArgs by FragmentArgumentDelegate()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<TextView>(R.id.taxes_amount).text = args.taxes.format()
        view.requireViewById<TextView>(R.id.fees_amount).text = args.fees.format()
    }
}
