package com.prirero.android.appscripts.core.context;

/**
 * ctx.event.settings: the active event's settings. The app calls none of its members; the script engine exposes it as a property of
 * ctx.event (see AsEvent).
 */
public class AsSettings extends JsAwareObject {

    private static final long serialVersionUID = 5L;
}
