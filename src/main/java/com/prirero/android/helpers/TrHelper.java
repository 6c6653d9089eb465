package com.prirero.android.helpers;

import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.translations.TrDocument;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.PrireRoLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Translations. A translation tree holds one subtree per language ("en", "fr", ...); a key such as
 * "general.ok" is a path in it. Lookups try the device's language first, then English. The app's
 * own tree is R.raw.i18n, with the branding's translations merged in once TrDocument has them.
 */
public class TrHelper {

    private static final String TAG = TrHelper.class.getSimpleName();
    public static final String ENGLISH = "en";

    public static final TrHelper instance = new TrHelper();

    @Nullable
    private Map<String, Object> bundledTree;

    public static TrHelper getInstance() {
        return instance;
    }

    /**
     * The text for a key in the active event's translations (its "i18n" document), else in the
     * app's; the key itself when neither has it.
     */
    public String find(String key) {
        PrireRoEvent event = PrireRoApplication.getInstance().getActiveEvent();
        String text = event != null ? findInTree(event.getTranslationDocument(), key) : null;
        return text != null ? text : findBundled(key);
    }

    /**
     * The text for a key in the app's own translations; the key itself when they lack it.
     */
    public String findBundled(String key) {
        String text = findInTree(getBundledTree(), key);
        return text != null ? text : key;
    }

    public String findBundledAndFormat(String key, Object... args) {
        return String.format(findBundled(key), args);
    }

    public String findAndFormatWithBundledBackup(String key, Object... args) {
        return String.format(find(key), args);
    }

    /**
     * The app's text for a key in the device's language, else in English; null when neither has it.
     */
    @Nullable
    public String findWithDefaultLanguageOrUseTheEnglishFallback(String key) {
        return findInTree(getBundledTree(), key);
    }

    /**
     * The text for a key in the given translation tree (the device's language, else English), else
     * the app's own text for it.
     */
    public String findWithDefaultLanguageOrUseTheEnglishFallback(String key, @Nullable Map<String, ?> tree) {
        String text = findInTree(tree, key);
        return text != null ? text : find(key);
    }

    /**
     * The value of a document field that is either a text or a map of texts by language.
     */
    @Nullable
    public String findWithSystemLanguage(String key, @Nullable Map<String, ?> map) {
        if (map == null) return null;
        Object value = map.get(key);
        if (value instanceof Map) {
            return getStringByCurrentOrEventLocale((Map<String, ?>) value);
        }
        return value != null ? value.toString() : null;
    }

    /**
     * Picks from texts by locale: the device's locale ("fr_CA" or "fr-CA"), its language, English,
     * else any text there is; "" for an empty map.
     */
    public String getStringByCurrentOrEventLocale(@Nullable Map<String, ?> textsByLocale) {
        if (textsByLocale == null || textsByLocale.isEmpty()) return "";
        Locale locale = Locale.getDefault();
        for (String candidate : new String[]{locale.toString(), locale.toLanguageTag(), locale.getLanguage(), ENGLISH}) {
            Object text = textsByLocale.get(candidate);
            if (text != null) return text.toString();
        }
        for (Object text : textsByLocale.values()) {
            if (text != null) return text.toString();
        }
        return "";
    }

    /**
     * The text of a key in a tree by language: the device's language first, then English.
     */
    @Nullable
    static String findInTree(@Nullable Map<String, ?> tree, @Nullable String key) {
        if (tree == null || key == null) return null;
        for (String language : languages()) {
            Object subtree = tree.get(language);
            if (subtree instanceof Map) {
                String text = findPath((Map<?, ?>) subtree, key);
                if (text != null) return text;
            }
        }
        return null;
    }

    /**
     * Follows a dotted key through nested maps. At each level a remaining part that is itself a
     * key (such as "live-stream.countdown.day" stored flat) is taken first.
     */
    @Nullable
    private static String findPath(Map<?, ?> node, String key) {
        Object whole = node.get(key);
        if (whole instanceof String) return (String) whole;
        int dot = key.indexOf('.');
        while (dot > 0) {
            Object child = node.get(key.substring(0, dot));
            if (child instanceof Map) {
                String text = findPath((Map<?, ?>) child, key.substring(dot + 1));
                if (text != null) return text;
            }
            dot = key.indexOf('.', dot + 1);
        }
        return null;
    }

    private static List<String> languages() {
        List<String> languages = new ArrayList<>(2);
        String language = Locale.getDefault().getLanguage();
        if (!language.isEmpty()) languages.add(language);
        if (!ENGLISH.equals(language)) languages.add(ENGLISH);
        return languages;
    }

    private synchronized Map<String, Object> getBundledTree() {
        Map<String, Object> merged = TrDocument.INSTANCE.getTrTree();
        if (!merged.isEmpty()) return merged;
        if (bundledTree == null) {
            bundledTree = readTree(PrireRoApplication.getInstance().getResources());
        }
        return bundledTree;
    }

    private static Map<String, Object> readTree(Resources resources) {
        try (InputStream in = resources.openRawResource(R.raw.i18n)) {
            return ObjectMapperFactory.getObjectMapper().readValue(in, new TypeReference<Map<String, Object>>() {});
        } catch (Exception e) {
            PrireRoLog.e(TAG, "The app's translations can't be read", e);
            return Collections.emptyMap();
        }
    }
}
