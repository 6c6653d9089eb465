package com.couchbase.lite;

import java.util.UUID;

/** Stand-in for Couchbase Lite 1.x's Misc: the id generator the app calls. */
public class Misc {
    /** A new random document id: 32 hex digits. */
    public static String TDCreateUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
