package com.privovik.squire.android.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.privovik.common.analytics.CompositeAnalyticsService
import com.privovik.splash.SplashFragment
import com.privovik.squire.R
import com.privovik.squire.android.app.SquireApp
import java.io.File
import org.junit.Assert.assertEquals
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
}
