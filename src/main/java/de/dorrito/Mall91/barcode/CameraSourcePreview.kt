/*
 * Puts a SurfaceView in the layout and starts the camera source once the source is set and the
 * surface exists, in either order. start before the surface only stores the source, and
 * surfaceCreated then starts it, logging an IOException instead of throwing. Destroying the
 * surface stops the camera.
 */
package de.dorrito.Mall91.barcode

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout

import java.io.IOException

import timber.log.Timber

/** Shows the camera source's preview on a surface, once the surface exists. */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), SurfaceHolder.Callback {
    private val surfaceView = SurfaceView(context)
    private var surfaceAvailable = false
    private var cameraSource: CameraSource? = null

    init {
        surfaceView.holder.addCallback(this)
        addView(surfaceView)
    }

    @Throws(IOException::class)
    fun start(cameraSource: CameraSource, overlay: GraphicOverlay?) {
        this.cameraSource = cameraSource
        if (surfaceAvailable) cameraSource.start(surfaceView.holder)
    }

    fun stop() {
        cameraSource?.stop()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceAvailable = true
        try {
            cameraSource?.start(holder)
        } catch (e: IOException) {
            Timber.e(e, "Could not start camera source.")
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Clearing the flag first makes a later start call only store the source instead of
        // opening the camera on a surface that is gone.
        surfaceAvailable = false
        stop()
    }
}
