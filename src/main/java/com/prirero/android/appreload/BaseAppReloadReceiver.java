package com.prirero.android.appreload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the reload broadcasts matched by an {@link AppReloadFilter}: a changed document (extra
 * "doc") or a timer or in-app notice (extra "payload", may be empty).
 */
public abstract class BaseAppReloadReceiver extends BroadcastReceiver {
    public static final String EXTRA_DOC = "doc";
    public static final String EXTRA_PAYLOAD = "payload";

    /** Tells the receivers watching this document, or every document of its type ("fp_type:T"), that it changed. */
    public static void documentChanged(Context context, Map<String, Object> doc) {
        for (String id : new String[]{String.valueOf(doc.get("_id")), "fp_type:" + doc.get("fp_type")}) {
            Intent intent = new Intent(AppReloadFilter.DOCUMENT_CHANGED + id);
            intent.putExtra(EXTRA_DOC, new HashMap<>(doc));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        if (action.startsWith(AppReloadFilter.DOCUMENT_CHANGED)) {
            HashMap<String, Object> doc = (HashMap<String, Object>) intent.getSerializableExtra(EXTRA_DOC);
            onDocumentReceived(doc != null ? doc : new HashMap<>());
        } else if (action.startsWith(AppReloadFilter.NOTICE)) {
            HashMap<String, Object> payload = (HashMap<String, Object>) intent.getSerializableExtra(EXTRA_PAYLOAD);
            onNoticeReceived(action.substring(AppReloadFilter.NOTICE.length()), payload != null ? payload : new HashMap<>());
        }
    }

    protected abstract void onDocumentReceived(HashMap<String, Object> doc);

    protected abstract void onNoticeReceived(String name, HashMap<String, Object> payload);
}
