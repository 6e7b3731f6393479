/*
 * Checks that NtpClock reports the device clock while no network time is known, and the device
 * clock shifted by the cached offset once the shared-preference cache holds a response. The
 * file-level suppression lets the test build Kronos's internal SNTP classes directly.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package app.time

import android.content.Context
import com.lyft.kronos.AndroidClockFactory
import com.lyft.kronos.internal.SharedPreferenceSyncResponseCache
import com.lyft.kronos.internal.ntp.DatagramFactoryImpl
import com.lyft.kronos.internal.ntp.DnsResolverImpl
import com.lyft.kronos.internal.ntp.SntpClient
import com.lyft.kronos.internal.ntp.SntpResponseCacheImpl
import com.lyft.kronos.internal.ntp.SntpServiceImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NtpClockTest {
    private val deviceClock = AndroidClockFactory.createDeviceClock()
    private val cache = SharedPreferenceSyncResponseCache(
        RuntimeEnvironment.getApplication().getSharedPreferences("ntp", Context.MODE_PRIVATE)
    )

    // No NTP hosts: the service never syncs, so only what the cache holds is a network time.
    private val clock = NtpClock(
        SntpServiceImpl(
            SntpClient(deviceClock, DnsResolverImpl(), DatagramFactoryImpl()), deviceClock,
            SntpResponseCacheImpl(cache, deviceClock), null, emptyList()
        ),
        deviceClock
    )

    @Test
    fun fallsBackToTheDeviceClockUntilANetworkTimeIsKnown() {
        // One hour in milliseconds, the offset written into the cache below.
        val hour = 3_600_000L
        // The 1,000 ms tolerance covers the time that passes between the two clock reads.
        assertEquals(deviceClock.getCurrentTimeMs().toDouble(), clock.getCurrentTimeMs().toDouble(), 1_000.0)

        // Writing the current time, the elapsed time and the offset makes the cache hold a
        // response taken just now, so a device time of 10:00 should read as 11:00.
        cache.currentTime = deviceClock.getCurrentTimeMs()
        cache.elapsedTime = deviceClock.getElapsedTimeMs()
        cache.currentOffset = hour
        assertEquals((deviceClock.getCurrentTimeMs() + hour).toDouble(), clock.getCurrentTimeMs().toDouble(), 1_000.0)
        // Elapsed time is expected to be exactly the device's, not shifted by the offset.
        assertEquals(deviceClock.getElapsedTimeMs(), clock.getElapsedTimeMs())
    }
}
