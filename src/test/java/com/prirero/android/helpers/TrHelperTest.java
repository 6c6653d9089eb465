/*
 * Checks `TrHelper`'s lookups under different default locales, which each test sets and
 * `restoreLocale` puts back. There are two sources: the app's bundled texts, and a given tree
 * keyed by language that is searched in the device language, then English, then the bundled texts.
 * Text maps keyed by locale prefer the full locale, then its language, then English, then a lone
 * entry, and give an empty string when empty. Bundled lookups return the key itself when it is
 * missing, while the fallback lookup returns null.
 */
package com.prirero.android.helpers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TrHelperTest {

    /**
     * Captured when the test object is built, because `Locale.setDefault` changes the whole JVM
     * and would otherwise leak into later tests.
     */
    private final Locale saved = Locale.getDefault();
    private final TrHelper tr = TrHelper.getInstance();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void findsTheAppsTextsAndFallsBackToTheKey() {
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("OK", tr.find("general.ok"));
        assertEquals("Past events", tr.findWithDefaultLanguageOrUseTheEnglishFallback("eventslist.sections.past_events"));
        // A missing key comes back as the key itself here, unlike the null returned on the next
        // line.
        assertEquals("no.such.key", tr.findBundled("no.such.key"));
        assertNull(tr.findWithDefaultLanguageOrUseTheEnglishFallback("no.such.key"));
        // The argument 3 fills the text's placeholder, giving "3 days".
        assertEquals("3 days", tr.findBundledAndFormat("live-stream.countdown.days", 3));
        assertEquals("2 filters", tr.findAndFormatWithBundledBackup("agenda_nav.filters.multiple_selected_filter", 2));
    }

    @Test
    public void aGivenTreeIsReadInTheDeviceLanguageThenEnglishThenTheAppsTexts() {
        Map<String, Object> tree = new HashMap<>();
        // Each language holds nested maps, so "welcome.title" is followed one level at a time.
        tree.put("fr", map("welcome", map("title", "Bienvenue")));
        tree.put("en", map("welcome", map("title", "Welcome", "text", "Hello")));
        // a key stored flat, dots and all
        tree.put("de", map("welcome.title", "Willkommen"));

        Locale.setDefault(Locale.FRENCH);
        assertEquals("Bienvenue", tr.findWithDefaultLanguageOrUseTheEnglishFallback("welcome.title", tree));
        // French has no "text" entry, so the English tree supplies "Hello".
        assertEquals("Hello", tr.findWithDefaultLanguageOrUseTheEnglishFallback("welcome.text", tree));
        // Neither tree has "general.cancel", so the bundled texts answer.
        assertEquals("Cancel", tr.findWithDefaultLanguageOrUseTheEnglishFallback("general.cancel", tree));
        Locale.setDefault(Locale.GERMAN);
        // The German entry is a single key containing dots, and it is still matched for
        // "welcome.title".
        assertEquals("Willkommen", tr.findWithDefaultLanguageOrUseTheEnglishFallback("welcome.title", tree));
    }

    @Test
    public void documentTextsByLocalePreferTheFullLocaleThenItsLanguage() {
        Map<String, Object> texts = map("fr", "Salut", "fr_CA", "Allo", "en", "Hi");
        Locale.setDefault(Locale.CANADA_FRENCH);
        // `fr_CA` exactly matches Canadian French, so it wins over plain "fr".
        assertEquals("Allo", tr.getStringByCurrentOrEventLocale(texts));
        Locale.setDefault(Locale.FRANCE);
        // France's `fr_FR` has no entry, so the lookup falls back to the language "fr".
        assertEquals("Salut", tr.getStringByCurrentOrEventLocale(texts));
        Locale.setDefault(Locale.JAPANESE);
        // Neither "ja" nor a `ja_JP` entry exists, so English is used.
        assertEquals("Hi", tr.getStringByCurrentOrEventLocale(texts));
        // With neither the locale nor English present, the map's only entry is returned.
        assertEquals("Hola", tr.getStringByCurrentOrEventLocale(map("es", "Hola")));
        assertEquals("", tr.getStringByCurrentOrEventLocale(Collections.emptyMap()));

        Map<String, Object> description = map("title", texts, "img", "a.png");
        // A field holding a locale map is resolved like the calls above; a plain string field is
        // returned as is, and a missing field gives null.
        assertEquals("Hi", tr.findWithSystemLanguage("title", description));
        assertEquals("a.png", tr.findWithSystemLanguage("img", description));
        assertNull(tr.findWithSystemLanguage("subtitle", description));
    }

    /**
     * Builds a `HashMap` from alternating key and value arguments. An odd count overruns the
     * array, and a non-string key fails the cast.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
