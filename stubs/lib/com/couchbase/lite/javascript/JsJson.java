package com.couchbase.lite.javascript;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.json.JsonParser;

import java.io.IOException;

/** Part of the Couchbase Lite 1.x stand-in: moves JSON values between Java and Rhino. */
public class JsJson {
    private static final ObjectMapper JSON = new ObjectMapper();

    /** A Java JSON value (maps, lists, strings, numbers...) as a native JS value. */
    public static Object toJs(Context cx, Scriptable scope, Object value) {
        try {
            return new JsonParser(cx, scope).parseValue(JSON.writeValueAsString(value));
        } catch (IOException | JsonParser.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A JS value as plain Java JSON values; undefined gives null. */
    public static Object toJava(Context cx, Scriptable scope, Object value) {
        if (value == null || value instanceof Undefined) return null;
        Object s = NativeJSON.stringify(cx, scope, value, null, null);
        try {
            return s instanceof String ? JSON.readValue((String) s, Object.class) : null;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
