/*
 * Each test drives the whole MainActivity against a backend server on port 8080, starting from the
 * signed-out home screen. view only returns views that are currently shown, so a screen that is
 * still present but hidden counts as gone; runUntil alternates real sleeps with main-looper time
 * until a condition holds. signIn enters the phone number and then types the code the server
 * recorded as sent.
 */
package com.privovik.squire.screens.auth_flow.auth_home

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.privovik.backend.BackendServer
import com.privovik.squire.R
import com.privovik.squire.android.main.MainActivity
import com.privovik.squireui.buttons.PrimaryButton
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From the app's start, signed out: sign-in by the texted code, sign-out, and the account's rename.
 */
@RunWith(RobolectricTestRunner::class)
class AuthHomeFragmentTest {
    /**
     * The fields start in order, so the server is already up when the activity below is built and
     * first talks to it.
     */
    private val server = BackendServer(8080).start()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun stopServer() = server.stop()

    /**
     * Up to 400 rounds, checking first, then sleeping 25 ms and advancing the looper 50 ms; after
     * that it fails.
     */
    private fun runUntil(done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        error("the app never got there")
    }

    private fun view(id: Int): View? = activity.findViewById<View>(id)?.takeIf { it.isShown }

    /**
     * A PrimaryButton takes the click on its inner button, not on the wrapper.
     */
    private fun click(id: Int) = view(id)!!.let { if (it is PrimaryButton) it.button.performClick() else it.performClick() }

    private fun type(id: Int, text: String) = (view(id) as EditText).setText(text)

    /**
     * Signs in as the seeded customer: a wrong code first when wrongFirst says so.
     */
    private fun signIn(wrongFirst: Boolean) {
        runUntil { view(R.id.sign_in_button) != null && view(R.id.locations_list) != null }
        click(R.id.sign_in_button)
        runUntil { view(R.id.phone) != null }
        type(R.id.phone, "2125550123")
        click(R.id.send_code_button)
        runUntil { view(R.id.code_input) != null }
        // The field is held directly so its error and enabled state can be read while the server
        // checks the code.
        val code = activity.requireViewById<EditText>(R.id.code_input)
        if (wrongFirst) {
            // The stand-in's codes have no leading zero.
            code.setText("012345")
            // The input is disabled while the code is checked; an error with the input enabled
            // again means the server has answered.
            runUntil { code.error != null && code.isEnabled }
            assertEquals("This code is not valid", code.error.toString())
        }
        // The code is looked up by the number in international form: the typed 2125550123 is
        // stored under +12125550123.
        code.setText(server.backend.sentCodes.getValue("+12125550123"))
        // Signed in means the profile button is shown and the code input is gone.
        runUntil { view(R.id.profile_button) != null && view(R.id.code_input) == null }
    }

    @Test
    fun signsInWithTheTextedCodeAndOutBackToTheShops() {
        signIn(wrongFirst = true)
        click(R.id.sign_out_button)
        runUntil { view(R.id.sign_in_button) != null && view(R.id.locations_list) != null }
        assertEquals(null, view(R.id.sign_out_button))
    }

    @Test
    fun renamesThemselvesInTheAccountScreen() {
        signIn(wrongFirst = false)
        click(R.id.profile_button)
        // Waits until the account screen has loaded the seeded first name.
        runUntil { (view(R.id.et_first_name) as? EditText)?.text?.toString() == "Alex" }
        click(R.id.btn_edit)
        runUntil { view(R.id.btn_edit_ok) != null }
        // Save shows, its inner button with it.
        assertTrue((view(R.id.btn_edit_ok) as PrimaryButton).button.isShown)
        type(R.id.et_first_name, "Alexander")
        click(R.id.btn_edit_ok)
        // Saving shows Edit again, disabled until the server answers.
        runUntil { view(R.id.btn_edit) != null && view(R.id.et_first_name)!!.isEnabled }
        // The server holds a single customer, and its name now carries the edit.
        assertEquals("Alexander", server.backend.customers.single().firstName)
        assertEquals("Alexander", (view(R.id.et_first_name) as EditText).text.toString())
    }
}
