package com.google.pay.button

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import callbacks.Action

/**
 * A button which starts a payment flow.
 *
 * @param onClick will be called when the button is clicked.
 * @param allowedPaymentMethods containing payment methods supported by your app.
 * @param modifier used to adjust the layout.
 * @param theme of the button. See [ButtonTheme].
 * @param type of the button. See [ButtonType].
 * @param cornerRadius of the button in dp.
 * @param enabled toggle for controlling whether the button is enabled.
 */
@Composable
fun PayButton(
    onClick: Action,
    allowedPaymentMethods: String,
    modifier: Modifier = Modifier,
    theme: ButtonTheme = ButtonTheme.Dark,
    type: ButtonType = ButtonType.Buy,
    cornerRadius: Float = 100f,
    enabled: Boolean = true
){
    val localDensity = LocalDensity.current

    // Rounded down to whole pixels, e.g. 100 dp at density 2.0 gives 200 px.
    val cornerRadiusPx = with(localDensity) { cornerRadius.dp.toPx().toInt() }

    // Appearance is applied only in the factory, while enabled and the click listener are
    // reapplied in update.
    AndroidView(
        factory = remember(theme, type, cornerRadiusPx, allowedPaymentMethods) {
            { context: Context ->
                GooglePayButton(context).apply {
                    setButtonTheme(theme.value)
                    setButtonType(type.value)
                    setCornerRadius(cornerRadiusPx)
                    setAllowedPaymentMethods(allowedPaymentMethods)
                }
            }
        },
        modifier = modifier,
        update = remember(enabled, onClick) {
            { button: GooglePayButton ->
                button.isEnabled = enabled
                // A disabled button keeps no listener, so an earlier onClick cannot fire.
                if (enabled) {
                    button.setOnClickListener { onClick() }
                } else {
                    button.setOnClickListener(null)
                }
            }
        }
    )
}
