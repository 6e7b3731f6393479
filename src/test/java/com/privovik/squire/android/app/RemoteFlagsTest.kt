package com.privovik.squire.android.app

import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.remoteconfig.InitializableRemoteConfig
import com.privovik.common.remoteconfig.launchdarkly.LaunchDarklyInitializableRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's flags are read through the remote config its scope binds, the LaunchDarkly one that the start
 * initializes; a flag it does not know reads its default.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteFlagsTest {

    @Test
    fun aFlagIsReadThroughTheRemoteConfigTheStartInitializes() {
        // One instance is bound as the LaunchDarkly config, the initializable config and the
        // config provider.
        val remoteConfig = SquireApp.scope.getInstance(LaunchDarklyInitializableRemoteConfig::class.java)
        assertSame(remoteConfig, SquireApp.scope.getInstance(InitializableRemoteConfig::class.java))
        val configProvider = SquireApp.scope.getInstance(ConfigProvider::class.java)
        assertSame(remoteConfig, configProvider)

        remoteConfig.initialize(0)
        remoteConfig.clientProvider.get()
        // This flag reads false here.
        assertEquals(false, FeatureConfig.multiLanguageUserSettings.isEnabled(configProvider))
        // A key the config does not know returns the default the toggle was given, here true.
        assertEquals(true, FeatureConfig.Toggle("android-unknown-flag", true).isEnabled(configProvider))
    }
}
