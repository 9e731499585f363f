/*
 * Providers for the two use-case classes; each get() builds a new instance, and the @Inject
 * constructors let the injector create the providers.
 */
package de.dorrito.Mall91.providers.usecase

import de.dorrito.Mall91.usecases.GetBaseApi
import de.dorrito.Mall91.usecases.GetContentPages

import javax.inject.Inject
import javax.inject.Provider

class GetBaseApiProvider @Inject constructor() : Provider<GetBaseApi> {
    override fun get() = GetBaseApi()
}

class GetContentPagesProvider @Inject constructor() : Provider<GetContentPages> {
    override fun get() = GetContentPages()
}
