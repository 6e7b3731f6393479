/*
 * Checks that GcmPushMessageData put in a Bundle, written to a Parcel and read back, is equal to
 * the original.
 */
package unnamed

import android.os.Bundle
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GcmPushMessageDataTest {

    @Test
    fun thePushMessageIsReadBackFromAParcelledBundle() {
        val message = GcmPushMessageData(
            GcmPushMessageData.Type.BOOKED, "See you at 10:00", "Booked", appointmentId = "a1", confirmationCode = "C0DE"
        )
        val parcel = Parcel.obtain()
        parcel.writeBundle(Bundle().apply { putParcelable("push", message) })
        // Rewinds the parcel so the bundle is read from where it was written.
        parcel.setDataPosition(0)
        // The class loader of GcmPushMessageData lets the bundle find the parcelable's class when
        // it unparcels the entry.
        val bundle = parcel.readBundle(GcmPushMessageData::class.java.classLoader)!!

        assertEquals(message, bundle.getParcelable("push", GcmPushMessageData::class.java))
        parcel.recycle()
    }
}
