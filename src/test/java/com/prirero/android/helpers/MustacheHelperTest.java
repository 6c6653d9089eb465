/*
 * Checks `MustacheHelper.execute`. Values are inserted without HTML escaping, so the "&" in a URL
 * stays as it is. Missing keys render as empty text, a null template gives null, and text without
 * tags or with an unclosed section comes back unchanged. It also checks that `RenderValues`
 * exposes static globals, "settings" and the activated person as "actpax", beneath the values it
 * is given, with a given key shadowing a global of the same name. Because these globals are
 * static, `clearGlobals` resets them after each test.
 */
package com.prirero.android.helpers;

import com.prirero.android.models.ActivatedPerson;
import com.prirero.android.utils.RenderValues;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MustacheHelperTest {

    @After
    public void clearGlobals() {
        // Globals outlive a test, so both are cleared to keep tests from seeing each other's
        // state.
        RenderValues.addGlobalMapping("settings", null);
        RenderValues.setActivatedPerson(null);
    }

    @Test
    public void rendersValuesWithoutEscapingAndMissingOnesEmpty() {
        Map<String, Object> values = new HashMap<>();
        values.put("link", "https://example.invalid/a?b=1&c=2");
        values.put("person", Collections.singletonMap("fname", "Ann"));
        // `person.lname` is absent, so it renders empty and "Ann" is followed directly by "!".
        assertEquals("Go https://example.invalid/a?b=1&c=2 Ann!",
                MustacheHelper.execute("Go {{link}} {{person.fname}}{{person.lname}}!", values));
        assertEquals("#FF0000", MustacheHelper.execute("#FF0000", null));
        assertNull(MustacheHelper.execute(null, values));
        // An opening section with no closing tag is returned as written rather than failing.
        assertEquals("{{#open}} never closed", MustacheHelper.execute("{{#open}} never closed", values));
    }

    @Test
    public void renderValuesCarryTheGlobalsUnderTheGivenValues() {
        RenderValues.addGlobalMapping("settings", Collections.singletonMap("color", "#112233"));
        Map<String, Object> person = new HashMap<>();
        person.put("_id", "p1");
        person.put("fname", "Ann");
        // Setting the activated person is what makes `actpax.fname` resolve below.
        RenderValues.setActivatedPerson(ActivatedPerson.newInstance(person));

        RenderValues values = new RenderValues(Collections.singletonMap("title", "Agenda"));
        assertEquals("Agenda for Ann in #112233", MustacheHelper.execute("{{title}} for {{actpax.fname}} in {{settings.color}}", values));
        // A given "settings" value wins over the global map registered above.
        assertEquals("mine", MustacheHelper.execute("{{settings}}", new RenderValues(Collections.singletonMap("settings", "mine"))));

        RenderValues.addGlobalMapping("settings", null);
        // Once the global is removed, the dotted path has nothing to resolve and renders as an
        // empty string.
        assertEquals("", MustacheHelper.execute("{{settings.color}}", new RenderValues()));
    }
}
