package com.prirero.android.appscripts.core.context;

/**
 * ctx.event.i18n: the active event's translations. The app calls none of its members; the script engine exposes it as a property of
 * ctx.event (see AsEvent).
 */
public class AsInternationalization extends JsAwareObject {

    private static final long serialVersionUID = 6L;
}
