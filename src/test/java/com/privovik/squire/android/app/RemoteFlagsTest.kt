package com.privovik.squire.android.app

import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.remoteconfig.launchdarkly.LaunchDarklyInitializableRemoteConfig
import com.privovik.squire.android.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start initializes LaunchDarkly in the background and then reads the multi-language flag
 * through it: off, it forces US English.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteFlagsTest {

    @Test
    fun theStartReadsAFlagThroughTheRemoteConfig() {
        // AppCompat sets the app's locales through a live activity's LocaleManager.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val remoteConfig = SquireApp.scope.getInstance(LaunchDarklyInitializableRemoteConfig::class.java)
        assertSame(remoteConfig, SquireApp.scope.getInstance(ConfigProvider::class.java))

        repeat(300) {
            if (runCatching { remoteConfig.clientProvider.get() }.isFailure || AppCompatDelegate.getApplicationLocales().isEmpty) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        remoteConfig.clientProvider.get()
        assertEquals("en-US", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }
}
