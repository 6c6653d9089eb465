package com.prirero.android.appscripts.core.context;

/**
 * ctx.event.invitations: the invitations of the active event. The app calls none of its members; the script engine exposes it as a property of
 * ctx.event (see AsEvent).
 */
public class AsEventInvitations extends JsAwareObject {

    private static final long serialVersionUID = 4L;
}
