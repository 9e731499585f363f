/*
 * Base for fragments: on attach, before any view exists, injects their @Inject members from the
 * MyApplication scope, and makes subclasses supply applyTheme.
 */
package de.dorrito.Mall91.fragment

import android.content.Context

import androidx.fragment.app.Fragment

import de.dorrito.Mall91.MyApplication

import toothpick.ktp.KTP

abstract class BaseFragment : Fragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        KTP.openScope(MyApplication::class.java).inject(this)
    }

    abstract fun applyTheme()
}
