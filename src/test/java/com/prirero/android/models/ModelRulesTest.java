/*
 * Checks how model types read their data. `ReplStreamType.from` maps each stream's id back to it,
 * and unknown or null ids to `UNKNOWN`. `ActivationInfo` read through the shared Jackson mapper
 * yields its pages, form fields and field types. `EventTheme.getNav` lays a nav's own settings
 * over the defaults. `AccessCheckInfo` reports failed, successful or undefined status depending on
 * whether "error", "result" or neither is present. The last test checks that two me-document
 * copies read at the same revision can both be saved.
 */
package com.prirero.android.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prirero.android.dto.appscripts.AccessCheckInfo;
import com.prirero.android.dto.appscripts.ScriptResultInfo;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    /**
     * The application's configured mapper is used, so these reads follow its settings rather than
     * Jackson's defaults.
     */
    private final ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();

    @Test
    public void replicationIdsMapToStreamsAndUnknownIdsToUnknown() {
        for (ReplStreamType type : ReplStreamType.values()) {
            // Every stream's own id must map back to it.
            assertEquals(type, ReplStreamType.from(type.getId()));
        }
        // "ON_DEMAND" is also accepted as a name for this stream.
        assertEquals(ReplStreamType.ON_DEMAND, ReplStreamType.from("ON_DEMAND"));
        assertEquals(ReplStreamType.UNKNOWN, ReplStreamType.from("nope"));
        // A null id gives `UNKNOWN` rather than throwing.
        assertEquals(ReplStreamType.UNKNOWN, ReplStreamType.from(null));
    }

    @Test
    public void activationInfoReadsItsPagesAndForms() throws Exception {
        // The JSON carries an "extra" field that the model does not define, and the test expects
        // reading to succeed anyway.
        String json = "{\"public_app\":true,\"public_app_url\":\"/public\",\"extra\":1,\"pages\":[{\"type\":\"account_login\","
                + "\"require_legal_consent\":true,\"password_label\":\"pw\",\"form\":{\"company\":{\"order\":2,\"type\":\"select\","
                + "\"label\":\"Company\",\"values\":[{\"text\":\"A\",\"identifier\":\"a\"}]},\"age\":{\"type\":\"Number\"}}}]}";

        ActivationInfo info = mapper.readValue(json, ActivationInfo.class);
        ActivationInfo.ActivationType page = info.getPages().get(0);

        assertTrue(info.getPublicApp());
        assertEquals(ActivationInfo.Type.AccountLogin.getId(), page.getType());
        assertTrue(page.getRequireLegalConsent());
        assertEquals("pw", page.getPasswordLabel());
        ActivationInfo.Field company = page.getForm().get("company");
        // `fromString` maps the raw type text to a `FieldType`; "Number" matches, and text with no
        // matching type, such as "slider", gives `Unknown`.
        assertEquals(ActivationInfo.Field.FieldType.Select, ActivationInfo.Field.FieldType.fromString(company.getType()));
        assertEquals("a", company.getValues().get(0).getIdentifier());
        assertEquals(ActivationInfo.Field.FieldType.Number, ActivationInfo.Field.FieldType.fromString(page.getForm().get("age").getType()));
        assertEquals(ActivationInfo.Field.FieldType.Unknown, ActivationInfo.Field.FieldType.fromString("slider"));
    }

    @Test
    public void navThemeIsTheDefaultsOverriddenByItsOwn() throws Exception {
        JsonNode json = mapper.readTree("{\"default\":{\"navigation_bar\":{\"background_color\":\"#111\",\"title\":{\"font_color\":\"#222\"}}},"
                + "\"eventslist_nav\":{\"navigation_bar\":{\"background_color\":\"#333\"}}}");
        // The nav named "eventslist_nav" sets only its bar colour, while the title colour is left
        // to the defaults.
        EventTheme theme = new EventTheme(json, false);

        JsonNode nav = theme.getNav("eventslist_nav");

        // The nav's own background #333 replaces the default #111.
        assertEquals("#333", nav.path("navigation_bar").path("background_color").asText());
        // The default title font colour survives the nav's override, so the values are merged key
        // by key rather than the whole section being replaced.
        assertEquals("#222", nav.path("navigation_bar").path("title").path("font_color").asText());
        // A nav with no entry of its own gets the defaults.
        assertEquals("#111", theme.getNav("other_nav").path("navigation_bar").path("background_color").asText());
        assertEquals("#111", theme.getDefault().path("navigation_bar").path("background_color").asText());
    }

    @Test
    public void accessCheckFailureCarriesTheScriptsMessage() throws Exception {
        // An "error" object makes the status `FAILED` and carries the script's title and body.
        AccessCheckInfo refused = mapper.readValue("{\"error\":{\"message\":{\"title\":\"No access\",\"body\":\"Ask\"}}}", AccessCheckInfo.class);
        AccessCheckInfo allowed = mapper.readValue("{\"result\":{\"ok\":true}}", AccessCheckInfo.class);
        // With neither "error" nor "result", the status is `UNDEFINED` and there is no result
        // data.
        AccessCheckInfo empty = mapper.readValue("{}", AccessCheckInfo.class);

        assertEquals(ScriptResultInfo.ScriptResultStatus.FAILED, refused.getScriptResultStatus());
        assertTrue(refused.hasResultData());
        assertEquals("No access", refused.getScriptResult().getMessageInfo().getTitle());
        assertEquals(ScriptResultInfo.ScriptResultStatus.SUCCESSFUL, allowed.getScriptResultStatus());
        assertEquals(ScriptResultInfo.ScriptResultStatus.UNDEFINED, empty.getScriptResultStatus());
        assertFalse(empty.hasResultData());
    }

    /** Two writers of the me document read at the same revision (a sync and the list): both save. */
    @Test
    public void meDocumentSavesOverAConcurrentSave() throws Exception {
        // Both copies are read before either is saved, so they start at the same revision.
        MeDoc first = MeDoc.getMeDocSync();
        MeDoc second = MeDoc.getMeDocSync();
        first.save().blockingAwait();
        second.setUnboarded(true);
        // This save comes after the first one has moved the revision on, and it must still succeed
        // and keep the flag.
        second.save().blockingAwait();
        assertTrue(MeDoc.getMeDocSync().isUnboarded());
        // The database is closed so later tests open their own.
        com.prirero.android.PrireRoApplication.getInstance().getCouchbaseManager().close();
    }
}
