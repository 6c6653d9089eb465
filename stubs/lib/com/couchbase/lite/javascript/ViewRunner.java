package com.couchbase.lite.javascript;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the Couchbase Lite 1.x stand-in: runs a design document's JavaScript in Rhino, a view's
 * map function over documents (emit(key, value)) and a list function over view rows
 * (getRow, send, start).
 */
public class ViewRunner {

    /** Rows {id, key, value} that the map function emits for the documents, in document order. */
    public static List<Map<String, Object>> map(String mapSource, List<Map<String, Object>> docs) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            ScriptableObject scope = cx.initSafeStandardObjects();
            List<Map<String, Object>> rows = new ArrayList<>();
            String[] currentId = new String[1];
            scope.put("emit", scope, new BaseFunction() {
                @Override
                public Object call(Context c, Scriptable s, Scriptable thisObj, Object[] args) {
                    Map<String, Object> row = new java.util.LinkedHashMap<>();
                    row.put("id", currentId[0]);
                    row.put("key", args.length > 0 ? JsJson.toJava(c, scope, args[0]) : null);
                    row.put("value", args.length > 1 ? JsJson.toJava(c, scope, args[1]) : null);
                    rows.add(row);
                    return Undefined.instance;
                }
            });
            Function fn = cx.compileFunction(scope, mapSource, "map", 1, null);
            for (Map<String, Object> doc : docs) {
                currentId[0] = (String) doc.get("_id");
                fn.call(cx, scope, scope, new Object[]{JsJson.toJs(cx, scope, doc)});
            }
            return rows;
        } finally {
            Context.exit();
        }
    }

    /** Output of a list function run over view rows: {contentType, body}. */
    public static String[] list(String listSource, Map<String, Object> head, Map<String, Object> req, List<Map<String, Object>> rows) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            ScriptableObject scope = cx.initSafeStandardObjects();
            StringBuilder out = new StringBuilder();
            String[] contentType = {"application/json"};
            Iterator<Map<String, Object>> it = rows.iterator();
            scope.put("getRow", scope, new BaseFunction() {
                @Override
                public Object call(Context c, Scriptable s, Scriptable t, Object[] args) {
                    return it.hasNext() ? JsJson.toJs(c, scope, it.next()) : null;
                }
            });
            scope.put("send", scope, new BaseFunction() {
                @Override
                public Object call(Context c, Scriptable s, Scriptable t, Object[] args) {
                    out.append(Context.toString(args[0]));
                    return Undefined.instance;
                }
            });
            scope.put("start", scope, new BaseFunction() {
                @Override
                @SuppressWarnings("unchecked")
                public Object call(Context c, Scriptable s, Scriptable t, Object[] args) {
                    Object resp = args.length > 0 ? JsJson.toJava(c, scope, args[0]) : null;
                    // Only the Content-Type entry of the argument's headers is kept. CouchDB's
                    // start also applies the response code and any other headers.
                    Object headers = resp instanceof Map ? ((Map<String, Object>) resp).get("headers") : null;
                    if (headers instanceof Map && ((Map<String, Object>) headers).get("Content-Type") != null) {
                        contentType[0] = (String) ((Map<String, Object>) headers).get("Content-Type");
                    }
                    return Undefined.instance;
                }
            });
            Function fn = cx.compileFunction(scope, listSource, "list", 1, null);
            Object ret = fn.call(cx, scope, scope, new Object[]{JsJson.toJs(cx, scope, head), JsJson.toJs(cx, scope, req)});
            if (ret != null && !(ret instanceof Undefined)) out.append(Context.toString(ret));
            return new String[]{contentType[0], out.toString()};
        } finally {
            Context.exit();
        }
    }
}
