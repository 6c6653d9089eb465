package com.prirero.android.appscripts.core.context;

/**
 * ctx.event.node: the node server that serves the active event, as last learned from the
 * directory service. Static, so every instance reports the same node.
 */
public class AsNode extends JsAwareObject {

    private static final long serialVersionUID = 2968152280318650457L;

    private static String url;
    private static String dbUuid;

    public static void setNodeInfo(String nodeApiEventUrl, String nodeDbUuid) {
        url = nodeApiEventUrl;
        dbUuid = nodeDbUuid;
    }

    /** The event's API URL on its node. */
    public String getUrl() {
        return url;
    }

    /** The uuid of the event's database on its node. */
    public String getDbUuid() {
        return dbUuid;
    }
}
