/*
 * Tests RequiredInformation's pure update function with no Android involved: Continue with a
 * whitespace-only last name marks only LastName as empty and produces no effects, and once the
 * name is typed Continue produces a single NotifyParent with the four completed values.
 */
package com.privovik.squire.screens.auth_flow.required_information

import com.privovik.squire.screens.auth_flow.required_information.RequiredInformation.Msg
import com.privovik.squire.screens.auth_flow.required_information.data.RequiredInformationArgs
import org.junit.Assert.assertEquals
import org.junit.Test

class RequiredInformationTest {

    @Test
    fun anEmptyFieldIsRejectedUntilItIsFilled() {
        // The last name is only spaces, which the check counts as empty.
        val start = RequiredInformation.start(RequiredInformationArgs("Alex", "  ", "alex@example.com", "+12125550123")).state

        val rejected = RequiredInformation.update(Msg.OnContinueClicked(), start)
        assertEquals(setOf(RequiredInformation.Field.LastName), rejected.state.emptyFields)
        assertEquals(emptySet<Any>(), rejected.effects)

        val filled = RequiredInformation.update(Msg.LastNameChanged("Rivera"), rejected.state).state
        assertEquals(
            setOf(RequiredInformation.Effects.NotifyParent(RequiredInformation.Output.Completed("Alex", "Rivera", "alex@example.com", "+12125550123"))),
            RequiredInformation.update(Msg.OnContinueClicked(), filled).effects,
        )
    }
}
