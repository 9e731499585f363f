/*
 * Opens the first camera whose facing matches, shows its preview on a given surface and passes
 * each preview frame with the preview size to the processor, when one is set. start does nothing
 * while a camera is open, so a new facing applies only after stop.
 */
package de.dorrito.Mall91.barcode

import android.app.Activity
import android.hardware.Camera
import android.view.SurfaceHolder

import java.io.IOException

/** Opens the camera of the set facing, previews it and hands each preview frame to the processor. */
class CameraSource(activity: Activity, overlay: GraphicOverlay?) : Camera.PreviewCallback {
    var facing = Camera.CameraInfo.CAMERA_FACING_BACK
    var machineLearningFrameProcessor: BarcodeScanningProcessor? = null
    private var camera: Camera? = null

    internal fun start(holder: SurfaceHolder) {
        if (camera != null) return
        val info = Camera.CameraInfo()
        // No camera of that facing throws, e.g. front on a device with a single back camera.
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull { Camera.getCameraInfo(it, info); info.facing == facing }
            ?: throw IOException("No camera with facing $facing")
        camera = Camera.open(id).apply {
            setPreviewDisplay(holder)
            setPreviewCallback(this@CameraSource)
            startPreview()
        }
    }

    internal fun stop() {
        camera?.apply {
            stopPreview()
            setPreviewCallback(null)
            release()
        }
        camera = null
    }

    fun release() {
        stop()
        machineLearningFrameProcessor = null
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        machineLearningFrameProcessor?.process(data, size.width, size.height)
    }
}
