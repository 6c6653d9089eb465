/*
 * Shows a diagnostics screen with one section per replication stream and a list of local
 * notifications. onCreate builds the notification adapter, starts loading notifications from the
 * active event's config and registers a replication status listener under the key "diagnostic".
 * onCreateView builds the DiagnosticFragmentView and gives it that adapter, onActivityCreated
 * draws the first state of every replicator, and later status changes are posted to the main
 * thread to redraw one section. onDestroy removes the listener by the same key.
 */
package com.prirero.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.couchbase.lite.replicator.Replication;
import com.prirero.android.R;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.adapters.listviews.NotificationAdapter;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.listeners.ReplicatorsStatusListener;
import com.prirero.android.models.ConfigDocument;
import com.prirero.android.models.ReplStreamType;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.ds.SourceConsumer;
import com.prirero.android.services.ReplicationManager;
import com.prirero.android.ui.views.DiagnosticFragmentView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DiagnosticsFragment extends CoreFragment {
    protected ReplicationManager replicationManager = ReplicationManager.INSTANCE;
    protected static final PrireRoApplication mApp = PrireRoApplication.getInstance();

    /**
     * Custom view manager
     */
    protected DiagnosticFragmentView mView;

    protected NotificationAdapter mNotificationAdapter;

    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public DiagnosticsFragment() {
    }

    /**
     * If the document holds the local-notification key, that value is converted to a list by
     * CouchTyper; otherwise the whole document counts as one notification. For example, {key: [a,
     * b]} yields [a, b], while {title: x} yields [{title: x}].
     */
    public List<Map<String, Object>> getNotifications(Map<String, Object> source) {
        String fp = PrireRoApi.FpType.LocalNotification.fpType;
        if (source.containsKey(fp)) {
            Object notification = source.get(fp);
            return CouchTyper.toList(notification);
        }
        return Collections.singletonList(source);
    }

    public void loadLocalNotifications() {
        // Loading happens only when an event is active and its config enables local notifications;
        // otherwise the adapter stays empty.
        PrireRoEvent event = mApp.getActiveEvent();
        if (event!=null) {
            ConfigDocument configDoc = event.getConfigDoc();
            if (configDoc != null && configDoc.isLocalNotificationsEnabled()) {
                configDoc.getLocalNotificationsSourceLoader().loadSource(new SourceConsumer() {
                    @Override
                    public void onSourceLoaded(List<Map<String, Object>> source) {
                        // Clearing first makes a repeated load replace the list instead of
                        // appending to it.
                        mNotificationAdapter.clear();

                        for (Map<String, Object> doc : source) {
                            List<Map<String, Object>> localNotifications = getNotifications(doc);
                            mNotificationAdapter.addAll(localNotifications);
                        }
                        // Height is recalculated only after every document has been added, because
                        // the adapter's contents have changed.
                        mView.updateNotificationsHeight();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are set up before any replication section is drawn into them.
        mView.setupViews();

        // Draws one section per replicator entry, each with the same shared replication settings.
        for (Map.Entry<ReplStreamType, Replication> repl : replicationManager.getReplicators().entrySet()) {
            mView.updateReplicationSection(repl.getKey(),
                    repl.getValue(),
                    replicationManager.getReplicationSettings());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before onCreateView runs, so the adapter already exists when it is handed
        // to the view.
        mNotificationAdapter = new NotificationAdapter(getActivity());
        loadLocalNotifications();

        ReplicatorsStatusListener listener = new ReplicatorsStatusListener() {
            @Override
            public void onSingleReplicationStatusChanged(ReplStreamType replStreamType, Replication replication) {
                // Status callbacks can arrive on any thread, so the redraw is posted to the main
                // looper.
                uiHandler.post(() -> mView.updateReplicationSection(replStreamType, replication, replicationManager.getReplicationSettings()));
            }
        };
        // The key "diagnostic" must match the removeListener call in onDestroy.
        replicationManager.getReplicatorsStatus().addListener("diagnostic", listener);

    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        showActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_diagnostic, container, false);
        mView = new DiagnosticFragmentView(this, v);

        mView.setNotificationAdapter(mNotificationAdapter);

        return mView.getView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        replicationManager.getReplicatorsStatus().removeListener("diagnostic");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The node section is redrawn on every resume, not only on creation.
        mView.displayNodeSection();
    }
}
