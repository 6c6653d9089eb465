package com.prirero.android.appscripts.core.context;

/**
 * ctx.event.lock: the active event's lock. The app calls none of its members; the script engine exposes it as a property of
 * ctx.event (see AsEvent).
 */
public class AsLock extends JsAwareObject {

    private static final long serialVersionUID = 1L;
}
