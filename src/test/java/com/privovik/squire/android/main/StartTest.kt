package com.privovik.squire.android.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.privovik.common.analytics.CompositeAnalyticsService
import com.privovik.splash.SplashFragment
import com.privovik.squire.R
import com.privovik.squire.android.app.SquireApp
import com.privovik.squire.screens.splash.SplashInput
import com.privovik.squire.screens.splash.SplashInputs
import com.privovik.squire.screens.splash.SplashOutput
import com.privovik.squire.screens.splash.SplashOutputs
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app as Robolectric starts it from the manifest: SquireApp with its scope, then MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun startsOnTheSplashAndSavesAScreenshot() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val splash = activity.supportFragmentManager.findFragmentById(R.id.splash_container)
        assertTrue(splash is SplashFragment && splash.isResumed)

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun setsTheAnalyticsGlobalProperties() {
        val properties = (SquireApp.analyticsService as CompositeAnalyticsService).globalProperties

        assertEquals("android", properties["platform"])
        assertEquals("squire", properties["brand_id"])
        assertEquals("local", properties["env"])
        assertEquals("en-US", properties["locale"])
    }

    @Test
    fun theSplashGoesOnceTheMainScreenHasLoaded() = runBlocking {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val outputs = SquireApp.scope.getInstance(SplashOutputs::class.java)
        val output = async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) { outputs.first() }

        SquireApp.scope.getInstance(SplashInputs::class.java).emit(SplashInput.MainScreenLoadSuccessfully)
        // The feature's effects run off the main thread and post back to it, so the looper is run until
        // the splash has faded out.
        repeat(100) {
            if (!output.isCompleted) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            }
        }

        assertEquals(SplashOutput.SplashRemoved, withTimeout(1_000) { output.await() })
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.splash_container))
    }
}
