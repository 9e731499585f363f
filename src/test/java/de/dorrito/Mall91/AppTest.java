/*
 * Checks under Robolectric that the manifest-started MyApplication is the singleton instance, that
 * its scope returns it as the Application and resolves each listed service class, and that after a
 * complete memory trim the scope hands out a new Util. Toothpick is reset after each test so
 * scopes do not carry over.
 */
package de.dorrito.Mall91;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ComponentCallbacks2;

import de.dorrito.Mall91.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import toothpick.Toothpick;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Class names relative to the app package; if one is renamed or moved, Class.forName throws
     * and the test errors.
     */
    private static final String[] BOUND = {"fcm.HttpsTrustManager", "util.SettingsUtil", "classes.AppTheme",
            "classes.LocaleManager", "classes.PicassoInitializer", "core.network.api.OkHttpInitializer", "util.CalendarUtil",
            "util.DataUtil", "util.ThemeSettingsUtil", "util.Util", "viewmodel.ViewModelFactory", "usecases.GetBaseApi",
            "usecases.GetContentPages", "core.network.api.WebServiceApi", "core.network.api.BaseUrlHolder"};

    @After
    public void closeScopes() {
        Toothpick.reset();
    }

    @Test
    public void startsFromTheManifestWithEveryBinding() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The runner starts the application named in the manifest, so getInstance must return that
        // same object.
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(app, app.scope.getInstance(Application.class));
        for (String name : BOUND) {
            assertNotNull(name, app.scope.getInstance(Class.forName("de.dorrito.Mall91." + name)));
        }
    }

    @Test
    public void trimmedScopeStillResolves() {
        MyApplication app = MyApplication.getInstance();
        Util before = app.scope.getInstance(Util.class);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertNotSame(before, app.scope.getInstance(Util.class));
    }
}
