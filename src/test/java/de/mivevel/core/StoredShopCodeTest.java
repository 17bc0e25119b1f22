/*
 * Writes the default preferences file with a shop code before the application exists, which the
 * lazily loaded application allows. Creating the app then reads the code, and since no mandator
 * file is stored yet, the code picks the matching shop. The test checks the chosen locale in the
 * mandator, the default locale and the resources configuration, then checks the start URL and that
 * the mandator was saved to its file.
 */
package de.mivevel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.BuildConfig;
import de.mivevel.app.tablet.activities.MainActivity;
import de.mivevel.core.data.FilePersistator;
import de.mivevel.core.data.models.Mandator;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * SessionManager's fallback: with no stored mandator file, the shop code kept in the preferences
 * picks the shop of mandators.json (case-insensitively), which the app's start then uses.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StoredShopCodeTest extends AppTestBase {

    @Test
    public void storedShopCodeChoosesShopAtStart() throws Exception {
        String packageName = BuildConfig.class.getPackage().getName();
        // The file is written under the app's data directory, in shared_prefs named after the
        // package, and must exist before AppHost.app() creates the application.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(packageName + "-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        // The lowercase code "de_ch" still selects the de-CH shop, since the match ignores case.
        Files.write(prefs.resolve(packageName + "_preferences.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"laenderShopMandant\">de_ch</string></map>\n").getBytes(StandardCharsets.UTF_8));

        AppHost.app();
        Locale switzerland = new Locale("de", "CH");
        assertEquals(switzerland, SessionManager.getInstance().getMandator().getLocale());
        assertEquals(switzerland, Locale.getDefault());
        assertEquals(switzerland, AppHost.app().getResources().getConfiguration().locale);

        Activity main = host.launch(new Intent());
        assertTrue(host.describe(), main instanceof MainActivity);
        // The main screen starts on that shop's home page with the #appguide anchor.
        assertEquals("https://www.mivevel.ch/#appguide", shadowOf(host.webView()).getLastLoadedUrl());
        // kept, so the next start reads the file
        assertEquals(switzerland, new FilePersistator<Mandator>(AppHost.app(), "mandator").queryAll().getLocale());
    }
}
