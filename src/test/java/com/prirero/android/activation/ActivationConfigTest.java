package com.prirero.android.activation;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.helpers.ActivationHelper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.ActivationInfo;
import com.prirero.android.translations.TrDocument;
import com.prirero.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The landing page's config from the DS, its offline fallback, and the branding's translations. */
@RunWith(RobolectricTestRunner.class)
public class ActivationConfigTest {

    private static void pointAt(StubServer server) {
        PreferenceManager.getDefaultSharedPreferences(PrireRoApplication.getInstance()).edit()
                .putBoolean("ds_override", true).putString("ds_override_url", server.ds.getUrl()).commit();
    }

    @Test
    public void configFromTheDsThenOfflineFallbackKeepsItsI18n() throws Exception {
        try (StubServer server = StubServer.start()) {
            pointAt(server);
            ActivationInfo info = ActivationHelper.loadActivationInfoWithCachedi18n();
            assertEquals(6, info.getPages().size());
            assertEquals(ActivationInfo.Type.AccountLogin.getId(), info.getPages().get(1).getType());
        }
        // The DS is gone: email activation only, with the branding's texts cached before.
        ActivationInfo offline = ActivationHelper.loadActivationInfoWithCachedi18n();
        assertEquals(1, offline.getPages().size());
        assertEquals(ActivationInfo.Type.Standard.getId(), offline.getPages().get(0).getType());
        assertEquals("Sign in with email", ActivationHelper.translateBranding("branding.page_email"));
    }

    /** Idles the main looper until the condition holds (30 s at most). */
    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void brandingTranslationsOverrideTheAppsOwnAndStayCachedWhenARefreshFails() throws Exception {
        android.content.SharedPreferences cache = PrireRoApplication.getInstance().getSharedPreferences("tr.tree.pref.branding", 0);
        try (StubServer server = StubServer.start()) {
            pointAt(server);
            cache.edit().clear().commit();
            // The app's own start fetches the branding's translations once the main looper runs, and caches them.
            idleUntil(() -> cache.getLong("tr.tree.branding.refresh", 0) != 0);
            assertEquals("Welcome to the Sample Congress", TrHelper.getInstance().find("branding.landing_title"));
            assertTrue(!TrHelper.getInstance().find("general.ok").isEmpty());
        }
        // The refresh is due and the DS is gone: the cached branding's texts stay, with their deadline.
        cache.edit().putLong("tr.tree.branding.refresh", 1).commit();
        TrDocument.INSTANCE.start(PrireRoApplication.getInstance());
        Map<String, Object> global = TrDocument.INSTANCE.getTrTree();
        idleUntil(() -> TrDocument.INSTANCE.getTrTree() != global); // merged with the branding
        assertEquals("Welcome to the Sample Congress", TrHelper.getInstance().find("branding.landing_title"));
        assertEquals(1, cache.getLong("tr.tree.branding.refresh", 0));
    }

    @Test
    public void brandingReadFromTheCacheKeepsItsRefreshDeadline() throws Exception {
        android.content.SharedPreferences cache = PrireRoApplication.getInstance().getSharedPreferences("tr.tree.pref.branding", 0);
        long deadline = System.currentTimeMillis() + 60_000;
        cache.edit().putString("tr.tree.branding", "{\"en\":{\"branding\":{\"landing_title\":\"Cached\"}}}")
                .putLong("tr.tree.branding.refresh", deadline).commit();
        // The app's own start reads the branding from the cache, as its refresh is not due.
        idleUntil(() -> "Cached".equals(TrHelper.getInstance().find("branding.landing_title")));
        Thread.sleep(200);
        assertEquals("Cached", TrHelper.getInstance().find("branding.landing_title"));
        assertEquals(deadline, cache.getLong("tr.tree.branding.refresh", 0));
    }
}
