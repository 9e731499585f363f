/*
 * An overlay View type with only View's own behaviour; CameraSource's constructor accepts one.
 */
package de.dorrito.Mall91.barcode

import android.content.Context
import android.util.AttributeSet
import android.view.View

class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs)
