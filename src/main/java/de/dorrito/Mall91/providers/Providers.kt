/*
 * Defines one javax.inject Provider per service type. get() builds a new instance on each call, so
 * two calls never share an object, and any sharing is up to how the binding is scoped. The
 * no-argument @Inject constructors let the injector create a provider itself when a binding names
 * only its class. Each get() takes its return type from Kotlin inference on the constructor call,
 * which matches the Provider's type argument.
 */
package de.dorrito.Mall91.providers

import de.dorrito.Mall91.classes.AppTheme
import de.dorrito.Mall91.classes.LocaleManager
import de.dorrito.Mall91.classes.PicassoInitializer
import de.dorrito.Mall91.core.network.api.BaseUrlHolder
import de.dorrito.Mall91.core.network.api.OkHttpInitializer
import de.dorrito.Mall91.core.network.api.WebServiceApi
import de.dorrito.Mall91.fcm.HttpsTrustManager
import de.dorrito.Mall91.util.CalendarUtil
import de.dorrito.Mall91.util.DataUtil
import de.dorrito.Mall91.util.SettingsUtil
import de.dorrito.Mall91.util.ThemeSettingsUtil
import de.dorrito.Mall91.util.Util
import de.dorrito.Mall91.viewmodel.ViewModelFactory

import javax.inject.Inject
import javax.inject.Provider

class AppThemeProvider @Inject constructor() : Provider<AppTheme> {
    override fun get() = AppTheme()
}

class BaseUrlHolderProvider @Inject constructor() : Provider<BaseUrlHolder> {
    override fun get() = BaseUrlHolder()
}

class CalendarUtilProvider @Inject constructor() : Provider<CalendarUtil> {
    override fun get() = CalendarUtil()
}

class DataUtilProvider @Inject constructor() : Provider<DataUtil> {
    override fun get() = DataUtil()
}

class HttpTrustManagerProvider @Inject constructor() : Provider<HttpsTrustManager> {
    override fun get() = HttpsTrustManager()
}

class LocaleManagerProvider @Inject constructor() : Provider<LocaleManager> {
    override fun get() = LocaleManager()
}

class OkHttpInitializerProvider @Inject constructor() : Provider<OkHttpInitializer> {
    override fun get() = OkHttpInitializer()
}

class PicassoInitializerProvider @Inject constructor() : Provider<PicassoInitializer> {
    override fun get() = PicassoInitializer()
}

class SettingsUtilProvider @Inject constructor() : Provider<SettingsUtil> {
    override fun get() = SettingsUtil()
}

class ThemeSettingsUtilProvider @Inject constructor() : Provider<ThemeSettingsUtil> {
    override fun get() = ThemeSettingsUtil()
}

class UtilProvider @Inject constructor() : Provider<Util> {
    override fun get() = Util()
}

/**
 * Each call gives a separate ViewModelFactory; it declares no state, so separate factories create
 * view models alike.
 */
class ViewModelFactoryProvider @Inject constructor() : Provider<ViewModelFactory> {
    override fun get() = ViewModelFactory()
}

class WebServiceApiProvider @Inject constructor() : Provider<WebServiceApi> {
    override fun get() = WebServiceApi()
}
