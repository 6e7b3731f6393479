/*
 * Checks that errorToText turns failures into Text that resolves against an application context,
 * and that Try.of and the Try { } call wrap a thrown exception or a returned value.
 */
package com.privovik.common.trymonad

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.privovik.common.network.SquireException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ErrorTextTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun failuresResolveToTheirStrings() {
        // NotImplementedError maps to a fixed sentence.
        assertEquals("This is not available yet.", NotImplementedError().errorToText().resolve(context))
        assertEquals(
            context.getString(com.privovik.resources.R.string.network_error),
            SquireException.NetworkException(IOException("reset")).errorToText().resolve(context),
        )
        // A displayable exception shows its own message unchanged.
        assertEquals("Shown as is", SquireException.DisplayableException("Shown as is").errorToText().resolve(context))
    }

    @Test
    fun tryOfCatchesTheFailure() {
        val error = IllegalStateException("boom")
        // Failures compare equal when they hold the same exception.
        assertEquals(Try.Failure(error), Try.of { throw error })
        assertTrue(Try { 1 } is Try.Success)
    }
}
