/*
 * Application subclass that sets up app-wide services when the process starts. attachBaseContext
 * runs first: it stores the static instance and installs MultiDex. onCreate then turns on crash
 * logging, opens a Toothpick scope named after this class, binds each service type to the provider
 * that builds it, and injects this object. onTrimMemory releases that scope whenever the system
 * asks the app to free memory.
 */
package de.dorrito.Mall91

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.plannet.crashlogging.CrashLogging

import de.dorrito.Mall91.classes.AppTheme
import de.dorrito.Mall91.classes.LocaleManager
import de.dorrito.Mall91.classes.PicassoInitializer
import de.dorrito.Mall91.core.network.api.BaseUrlHolder
import de.dorrito.Mall91.core.network.api.OkHttpInitializer
import de.dorrito.Mall91.core.network.api.WebServiceApi
import de.dorrito.Mall91.fcm.HttpsTrustManager
import de.dorrito.Mall91.providers.AppThemeProvider
import de.dorrito.Mall91.providers.BaseUrlHolderProvider
import de.dorrito.Mall91.providers.CalendarUtilProvider
import de.dorrito.Mall91.providers.DataUtilProvider
import de.dorrito.Mall91.providers.HttpTrustManagerProvider
import de.dorrito.Mall91.providers.LocaleManagerProvider
import de.dorrito.Mall91.providers.OkHttpInitializerProvider
import de.dorrito.Mall91.providers.PicassoInitializerProvider
import de.dorrito.Mall91.providers.SettingsUtilProvider
import de.dorrito.Mall91.providers.ThemeSettingsUtilProvider
import de.dorrito.Mall91.providers.UtilProvider
import de.dorrito.Mall91.providers.ViewModelFactoryProvider
import de.dorrito.Mall91.providers.WebServiceApiProvider
import de.dorrito.Mall91.providers.usecase.GetBaseApiProvider
import de.dorrito.Mall91.providers.usecase.GetContentPagesProvider
import de.dorrito.Mall91.usecases.GetBaseApi
import de.dorrito.Mall91.usecases.GetContentPages
import de.dorrito.Mall91.util.CalendarUtil
import de.dorrito.Mall91.util.DataUtil
import de.dorrito.Mall91.util.SettingsUtil
import de.dorrito.Mall91.util.ThemeSettingsUtil
import de.dorrito.Mall91.util.Util
import de.dorrito.Mall91.viewmodel.ViewModelFactory

import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module

class MyApplication : MultiDexApplication() {
    /**
     * Assigned only in onCreate; reading it earlier throws UninitializedPropertyAccessException,
     * which onTrimMemory relies on not happening.
     */
    lateinit var scope: Scope

    override fun onCreate() {
        super.onCreate()
        CrashLogging.activateLogging(true, "de.dorrito.ECEcas")
        // Toothpick keys scopes by name, so passing the class returns the already open scope if
        // one exists. The module maps each type to a provider, so an instance is built by that
        // provider when it is requested.
        scope = KTP.openScope(MyApplication::class.java)
            .installModules(module {
                // Binds the running application as an instance, so any provider that needs an
                // Application gets this object rather than a new one.
                bind<Application>() .toInstance(this@MyApplication)
                bind<HttpsTrustManager>()            .toProvider<HttpTrustManagerProvider>()
                bind<SettingsUtil>()            .toProvider<SettingsUtilProvider>()
                bind<AppTheme>()            .toProvider<AppThemeProvider>()
                bind<LocaleManager>()            .toProvider<LocaleManagerProvider>()
                bind<PicassoInitializer>()            .toProvider<PicassoInitializerProvider>()
                bind<OkHttpInitializer>()            .toProvider<OkHttpInitializerProvider>()
                bind<CalendarUtil>()            .toProvider<CalendarUtilProvider>()
                bind<DataUtil>()            .toProvider<DataUtilProvider>()
                bind<SettingsUtil>()            .toProvider<SettingsUtilProvider>()
                bind<ThemeSettingsUtil>()            .toProvider<ThemeSettingsUtilProvider>()
                bind<Util>()            .toProvider<UtilProvider>()
                bind<ViewModelFactory>()            .toProvider<ViewModelFactoryProvider>()
                bind<GetBaseApi>()            .toProvider<GetBaseApiProvider>()
                bind<GetContentPages>()            .toProvider<GetContentPagesProvider>()
                bind<WebServiceApi>()            .toProvider<WebServiceApiProvider>()
                bind<BaseUrlHolder>()            .toProvider<BaseUrlHolderProvider>()
            })
        // Must come after installModules so that the bindings exist when this object's injected
        // members are resolved.
        scope.inject(this)
    }




    /**
     * Android calls this before onCreate, so instance is already set by the time the scope is
     * built. MultiDex.install must run this early so that classes in the secondary dex files can
     * load.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        instance = this
        MultiDex.install(this)
    }


    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Runs at every trim level, because the level is not checked.
        scope.release()
    }




    companion object {


        /**
         * Exposes the property as a static member for Java callers. It stays null until
         * attachBaseContext runs.
         */
        @JvmStatic
        var instance: MyApplication? = null
    }

}
