package com.prirero.android.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the mention suggestions of each text block by block id, so a rebuilt view shows them again.
 */
public final class SuggestionsManager {

    private static final SuggestionsManager INSTANCE = new SuggestionsManager();

    private final Map<String, Object> suggestions = Collections.synchronizedMap(new HashMap<>());

    private SuggestionsManager() {
    }

    public static SuggestionsManager getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getSuggestions() {
        return suggestions;
    }
}
