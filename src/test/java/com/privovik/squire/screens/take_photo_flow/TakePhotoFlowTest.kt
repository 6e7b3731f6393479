/*
 * Places FlagshipTakePhotoFlowFragment in MainActivity's main container with the camera permission
 * granted, and follows it through the screens in take_photo_container. One test captures a photo
 * and checks that the preview screen shows a non-empty file. The other removes the flow before the
 * camera screen's queued work runs and expects the flow's view to be gone without the test
 * failing.
 */
package com.privovik.squire.screens.take_photo_flow

import android.Manifest
import android.os.Looper
import com.privovik.squire.R
import com.privovik.squire.android.main.MainActivity
import java.io.File
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TakePhotoFlowTest {

    @Test
    fun aPhotoTakenWithTheStandInCameraReachesThePreview() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Granted before the flow is added, so the flow starts with the permission already held.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val flow = FlagshipTakePhotoFlowFragment().apply { takePhotoScreensCreator = FlagshipTakePhotoScreensCreator }
        activity.supportFragmentManager.beginTransaction().add(R.id.main_container, flow).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val camera = flow.childFragmentManager.findFragmentById(R.id.take_photo_container) as FlagshipCapturePhotoFragment
        camera.captureButton.performClick()
        // Idling runs the work the capture queued, after which the container holds the preview.
        shadowOf(Looper.getMainLooper()).idle()

        val preview = flow.childFragmentManager.findFragmentById(R.id.take_photo_container) as FlagshipPhotoPreviewFragment
        assertTrue(File(preview.path).length() > 0)
        assertNotNull(preview.previewView.drawable)
    }

    @Test
    fun leavingBeforeTheCameraIsReadyEndsQuietly() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val flow = FlagshipTakePhotoFlowFragment().apply { takePhotoScreensCreator = FlagshipTakePhotoScreensCreator }
        activity.supportFragmentManager.beginTransaction().add(R.id.main_container, flow).commitNow()
        // Only the child transactions run, not the main looper, so the camera screen has its view
        // while the work queued for it has not yet run.
        flow.childFragmentManager.executePendingTransactions()
        assertNotNull(flow.childFragmentManager.findFragmentById(R.id.take_photo_container)!!.view)

        // Closed while the camera provider's answer is still on its way.
        activity.supportFragmentManager.beginTransaction().remove(flow).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(flow.view)
    }
}
