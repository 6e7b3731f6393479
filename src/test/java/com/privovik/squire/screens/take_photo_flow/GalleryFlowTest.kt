/*
 * Hosts FlagshipVelsaZoFragment in a bare AppCompatActivity and answers its gallery request with a
 * small PNG served through the shadowed content resolver. The test then taps confirm and checks
 * that the file named in the fragment result has the picture's exact bytes. The fragment result
 * listener is registered before the flow is added, so a result sent on confirm is caught.
 */
package com.privovik.squire.screens.take_photo_flow

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.privovik.squire.R
import com.privovik.take_photo.TakePhotoFlowFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GalleryFlowTest {

    @Test
    fun aPictureChosenFromTheGalleryIsConfirmedAsTheFlowsPhoto() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_Squire)
        // An 8 by 8 PNG is written to the cache; PNG is lossless, so the quality of 100 has no
        // effect on its bytes.
        val picture = File(activity.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        var result: String? = null
        activity.supportFragmentManager.setFragmentResultListener(TakePhotoFlowFragment.RESULT_KEY, activity) { _, bundle ->
            result = bundle.getString(TakePhotoFlowFragment.RESULT_KEY)
        }
        val flow = FlagshipVelsaZoFragment().apply { takePhotoScreensCreator = FlagshipTakePhotoScreensCreator }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, flow).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // The gallery asks the system for a picture, and nothing can be confirmed until one comes.
        val gallery = flow.childFragmentManager.findFragmentById(R.id.take_photo_container) as FlagshipGalleryFragment
        // The shadow records the request the flow started, and that request's intent is reused to
        // send the result back.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertFalse(gallery.confirmButton.isEnabled)
        val picked = Uri.parse("content://media/external/images/media/7")
        // Registering the stream makes the resolver serve the PNG's bytes for the picked URI.
        shadowOf(activity.contentResolver).registerInputStream(picked, picture.inputStream())
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        // Each round idles the main looper and sleeps 20 ms only while confirm is still disabled,
        // for at most about a second of sleeping.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (gallery.confirmButton.isEnabled) return@repeat
            Thread.sleep(20)
        }

        gallery.confirmButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // result!! throws if confirming sent no path.
        assertArrayEquals(picture.readBytes(), File(result!!).readBytes())
    }
}
