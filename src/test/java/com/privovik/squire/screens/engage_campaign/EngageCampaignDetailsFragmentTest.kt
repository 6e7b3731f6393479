/*
 * Drives the campaign details screen inside a real AppCompatActivity under Robolectric, backed by
 * a local backend reached through Retrofit. open() binds the application context, the API and an
 * output-recording parent listener into Toothpick scopes. It then adds the fragment built by the
 * root screen factory. waitFor() then advances the main looper until the asynchronous load appears
 * in the views. One test follows a campaign through to claiming its promo code; the other empties
 * the server's campaigns to reach the error state.
 */
package com.privovik.squire.screens.engage_campaign

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentFactory
import com.privovik.backend.BackendServer
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.squire.R
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.engage_campaign.data.EngageCampaignApi
import com.privovik.squire.screens.engage_campaign.data.EngageCampaignDetailsArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.create
import toothpick.Toothpick
import toothpick.config.Module
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class EngageCampaignDetailsFragmentTest {
    private val server = BackendServer().start()

    @After
    fun stop() {
        server.stop()
        // Toothpick keeps scopes in a static registry. Resetting drops the scopes opened in
        // open(), so the next test installs its own bindings.
        Toothpick.reset()
    }

    /**
     * Polls up to 100 times, and each round runs main-looper tasks due within one second of
     * virtual time before checking the condition. It then sleeps 20 ms of real time so HTTP work
     * on other threads can post results back. After the last round it fails with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun open(args: EngageCampaignDetailsArgs, outputs: MutableList<EngageCampaignDetails.Output>): View {
        // setup() moves the activity through create, start and resume, so the fragment transaction
        // below can commit.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The app theme is applied before the fragment inflates its views below.
        activity.setTheme(R.style.Theme_Squire)
        // Opens the application scope with the activity scope as its child. The returned scope is
        // the activity's, so the bindings are installed there.
        Toothpick.openScopes(activity.application, activity).installModules(Module().apply {
            bind(Context::class.java).toInstance(activity.application)
            // The real API interface over Retrofit, so the screen makes HTTP calls to the test
            // server.
            bind(EngageCampaignApi::class.java).toInstance(createRetrofit(server.url, createMoshi(), AuthInterceptor { null }).create())
            // Appends each output the screen sends to its parent to the caller's list, which the
            // tests poll.
            bind(EngageCampaignDetails.ParentListener::class.java).toInstance(object : EngageCampaignDetails.ParentListener {
                override fun onOutput(output: EngageCampaignDetails.Output) {
                    outputs += output
                }
            })
        })
        // Builds the fragment through the same screen factory the root navigation uses, so the
        // args reach it as they would in the app.
        val screen = Screens.Root.engageCampaignFragment(args).createFragment(FragmentFactory())
        // commitNow attaches the fragment synchronously, so requireView() has a view on the next
        // line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        return screen.requireView()
    }

    @Test
    fun theLinkedCampaignShowsItsOfferAndClaimingItBooksAtItsShopWithTheCode() {
        val outputs = mutableListOf<EngageCampaignDetails.Output>()
        val view = open(EngageCampaignDetailsArgs("spring", "welcome"), outputs)
        val title = view.findViewById<TextView>(R.id.title_text)!!
        // The title starts empty, and it gets text only once the campaign has loaded.
        waitFor { title.text.isNotEmpty() }

        // The title's markup is dropped and the stand-in's 10% promo is offered on entry.
        assertEquals("Spring at Midtown", title.text.toString())
        assertEquals("10% off", view.findViewById<TextView>(R.id.offer_text)!!.text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.apply_button)!!.visibility)
        // The click is expected both to notify the parent with the shop id and code and to copy
        // the code. The output arrives asynchronously, hence the wait.
        view.findViewById<View>(R.id.apply_button)!!.performClick()
        waitFor { outputs.isNotEmpty() }
        // single() also fails if the click produced more than one output.
        assertEquals(EngageCampaignDetails.Output.OnClaimPromo("shop-midtown", "WELCOME10"), outputs.single())
        // Robolectric's clipboard keeps the clip, so the copied code can be read back here.
        val clipboard = view.context.getSystemService(ClipboardManager::class.java)!!
        assertEquals("WELCOME10", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aCampaignTheServerDoesNotRunShowsTheErrorAndNoOffer() {
        // Emptying the server's campaigns before the screen opens makes the campaign load fail.
        server.backend.campaigns.clear()
        val outputs = mutableListOf<EngageCampaignDetails.Output>()
        val view = open(EngageCampaignDetailsArgs("spring", "welcome"), outputs) as android.view.ViewGroup
        // The error message is found by scanning the root view's direct children for that text
        // rather than by id.
        waitFor { (0 until view.childCount).any { (view.getChildAt(it) as? TextView)?.text?.toString() == "This campaign has ended" } }
        assertEquals(View.GONE, view.findViewById<View>(R.id.content_scroll_view)!!.visibility)
    }
}
