/*
 * Turns a target string into a method name with string-keyed params, and later into a runnable
 * function. parse reads JSON object text through fromMap, or else reads a URI whose host is the
 * method and whose query parameters become the params. getFunction builds a class name from the
 * method, creates that class by reflection and hands it this object through setUri. The method and
 * the before-start flag are fixed at construction.
 */
package com.prirero.android.api;

import android.net.Uri;

import com.prirero.android.functions.PrireRoFunction;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.utils.ObjectMapperFactory;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * A target that runs one of the app's functions: either a function URI such as
 * {@code prirero://openNav?_id=nav_info} or a JSON object such as
 * {@code {"method":"presentNav","params":{"_id":"nav_spotman"}}}. The method names the class
 * {@code functions.<Method>Function}.
 */
public class PrireRoUri {
    private static final String FUNCTIONS_PACKAGE = "com.prirero.android.functions.";

    private final String method;
    private final Map<String, Object> params;
    private final boolean beforeStart;

    private PrireRoUri(String method, Map<String, Object> params, boolean beforeStart) {
        this.method = method;
        this.params = params;
        this.beforeStart = beforeStart;
    }

    public static PrireRoUri parse(String target) {
        return parse(target, false);
    }

    /**
     * @param beforeStart whether the function runs before the event's first screen
     */
    public static PrireRoUri parse(String target, boolean beforeStart) {
        // Null and whitespace-only targets are rejected here, so both branches below work on
        // trimmed, non-empty text.
        if (target == null || target.trim().isEmpty()) {
            throw new IllegalArgumentException("Empty target");
        }
        String text = target.trim();
        // A leading brace means JSON; a parse failure is rethrown as IllegalArgumentException, the
        // same type every other bad target raises.
        if (text.startsWith("{")) {
            try {
                return fromMap(ObjectMapperFactory.getObjectMapper().readValue(text, HashMap.class), beforeStart);
            } catch (IOException e) {
                throw new IllegalArgumentException("Invalid target: " + target, e);
            }
        }
        if (!text.contains("://")) {
            text = "prirero://" + text;
        }
        Uri uri = Uri.parse(text);
        Map<String, Object> params = new HashMap<>();
        // Each value is kept as a String; for a name that is repeated, getQueryParameter returns
        // only its first value.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        // A URI without a host leaves the method null, which getFunction rejects.
        return new PrireRoUri(uri.getHost(), params, beforeStart);
    }

    /** A target given as {method, params}. */
    public static PrireRoUri fromMap(Map<String, Object> target, boolean beforeStart) {
        // The params are copied into a new HashMap, so changes made through getParams do not reach
        // the map inside the given target.
        Map<String, Object> params = new HashMap<>(CouchTyper.<String, Object>toMap(target.get("params")));
        return new PrireRoUri(CouchTyper.toString(target.get("method")), params, beforeStart);
    }

    public String getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public boolean isBeforeStart() {
        return beforeStart;
    }

    /**
     * A new instance of the function the method names, holding this URI.
     */
    public PrireRoFunction getFunction() {
        if (method == null || method.isEmpty()) {
            throw new IllegalArgumentException("A target without a method");
        }
        // Only the first letter is upper-cased: "openNav" gives
        // "com.prirero.android.functions.OpenNavFunction", and "presentNav" gives
        // "...PresentNavFunction".
        String className = FUNCTIONS_PACKAGE + Character.toUpperCase(method.charAt(0)) + method.substring(1) + "Function";
        try {
            // Some functions are package-private.
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            // The function gets this target through setUri, so it can read the method and params.
            PrireRoFunction function = (PrireRoFunction) constructor.newInstance();
            function.setUri(this);
            return function;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("Unknown function method: " + method, e);
        }
    }
}
