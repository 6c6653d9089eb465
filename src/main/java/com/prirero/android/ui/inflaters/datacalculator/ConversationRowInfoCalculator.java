/*
 * Turns one message's raw values into a ConversationRowInfo ahead of display. The id, owner,
 * timestamp and status are copied through CouchTyper conversions, while the three texts go through
 * render, which prefers the nav doc's template and otherwise uses the message's own field.
 */
package com.prirero.android.ui.inflaters.datacalculator;

import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.models.navdoc.MessageNavDoc;
import com.prirero.android.ui.inflaters.rowinfo.ConversationRowInfo;
import com.prirero.android.utils.RenderValues;

/**
 * A message document as a conversation row. The nav doc's "title", "body" and "image" templates
 * render the texts; without a template the message's own "sender" and "body" are shown.
 */
public class ConversationRowInfoCalculator implements RowInfoCalculator<ConversationRowInfo> {
    private final MessageNavDoc navDoc;

    public ConversationRowInfoCalculator(MessageNavDoc navDoc) {
        this.navDoc = navDoc;
    }

    @Override
    public ConversationRowInfo preCalculateRow(RenderValues data) {
        ConversationRowInfo row = new ConversationRowInfo(data);
        row.id = CouchTyper.toString(data.get("_id"));
        row.fpOwner = CouchTyper.toString(data.get("fp_owner"));
        Long timestamp = CouchTyper.toLong(data.get("timestamp"));
        // A missing or unconvertible timestamp becomes 0, so the primitive field is always set.
        row.timestampSeconds = timestamp != null ? timestamp : 0L;
        row.status = CouchTyper.toString(data.get("status"));
        row.title = render("title", data, CouchTyper.toString(data.get("sender")));
        // The body falls back to the message's "body" with an empty default, while the image falls
        // back to null.
        row.body = render("body", data, CouchTyper.toString(data.get("body"), ""));
        row.imageUrl = render("image", data, null);
        return row;
    }

    /**
     * The fallback is used only when the nav doc has no template for the key; an existing template
     * that renders to an empty text still wins over it.
     */
    private String render(String key, RenderValues data, String fallback) {
        String template = navDoc.getMustacheTemplate(key);
        return template != null ? MustacheHelper.execute(template, data) : fallback;
    }
}
