package com.prirero.android.appscripts.core.context;

/**
 * ctx.event.datetime: date and time of the active event. The app calls none of its members; the script engine exposes it as a property of
 * ctx.event (see AsEvent).
 */
public class AsDatetime extends JsAwareObject {

    private static final long serialVersionUID = 2L;
}
