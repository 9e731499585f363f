// Stand-in for toothpick-ktp's binding DSL (not served): module { bind<T>().toInstance(..) / .toProvider<P>() },
// handing on to toothpick-runtime's Module.
package toothpick.ktp.binding

import javax.inject.Provider
import toothpick.config.Binding
import toothpick.config.Module

fun module(bindings: Module.() -> Unit): Module = Module().apply(bindings)

inline fun <reified T> Module.bind() = CanBeBound(bind(T::class.java))

class CanBeBound<T>(val binding: Binding<T>.CanBeNamed) {
    fun toInstance(instance: T) = binding.toInstance(instance)

    inline fun <reified P : Provider<out T>> toProvider() = binding.toProvider(P::class.java)
}
