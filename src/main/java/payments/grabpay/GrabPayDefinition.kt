/*
 * Fixed definition of the GrabPay payment method type. It gives its UI factory from
 * PaymentMethodUiFactories, marks it unsupported for setup, and answers false to both boolean
 * checks.
 */
package payments.grabpay

import com.stripe.android.lpmfoundations.paymentmethod.AddPaymentMethodRequirement
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.b_2
import com.stripe.android.lpmfoundations.paymentmethod.m_2
import com.stripe.android.model.PaymentMethod

object GrabPayDefinition : b_2 {
    override val type: PaymentMethod.Type =
        PaymentMethod.Type.GrabPay

    override fun c(): m_2 = PaymentMethodUiFactories.grabPay

    /**
     * The isSetup flag is ignored, so the same requirement set comes back for either value.
     */
    override fun a(isSetup: Boolean): Set<AddPaymentMethodRequirement> =
        setOf(AddPaymentMethodRequirement.UnsupportedForSetup)

    override fun b(
        metadata: PaymentMethodMetadata,
    ): Boolean = false

    override fun d(): Boolean = false
}
