/*
 * Shared scan-screen state; @JvmField lets Java read both LiveData as plain fields.
 */
package de.dorrito.Mall91.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class StartScreenViewModel : ViewModel() {
    @JvmField val barcodeDetected = MutableLiveData<String>()
    @JvmField val permissionsChanged = MutableLiveData<Boolean>()
}
