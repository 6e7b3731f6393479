@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE") // Kronos keeps its NTP service internal to the library
package app.time

import com.lyft.kronos.Clock
import com.lyft.kronos.KronosTime
import com.lyft.kronos.internal.ntp.SntpService

class NtpClock(
    val ntpService: SntpService,
    val fallbackClock: Clock
) : Clock {

    /**
     * System time always comes from the fallback clock, never from NTP.
     */
    override fun getElapsedTimeMs(): Long {
        return fallbackClock.getElapsedTimeMs()
    }

    // Uses the fallback clock while no NTP time is available.
    override fun getCurrentTimeMs(): Long =
        (ntpService.currentTime() ?: KronosTime(
            fallbackClock.getCurrentTimeMs(), null
        )).posixTimeMs
}
