package com.prirero.android.utils;

import android.net.Uri;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UrlUtils {

    /**
     * CouchDB reads these query parameters as JSON, so their values are sent JSON-encoded.
     */
    private static final List<String> JSON_PARAMS = Arrays.asList("key", "keys", "startkey", "endkey", "start_key", "end_key");

    private UrlUtils() {
    }

    public static String removeLeadingSlash(String path) {
        if (path == null) return null;
        int i = 0;
        while (i < path.length() && path.charAt(i) == '/') i++;
        return path.substring(i);
    }

    /**
     * Query parameters given by a script as strings: JSON values for the CouchDB JSON parameters,
     * plain text for the others. Null values are left out.
     */
    public static Map<String, String> fromJsToStringQueryParams(Map<?, ?> params) {
        Map<String, String> result = new LinkedHashMap<>();
        if (params == null) return result;
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) continue;
            String key = entry.getKey().toString();
            Object value = entry.getValue();
            if (JSON_PARAMS.contains(key) || value instanceof Map || value instanceof List) {
                try {
                    result.put(key, ObjectMapperFactory.getObjectMapper().writeValueAsString(value));
                } catch (JsonProcessingException e) {
                    throw new IllegalArgumentException("Query parameter " + key + " is not JSON", e);
                }
            } else if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
                // Script numbers are doubles: 10.0 is sent as 10.
                result.put(key, String.valueOf(((Double) value).longValue()));
            } else {
                result.put(key, value.toString());
            }
        }
        return result;
    }

    /**
     * "a=1&b=x%20y": the parameters encoded as a URL query, without the leading "?".
     */
    public static String mapToQueryParams(Map<String, ?> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : fromJsToStringQueryParams(params).entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return query.toString();
    }
}
