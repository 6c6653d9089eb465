package com.prirero.android.helpers;

import com.prirero.android.utils.PrireRoLog;
import com.samskivert.mustache.Escapers;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.MustacheException;

import java.util.Collections;
import java.util.Map;

/**
 * Renders the Mustache templates of documents (titles, urls, colours, targets) with values. The
 * results go to views and urls, not HTML, so nothing is escaped; a missing value renders empty.
 */
public final class MustacheHelper {

    private static final String TAG = MustacheHelper.class.getSimpleName();

    private static final Mustache.Compiler COMPILER = Mustache.compiler()
            .withEscaper(Escapers.NONE)
            .defaultValue("");

    private MustacheHelper() {
    }

    /**
     * The template rendered with the values; null for a null template, and the template itself
     * when it can't be parsed.
     */
    public static String execute(String template, Map<String, ?> values) {
        if (template == null || !template.contains("{{")) {
            return template;
        }
        try {
            return COMPILER.compile(template).execute(values != null ? values : Collections.emptyMap());
        } catch (MustacheException e) {
            PrireRoLog.w(TAG, "Unable to render template " + template, e);
            return template;
        }
    }
}
