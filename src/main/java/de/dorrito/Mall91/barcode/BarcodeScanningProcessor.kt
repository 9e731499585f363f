package de.dorrito.Mall91.barcode

import androidx.lifecycle.MutableLiveData

import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

/** Decodes barcodes in NV21 preview frames and writes their text to the detection data. */
class BarcodeScanningProcessor {
    private val reader = MultiFormatReader()
    private var detectionLiveData: MutableLiveData<String>? = null

    fun setDetectionLiveData(detectionLiveData: MutableLiveData<String>) {
        this.detectionLiveData = detectionLiveData
    }

    internal fun process(nv21: ByteArray, width: Int, height: Int) {
        val source = PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false)
        try {
            detectionLiveData?.postValue(reader.decode(BinaryBitmap(HybridBinarizer(source))).text)
        } catch (e: NotFoundException) {
            // No code in this frame.
        }
    }
}
