/*
 * Provides a Kotlin Random whose operations all go to the calling thread's ThreadLocalRandom. That
 * generator is fetched again on every call rather than kept in a field, so each thread using the
 * instance draws from its own generator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package util.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

class ThreadLocalRandomSource : AbstractPlatformRandom() {
    override fun nextDouble(until: Double) =
        ThreadLocalRandom.current().nextDouble(until)

    override fun nextInt(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLong(until: Long): Long =
        ThreadLocalRandom.current().nextLong(until)

    override fun nextLong(from: Long, until: Long): Long =
        ThreadLocalRandom.current().nextLong(from, until)

    override val impl: Random
        get() = ThreadLocalRandom.current()
}
