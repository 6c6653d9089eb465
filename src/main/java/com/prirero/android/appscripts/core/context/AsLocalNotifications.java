package com.prirero.android.appscripts.core.context;

/**
 * ctx.event.localNotifications: the active event's local notifications. The app calls none of its members; the script engine exposes it as a property of
 * ctx.event (see AsEvent).
 */
public class AsLocalNotifications extends JsAwareObject {

    private static final long serialVersionUID = 3L;
}
