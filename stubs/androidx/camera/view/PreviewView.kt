// Stands in for CameraX's preview view (not served here): a plain black frame, as the stand-in
// camera sends no frames.
package androidx.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This stub drops each request, while CameraX's provides a surface.
     */
    val surfaceProvider = Preview.SurfaceProvider { }

    init {
        setBackgroundColor(Color.BLACK)
    }
}
