package com.prirero.android.activation;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.helpers.ActivationHelper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.ActivationInfo;
import com.prirero.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    private static void startTranslations() throws InterruptedException {
        com.prirero.android.translations.TrDocument.INSTANCE.start(PrireRoApplication.getInstance());
        for (int i = 0; i < 3000 && !"Welcome to the Sample Congress".equals(TrHelper.getInstance().find("branding.landing_title")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Welcome to the Sample Congress", TrHelper.getInstance().find("branding.landing_title"));
    }

    @Test
    public void brandingTranslationsOverrideTheAppsOwnAndStayCachedWhenARefreshFails() throws Exception {
        android.content.SharedPreferences cache = PrireRoApplication.getInstance().getSharedPreferences("tr.tree.pref.branding", 0);
        try (StubServer server = StubServer.start()) {
            pointAt(server);
            cache.edit().clear().commit();
            startTranslations();
            assertTrue(!TrHelper.getInstance().find("general.ok").isEmpty());
            for (int i = 0; i < 3000 && cache.getLong("tr.tree.branding.refresh", 0) == 0; i++) Thread.sleep(10); // cached
        }
        // The refresh is due and the DS is gone: the cached branding's texts stay, with their deadline.
        cache.edit().putLong("tr.tree.branding.refresh", 1).commit();
        startTranslations();
        assertEquals(1, cache.getLong("tr.tree.branding.refresh", 0));
    }
}
