/*
 * Hosts the scan fragment in the content view and, on every permission result, sets
 * permissionsChanged to true on the activity's StartScreenViewModel, whether the permission was
 * granted or not.
 */
package de.dorrito.Mall91.activity

import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import de.dorrito.Mall91.fragment.LivePreviewFragment
import de.dorrito.Mall91.viewmodel.StartScreenViewModel

/** Shows the scan screen and passes permission results on to it. */
class StartScreenActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding another would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, LivePreviewFragment.newInstance()).commit()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ViewModelProvider(this).get(StartScreenViewModel::class.java).permissionsChanged.value = true
    }
}
