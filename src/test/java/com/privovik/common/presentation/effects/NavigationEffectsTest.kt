/*
 * Runs navigation effects through an EffektStandaloneFeature and checks which Cicerone commands
 * reach a navigator that only records them. Update passes the effect carried by each Go message
 * straight through, with Unit state. Effects get the router from Deps through their lambda. The
 * router delivers commands on Android's main looper, which the test idles by hand while polling a
 * queue.
 */
package com.privovik.common.presentation.effects

import android.os.Looper
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.BackTo
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.privovik.common.presentation.standalone.EffektStandaloneFeature
import com.privovik.mvu.v2.DispatchersHolderImpl
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.upd
import com.privovik.mvu.v2.withEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NavigationEffectsTest {
    /**
     * Deps only carries the router that the effects use.
     */
    class Deps(val router: Router)
    /**
     * Go wraps a single effect so that update can return it unchanged with withEffect.
     */
    class Go(val effect: Effekt<Deps, Go>)

    private val home = FragmentScreen("home") { Fragment() }
    private val details = FragmentScreen("details") { Fragment() }

    @Test
    fun effectsReachTheRouter() = runBlocking {
        val cicerone = Cicerone.create()
        // Each entry is one applyCommands batch. A blocking queue lets the test wait for batches
        // that arrive while the looper is idled.
        val applied = LinkedBlockingQueue<List<Command>>()
        cicerone.getNavigatorHolder().setNavigator(object : Navigator {
            override fun applyCommands(commands: Array<out Command>) {
                applied.add(commands.toList())
            }
        })
        // A separate single-thread dispatcher serves as the feature's main one; it is closed at
        // the end of the test.
        val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        val feature = EffektStandaloneFeature<Unit, Go, Deps>(
            upd(Unit, emptySet()),
            { go, state -> withEffect(state, go.effect) },
            Deps(cicerone.router),
            DispatchersHolderImpl(main, Dispatchers.Default, Dispatchers.IO),
        )
        // The router hands its commands to the navigator on Android's main looper.
        fun next(): List<Command> {
            // The loop runs up to 500 rounds of idling the looper and waiting 10 ms, about five
            // seconds in all. It returns only the first batch, so each send is matched by one
            // next().
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                applied.poll(10, TimeUnit.MILLISECONDS)?.let { return it }
            }
            error("no commands reached the navigator")
        }

        feature.messages.send(Go(NavigationEffects.NavigateTo(details, clearContainer = false) { router }))
        // NavigateTo produces exactly one Forward, and the clearContainer flag given to the effect
        // is carried on the forwarded screen.
        val forward = next().single() as Forward
        assertEquals("details", forward.screen.screenKey)
        assertFalse((forward.screen as FragmentScreen).clearContainer)

        // A new root chain arrives as a single batch: back to the root, replace it with the first
        // screen, then forward the rest. With showOnlyTopScreenView false, the forwarded screen
        // keeps clearContainer false.
        feature.messages.send(Go(NavigationEffects.NewRootChain(arrayOf<Screen>(home, details), showOnlyTopScreenView = false) { router }))
        val chain = next()
        // BackTo(null) clears the stack down to the root before home replaces it.
        assertEquals(BackTo(null), chain[0])
        assertEquals(Replace(home), chain[1])
        assertFalse(((chain[2] as Forward).screen as FragmentScreen).clearContainer)

        feature.messages.send(Go(NavigationEffects.BackTo(home) { router }))
        // BackTo goes to the given screen, not to the root.
        assertEquals(listOf(BackTo(home)), next())
        // The feature's coroutines are cancelled before the dispatcher thread they run on is
        // closed.
        feature.runtime.cancel()
        main.close()
    }
}
