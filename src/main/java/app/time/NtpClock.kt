package app.time

import com.lyft.kronos.internal.ntp.SntpServiceImpl
import com.lyft.kronos.internal.ntp.h

class NtpClock(
    val ntpService: h,
    val fallbackClock: Clock
) : Clock {

    /**
     * System time always comes from the fallback clock, never from NTP.
     */
    override fun systemTimeMillis(): Long {
        return fallbackClock.systemTimeMillis()
    }

    // Uses the fallback clock while no NTP time is available.
    override fun ntpTimeMillis(): Long =
        ((ntpService as SntpServiceImpl).a() ?: TimeSnapshot(
            fallbackClock.ntpTimeMillis(), null
        )).epochMillis
}
