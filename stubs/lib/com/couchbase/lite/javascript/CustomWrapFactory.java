package com.couchbase.lite.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for Couchbase Lite 1.x's javascript.CustomWrapFactory: Java maps and lists handed to
 * scripts become native JS objects and arrays, and Java strings, numbers and booleans stay JS
 * primitives, so scripts read JSON documents the way they would in a CouchDB view.
 */
public class CustomWrapFactory extends WrapFactory {
    private final Scriptable scope;

    public CustomWrapFactory(Scriptable scope) {
        this.scope = scope;
        setJavaPrimitiveWrap(false);
    }

    @Override
    public Object wrap(Context cx, Scriptable scope, Object obj, Class<?> staticType) {
        if (obj instanceof Map && ((Map<?, ?>) obj).values().stream().anyMatch(v -> v instanceof Scriptable)) {
            // a map holding script objects (e.g. a cache result): its entries are wrapped one by one
            Scriptable js = cx.newObject(this.scope);
            ((Map<?, ?>) obj).forEach((k, v) -> js.put(String.valueOf(k), js, Context.javaToJS(v, this.scope)));
            return js;
        }
        if (obj instanceof List && ((List<?>) obj).stream().anyMatch(v -> v instanceof Scriptable)) {
            // a list holding script objects (e.g. ranged beacons): its items are wrapped one by one
            return cx.newArray(this.scope, ((List<?>) obj).stream().map(v -> Context.javaToJS(v, this.scope)).toArray());
        }
        if (obj instanceof Map || obj instanceof List) {
            return JsJson.toJs(cx, this.scope, obj);
        }
        return super.wrap(cx, scope, obj, staticType);
    }
}
