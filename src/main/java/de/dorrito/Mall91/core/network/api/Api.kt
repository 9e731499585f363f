/*
 * Declares member-less network classes, each built by a matching no-argument provider.
 */
package de.dorrito.Mall91.core.network.api

class BaseUrlHolder
class OkHttpInitializer
class WebServiceApi
