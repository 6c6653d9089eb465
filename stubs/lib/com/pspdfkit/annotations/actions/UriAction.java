// Stand-in for the PDF SDK's link action (com.pspdfkit.annotations.actions.UriAction).
package com.pspdfkit.annotations.actions;

public class UriAction extends Action {
    private final String uri;

    public UriAction(String uri) { this.uri = uri; }

    public String getUri() { return uri; }

    @Override public ActionType getType() { return ActionType.URI; }
}
