package com.prirero.android.ui.inflaters.rowinfo;

import com.prirero.android.utils.RenderValues;

/**
 * One message of a conversation: who wrote it (fpOwner), when (seconds), its texts, and its state
 * ("unread" status; sending while the message has not been dispatched yet).
 */
public class ConversationRowInfo extends BaseRowInfo {
    public String id;
    public String fpOwner;
    public long timestampSeconds;
    public String status;
    public boolean sending;
    public String title;
    public String body;
    public String imageUrl;

    public ConversationRowInfo(RenderValues rawData) {
        super(rawData);
    }
}
