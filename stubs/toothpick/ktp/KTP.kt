// Stand-in for toothpick-ktp's KTP (not served): opens scopes through toothpick-runtime.
package toothpick.ktp

import toothpick.Scope
import toothpick.Toothpick

object KTP {
    fun openScope(name: Any): Scope = Toothpick.openScope(name)
}
