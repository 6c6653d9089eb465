/*
 * Fetches an event code's legal requirements for the "trars16" brand through the legal
 * requirements manager, first from a running stub server and then after that server is closed.
 * load turns the manager's three callbacks into a single string and drives the main looper until
 * one of them has fired. The DS override stays set after the server closes, so the last call goes
 * to an address that no longer answers.
 */
package com.prirero.android.activation;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.legalrequirements.LegalRequirementsManager;
import com.prirero.android.legalrequirements.LegalRequirementsManagerImpl;
import com.prirero.android.legalrequirements.data.LegalRequirement;
import com.prirero.stubserver.StubServer;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An event code's legal requirements come from the DS; a code without any goes straight on. */
@RunWith(RobolectricTestRunner.class)
public class LegalRequirementsTest {

    private static String load(String shortCode) throws InterruptedException {
        List<String> outcome = new ArrayList<>();
        LegalRequirementsManagerImpl.INSTANCE.getLegalRequirementsForBrandAndShortCode("trars16", shortCode,
                new LegalRequirementsManager.LoadLegalRequirementsCallback() {
                    @Override
                    public void onDownloadSuccess(@NotNull ArrayList<LegalRequirement> list) {
                        // A success is recorded as the id of the first requirement returned.
                        outcome.add(list.get(0).id);
                    }

                    @Override
                    public void onDownloadMissing() {
                        outcome.add("missing");
                    }

                    @Override
                    public void onDownloadFailed(@NotNull Throwable throwable) {
                        outcome.add("failed");
                    }
                }, "test");
        // The loop waits about 30 s at most: 3000 passes of 10 ms. It returns null if no callback
        // fired, and otherwise returns the first outcome recorded.
        for (int i = 0; i < 3000 && outcome.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome.isEmpty() ? null : outcome.get(0);
    }

    @Test
    public void eventCodeRequirementsThenNoneThenOffline() throws Exception {
        try (StubServer server = StubServer.start()) {
            PreferenceManager.getDefaultSharedPreferences(PrireRoApplication.getInstance()).edit()
                    .putBoolean("ds_override", true).putString("ds_override_url", server.ds.getUrl()).commit();
            assertEquals("abc-privacy", load("ABC"));
            assertEquals("missing", load("XYZ"));
        }
        // With the server gone, the same code that succeeded before now reports a failure rather
        // than an earlier result.
        assertEquals("failed", load("ABC"));
    }
}
