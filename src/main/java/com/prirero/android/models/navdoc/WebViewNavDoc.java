/*
 * Jackson-mapped web view navigation document holding script strings for page lifecycle points, a
 * notification script template, a redirect flag and an optional live stream id. Each boolean
 * getter reports whether its lifecycle script is non-null.
 */
package com.prirero.android.models.navdoc;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WebViewNavDoc extends HttpNavDoc {
    private static final long serialVersionUID = -7182185940273921571L;

    @JsonProperty("didappearjs")
    private String didAppearJs;

    @JsonProperty("onloadjs")
    private String onLoadJs;

    @JsonProperty("onpostnotificationjs")
    private String onNotificationJsTemplate;

    /**
     * This is false when the key is absent from the JSON.
     */
    @JsonProperty("webview_redirect_allowed")
    private boolean webviewRedirectAllowed;

    @JsonProperty("willappearjs")
    private String willAppearJs;

    @JsonProperty("willdisappearjs")
    private String willDisappearJs;

    @JsonProperty("diddisappearjs")
    private String didDisappearJs;

    @JsonProperty("live_stream_id")
    @Nullable
    private String liveStreamId;

    @Nullable
    public String getLiveStreamId() {
        return liveStreamId;
    }

    /**
     * The check is only for non-null, so an empty script string still counts as present. The same
     * holds for the other presence getters.
     */
    public boolean getDidAppear() {
        return didAppearJs != null;
    }

    public String getDidAppearJs() {
        return didAppearJs;
    }

    public String getOnLoadJs() {
        return onLoadJs;
    }

    /**
     * The value is read from "onpostnotificationjs"; unlike the lifecycle scripts, it has no
     * presence getter.
     */
    public String getOnNotificationJsTemplate() {
        return onNotificationJsTemplate;
    }

    public boolean getWebviewRedirectAllowed() {
        return webviewRedirectAllowed;
    }

    public boolean getWillAppear() {
        return willAppearJs != null;
    }

    public String getWillAppearJs() {
        return willAppearJs;
    }

    public boolean getWillDisappear() {
        return willDisappearJs != null;
    }

    public String getWillDisappearJs() {
        return willDisappearJs;
    }

    public boolean getDidDisappear() {
        return didDisappearJs != null;
    }

    public String getDidDisappearJs() {
        return didDisappearJs;
    }
}
