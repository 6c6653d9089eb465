/*
 * Builds and drives a diagnostics screen: it shows app build details, replication progress per
 * stream, node and database versions, HTTP listener address and local notifications, and wires
 * rows and switches to maintenance actions. The constructor creates a DiagnosticsViewHolder, which
 * looks up every view and restores the switch states from default SharedPreferences. setupViews
 * then attaches all listeners, so restoring those states never fires them. Network and database
 * work runs in SimpleTask subclasses: doInBackground fills fields or throws, and onSuccess or
 * onError then update the views. The owning fragment pushes replication progress in through
 * updateReplicationSection and supplies the notification adapter.
 */
package com.prirero.android.ui.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.couchbase.lite.replicator.Replication;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prirero.android.R;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.PrireRoConstants;
import com.prirero.android.adapters.listviews.NotificationAdapter;
import com.prirero.android.api.DirectoryService;
import com.prirero.android.api.RemoteUrlLoader;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.api.exceptions.FindUserException;
import com.prirero.android.bottombar.BottomNavUtils;
import com.prirero.android.concurrent.SimpleTask;
import com.prirero.android.fragments.CoreFragment;
import com.prirero.android.fragments.DiagnosticsFragment;
import com.prirero.android.functions.OpenEventsListFunction;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.helpers.ListViewHelper;
import com.prirero.android.helpers.NetworkHelper;
import com.prirero.android.models.DeviceStatus;
import com.prirero.android.models.ReplSettings;
import com.prirero.android.models.ReplStreamType;
import com.prirero.android.notification.NotificationDispatcher;
import com.prirero.android.notification.NotificationParams;
import com.prirero.android.services.ReplicationManager;
import com.prirero.android.ui.elements.DsOverrideDialog;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.PrireRoLog;
import com.prirero.android.utils.WebViewPool;

import java.util.Map;

import okhttp3.Response;

public class DiagnosticFragmentView extends CoreFragmentView {

    /**
     * Application singleton captured once per class; every handler reads the active event, the
     * package name and preferences through it.
     */
    protected static final PrireRoApplication mApp = PrireRoApplication.getInstance();
    /**
     * Target of all flush actions and the source of the replicator map read in setupViews.
     */
    protected ReplicationManager replicationManager = ReplicationManager.INSTANCE;

    DiagnosticsViewHolder diagnosticsViewHolder;

    /**
     * Set only while onError of the HTTP server task turns the switch back, so the checked-change
     * listener can tell that programmatic revert from a user toggle.
     */
    private boolean revertingHttpServer;

    public DiagnosticFragmentView(final CoreFragment f, View theView) {
        super(f, theView);
        diagnosticsViewHolder = new DiagnosticsViewHolder(theView);
    }

    /**
     * Used as the click listener of the crash row. It throws FindUserException straight out of the
     * click callback, so the app crashes on purpose.
     */
    static void throwTestError(final View v) {
        throw new FindUserException("New Test error");
    }

    /**
     * Closes the diagnostics screen by emptying the whole fragment back stack, not just popping
     * one entry.
     */
    private void dismissDiagnosticFragment() {
        FragmentHelper.clearFragmentsBackStack(getFragmentManager());
    }

    private void startViewIntent(Uri uri, View v) {
        getFragment().getActivity().startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 27083);
    }

    /**
     * Maps the replication status to a short label. A stopped replication is split by its last
     * error: with no error it reads "finished", and with one it reads "error". Any status not
     * listed gives "na".
     */
    protected String debugStateForReplication(final Replication replication) {
        String state;
        switch (replication.getStatus()) {
            case REPLICATION_STOPPED:
                state = (replication.getLastError() == null) ? "finished" : "error";
                break;
            case REPLICATION_OFFLINE:
                state = "offline";
                break;
            case REPLICATION_IDLE:
                state = "idle";
                break;
            case REPLICATION_ACTIVE:
                state = "active";
                break;
            default:
                state = "na";
                break;
        }

        return state;
    }

    /**
     * Starts an asynchronous refresh of the node URL and versions; the views change only when that
     * task completes.
     */
    public void displayNodeSection() {
        updateNodeSection();
    }

    /**
     * The adapter comes from the owning fragment; row clicks on it are handled by the item
     * listener set in setupViews.
     */
    public void setNotificationAdapter(NotificationAdapter notificationAdapter) {
        diagnosticsViewHolder.notificationList.setAdapter(notificationAdapter);
    }

    /**
     * Listeners go on the row container (the parent), so the whole row reacts, not just the label.
     * A parent that is missing or not a ViewGroup throws; that is caught and logged as a warning,
     * and the row then has no click action.
     */
    protected void setParentClickListener(final View sourceView, final View.OnClickListener onClickListener){
        try {
            ((ViewGroup) sourceView.getParent()).setOnClickListener(onClickListener);
        } catch (Exception e){
            PrireRoLog.w(CoreFragmentView.TAG, "Unable to assign click listener to parent!", e);
        }
    }

    /**
     * Must run after the constructor, because every handler uses diagnosticsViewHolder. It also
     * runs after the holder has restored the switch states, so those restores do not trigger the
     * preference writes or server start wired here.
     */
    @Override
    public void setupViews() {

        // Pad the top of the scroller by the status bar height
        Rect r = new Rect();
        // The top of the window's visible display frame is taken as the status bar height. For
        // example, a frame top of 63 px pads the scroller by 63 px. Turning off clipToPadding lets
        // content scroll under that padding instead of being cut off.
        Window window = getFragment().getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;
        diagnosticsViewHolder.scroller.setPadding(0, statusBarHeight, 0, 0);
        diagnosticsViewHolder.scroller.setClipToPadding(false);

        // Opening the events list first pops this screen with popBackStackImmediate and steps the
        // bottom navigation back by one, so the list opens from the underlying screen rather than
        // on top of diagnostics.
        setParentClickListener(diagnosticsViewHolder.eventsList, v -> {
            getFragmentManager().popBackStackImmediate();
            BottomNavUtils.popBackstack(1);
            new OpenEventsListFunction().execute(getFragment());
        });

        // Hide the non-relevant ReplStream elements depending on whether the event uses Synctstream or not
        if (mApp.getActiveEvent() != null && mApp.getActiveEvent().isRcouchSyncEnabled()) {
            ((View) diagnosticsViewHolder.replicationGlobal.getParent()).setVisibility(View.GONE);
            ((View) diagnosticsViewHolder.replicationPersonal.getParent()).setVisibility(View.GONE);
        } else {
            ((View) diagnosticsViewHolder.replicationSyncStream.getParent()).setVisibility(View.GONE);
        }

        // Each stream row flushes only its own stream type. The bulk-flush rows below flush all
        // replications or the pooled WebViews.
        setParentClickListener(diagnosticsViewHolder.replicationGlobal, v -> displayShortToast("Flushing Global"));
        setParentClickListener(diagnosticsViewHolder.replicationGlobal, v -> {
            displayShortToast("Flushing Global");
            replicationManager.flushReplication(ReplStreamType.GLOBAL);
        });
        setParentClickListener(diagnosticsViewHolder.replicationPersonal, v -> {
            displayShortToast("Flushing Personal");
            replicationManager.flushReplication(ReplStreamType.PERSONAL);
        });
        setParentClickListener(diagnosticsViewHolder.replicationUpstream, v -> {
            displayShortToast("Flushing Upstream");
            replicationManager.flushReplication(ReplStreamType.UPSTREAM);
        });
        setParentClickListener(diagnosticsViewHolder.replicationOnDemand, v -> {
            displayShortToast("Flushing OnDemand");
            replicationManager.flushReplication(ReplStreamType.ON_DEMAND);
        });
        setParentClickListener(diagnosticsViewHolder.replicationSyncStream, v -> {
            displayShortToast("Flushing Sync Stream");
            replicationManager.flushReplication(ReplStreamType.SYNCSTREAM);
        });

        setParentClickListener(diagnosticsViewHolder.flushreplications, v -> {
            displayShortToast("Flushing All Replications...");
            replicationManager.flushReplications();
        });
        setParentClickListener(diagnosticsViewHolder.flushwebviews, v -> {
            displayShortToast("Flushing WebView Pool...");
            WebViewPool.getInstance().flush();
        });

        // Starts writing a fresh device status document for the application; the toast only says
        // the write has started.
        setParentClickListener(diagnosticsViewHolder.deviceStatus, v -> {
            displayShortToast("Creating new DeviceStatus document...");
            DeviceStatus.INSTANCE.updateDeviceStatusDocument(mApp);
        });
        // Re-queries the directory service for the active event's URL in the background. On
        // success the action bar menu is rebuilt, if a home activity exists, and the node section
        // is re-fetched. Failures, including a null active event, only reach the log.
        setParentClickListener(diagnosticsViewHolder.nodeUrl, v -> {
            displayShortToast("Re-querying Directory Service...");
            new SimpleTask() {

                @Override
                protected void onSuccess() {
                    if (mApp.getHomeActivity() != null) {
                        mApp.getHomeActivity().updateActionBarMenu();
                    }
                    updateNodeSection();
                }

                @Override
                protected void onError(Throwable cause) {
                    PrireRoLog.e(CoreFragmentView.TAG, "Cause: ", cause);
                }

                @Override
                protected void doInBackground() throws Exception {
                    DirectoryService.getActiveEvents(PrireRoApplication.getInstance().getActiveEvent().getDirectoryServiceUrl());
                }
            }.execute();
        });

        // The bulk-get label is shown only when a global replicator exists and reports bulk get.
        // Otherwise it keeps whatever visibility the layout gives it.
        Replication globalReplication = replicationManager.getReplicators().get(ReplStreamType.GLOBAL);
        if (globalReplication != null && globalReplication.isUsingBulkGet()) {
            diagnosticsViewHolder.replicationGlobalBulkGet.setVisibility(View.VISIBLE);
        }

        // Static build details are written once per setup; they do not change while the screen is
        // open.
        diagnosticsViewHolder.appVersion.setText(AppHelper.INSTANCE.getAppVersion());
        diagnosticsViewHolder.appBranch.setText(mApp.getAppBranch());
        diagnosticsViewHolder.appCommit.setText(mApp.getAppCommit());
        diagnosticsViewHolder.appBranding.setText(mApp.getAppBranding());
        diagnosticsViewHolder.appBuildDate.setText(mApp.getAppBuildDate());
        diagnosticsViewHolder.appIdentifier.setText(mApp.getPackageName());
        // This button is always hidden here, whatever the build.
        diagnosticsViewHolder.reloadLatestDevApp.setVisibility(View.GONE);

        //Cause an app crash
        setParentClickListener(diagnosticsViewHolder.crashToFindUser, DiagnosticFragmentView::throwTestError);

        //Reload Local notifications
        setParentClickListener(diagnosticsViewHolder.reloadNotices, v -> {
            // Both the active event and its config doc are needed, because notifications are
            // rebuilt from that doc. The cast assumes the owning fragment is a
            // DiagnosticsFragment, which then reloads the list shown here.
            if (mApp.getActiveEvent() != null && mApp.getActiveEvent().getConfigDoc() != null) {
                displayToast("Reloading local notifications ...");
                NotificationDispatcher.getInstance().reloadLocalNotifications(mApp, mApp.getActiveEvent().getConfigDoc());
                ((DiagnosticsFragment)getFragment()).loadLocalNotifications();
            } else {
                displayToast("Active event and/or config doc are NULL");
            }
        });

        // Local Notifications
        diagnosticsViewHolder.notificationList.setOnItemClickListener((parent, view, position, id) -> {
            // Each list item is a raw map. It is wrapped in NotificationParams and dispatched as
            // if the notification had been opened, and then the diagnostics screen is closed.
            Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
            NotificationDispatcher.getInstance().processNotification(new NotificationParams(map));
            dismissDiagnosticFragment();
        });

        // App Logs debug switch
        diagnosticsViewHolder.appLogsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The preference keys written by these switches are the same ones the view holder
            // reads back with a default of false. apply() saves asynchronously, so nothing here
            // waits for the disk write.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mApp).edit();
            editor.putBoolean("appLogs", isChecked);
            editor.apply();
            // The database logs switch is usable only while app logs are on; its enabled state
            // follows this switch.
            diagnosticsViewHolder.dbLogsSwitch.setEnabled(isChecked);
        });
        // The checked-change listener above fires only on later changes, so the initial enabled
        // state of the database logs switch is copied from the restored app logs switch here.
        diagnosticsViewHolder.dbLogsSwitch.setEnabled(diagnosticsViewHolder.appLogsSwitch.isChecked());

        // Database Logs debug switch
        diagnosticsViewHolder.dbLogsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mApp).edit();
            editor.putBoolean("dbLogs", isChecked);
            editor.apply();
        });

        // Show QR scan button
        diagnosticsViewHolder.showScanButtonSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mApp).edit();
            editor.putBoolean("showScanButton", isChecked);
            editor.apply();
        });

        // Show admin mode button
        diagnosticsViewHolder.adminModeButtonSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mApp).edit();
            editor.putBoolean("adminMode", isChecked);
            editor.apply();
        });

        // Open Settings
        diagnosticsViewHolder.openSettings.setOnClickListener(v -> {
            // Opens the system app-details settings page for this package, launched from the
            // current activity rather than this fragment's activity.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mApp.getPackageName(), null);
            intent.setData(uri);
            mApp.getCurrentActivity().startActivityForResult(intent, 27083);
        });

        // Toggle HTTP server btn
        diagnosticsViewHolder.httpServerBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // A user toggle disables further clicks until onComplete, so only one start or stop
            // task runs at a time.
            if (revertingHttpServer) return;
            diagnosticsViewHolder.httpServerBtn.setClickable(false);
            new SimpleTask() {
                @Override
                protected void onError(Throwable throwable) {
                    PrireRoLog.e(CoreFragmentView.TAG, "Unable to start HTTP server", throwable);
                    Toast.makeText(mApp, "Cannot start HTTP server", Toast.LENGTH_SHORT).show();
                    // The URL label and the switch are both returned to their previous state. The
                    // preference is left unchanged, so it still holds the last state that
                    // succeeded.
                    updateHttpServerInfo(!isChecked);
                    // setChecked fires this listener again with the opposite value; the flag makes
                    // it return without queuing another task while the switch is shown in its
                    // previous position.
                    revertingHttpServer = true;
                    buttonView.setChecked(!isChecked);
                    revertingHttpServer = false;
                }

                @Override
                protected void onSuccess() {
                    // The preference is saved only after the listener really started or stopped,
                    // so the state restored on the next launch matches the last successful toggle.
                    Toast.makeText(mApp, "HTTP server successfully "+ (isChecked ? "started" : "stopped") , Toast.LENGTH_SHORT).show();
                    updateHttpServerInfo(isChecked);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mApp).edit();
                    editor.putBoolean("cbl_http_server", isChecked);
                    editor.apply();
                }

                @Override
                protected void onComplete() {
                    // Runs after either onSuccess or onError, so the switch becomes clickable
                    // again whatever the outcome.
                    diagnosticsViewHolder.httpServerBtn.setClickable(true);
                }

                @Override
                protected void doInBackground() throws Exception {
                    // Starts or stops the listener on the already open main database, chosen by
                    // the new switch position; a thrown exception routes to onError.
                    Database db = mApp.getDbManager().getExistingDatabase(PrireRoConstants.CBLITE_DB_NAME);
                    if (isChecked){
                        db.startCbListener();
                    } else {
                        db.stopCbListener();
                    }
                }
            }.execute();
        });

        // Override Directory Service
        diagnosticsViewHolder.dsOverrideSwicth.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The editor is created before the dialog is shown and is captured by its callback, so
            // the writes in the enabled branch are applied only once the user answers.
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mApp.getApplicationContext());
            SharedPreferences.Editor prefs = sharedPrefs.edit();
            // Turning the override off clears the flag and the custom URL in use but keeps
            // ds_override_url, so the dialog is pre-filled with it next time.
            if (!isChecked) {
                prefs.putBoolean("ds_override", false);
                prefs.apply();
                DirectoryService.setCustomDsUrl("");
                diagnosticsViewHolder.dsOverrideUrl.setText("");
            } else {
                // The dialog starts from the last saved override URL. If it is confirmed with a
                // non-empty URL, that URL is applied, saved and shown. If it is confirmed empty or
                // cancelled, the switch is unchecked, which re-enters this listener through the
                // off branch and clears the override.
                DsOverrideDialog.newInstance(
                        sharedPrefs.getString("ds_override_url", ""),
                        (valueAsBoolean, val) -> {
                            if (valueAsBoolean && !TextUtils.isEmpty(val)) {
                                DirectoryService.setCustomDsUrl(val);
                                prefs.putBoolean("ds_override", true);
                                prefs.putString("ds_override_url", val != null ? val : "");
                                prefs.apply();
                                diagnosticsViewHolder.dsOverrideUrl.setText(val);
                            } else if (valueAsBoolean) {
                                Toast.makeText(mApp, "Please set DS Url first.", Toast.LENGTH_SHORT).show();
                                diagnosticsViewHolder.dsOverrideSwicth.setChecked(false);
                            } else {
                                diagnosticsViewHolder.dsOverrideSwicth.setChecked(false);
                            }
                        }
                ).show(getFragment().getFragmentManager().beginTransaction(), "diagnostic_ds_override_dialog");
            }
        });

        // Disable Applock
        diagnosticsViewHolder.disableAppLockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The new value is saved at once, but the toast asks the user to close the app for it
            // to take effect. A failure to get the preferences is only logged.
            try {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mApp).edit();
                editor.putBoolean("disableAppLock", isChecked);
                editor.apply();
                Toast.makeText(getView().getContext(), "Please close the app for apply the changes", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                PrireRoLog.e(CoreFragmentView.TAG, "Unable to get shared preferences", e);
            }
        });

        // Allow debugging in production
        diagnosticsViewHolder.debuggingSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Saves the flag and tells the user a restart is needed for it to apply.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mApp).edit();
            editor.putBoolean("debugInProduction", isChecked);
            editor.apply();
            Toast.makeText(
                    getView().getContext(), "Re-start the app to see the changes.", Toast.LENGTH_SHORT
            ).show();
        });

        // The URL label follows the saved preference, not a live query of the listener, so it
        // reflects the last successful toggle.
        updateHttpServerInfo(PreferenceManager.getDefaultSharedPreferences(mApp.getApplicationContext()).getBoolean("cbl_http_server", false));
    }

    @Override
    protected void themeViews() {
        // This screen does not support theming, so the call only logs an error and changes
        // nothing.
        PrireRoLog.e(TAG, "Trying to use theming, but expected no theming for : " + DiagnosticFragmentView.class.getSimpleName());
    }

    /**
     * An inactive server shows an empty label. An active one shows the local IP and configured
     * port joined by a colon, for example an address a and port p give "a:p", or "Unreachable"
     * when no local IP is found.
     */
    protected void updateHttpServerInfo(final boolean active){
        String httpServerUrl = "";
        if (active){
            final String ip = NetworkHelper.getLocalIpAddress();
            final int port = (mApp.getHttpServerListenerPort());
            if (ip != null){
                httpServerUrl = ip + ":" + port;
            } else {
                httpServerUrl = "Unreachable";
            }
        }
        diagnosticsViewHolder.httpServerUrl.setText(httpServerUrl);
    }

    protected void updateNodeSection(){
        // libnodeVersion and dbVersion are filled in doInBackground and read back in onSuccess, so
        // they are valid only after a background run with no error.
        new SimpleTask(){
            String libnodeVersion, dbVersion;

            @Override
            protected void onError(Throwable cause) {
                // With no active event there is no node URL to show, so the labels are left as
                // they are. Otherwise the URL is shown with both versions set to "Unknown".
                if(mApp.getActiveEvent() == null) return;

                String nodeUrl =  mApp.getActiveEvent().getNodeUrl();
                diagnosticsViewHolder.nodeUrl.setText(nodeUrl);
                diagnosticsViewHolder.dbVersion.setText("Unknown");
                diagnosticsViewHolder.nodeVersion.setText("Unknown");
            }

            @Override
            protected void onSuccess() {
                String nodeUrl = mApp.getActiveEvent().getNodeUrl();
                diagnosticsViewHolder.nodeUrl.setText(nodeUrl);
                diagnosticsViewHolder.dbVersion.setText(dbVersion);
                diagnosticsViewHolder.nodeVersion.setText(libnodeVersion);
            }

            @Override
            protected void doInBackground() throws Exception {
                // Fetches the node version endpoint for the active event and parses the body as a
                // JSON object. Its "status" entry becomes the node version. The database version
                // is the local library constant, not anything read from the server.
                ObjectMapper om = ObjectMapperFactory.getObjectMapper();
                String url = PrireRoApi.getNodeVersionUrl(mApp.getActiveEvent());
                RemoteUrlLoader remoteUrlLoader = new RemoteUrlLoader(url, null);
                Response response = remoteUrlLoader.get();
                Map<String,String> statusObj = om.readValue(response.body().byteStream(), Map.class);
                libnodeVersion = statusObj.get("status");
                dbVersion = Manager.VERSION;
            }
        }.execute();
    }

    /**
     * Sets the list height from the heights of its child rows through ListViewHelper; the owning
     * fragment calls it after the notification data changes.
     */
    public void updateNotificationsHeight() {
        ListViewHelper.setHeightBasedOnChildren(diagnosticsViewHolder.notificationList);
    }

    /**
     * The type and interval labels are shared by all streams, so the last call sets them. Each
     * stream label reads state, completed and total changes, for example "active - 12/40", or
     * "Replication not found" when replication is null.
     */
    public void updateReplicationSection(final ReplStreamType streamType, final Replication replication, final ReplSettings replSettings) {
        diagnosticsViewHolder.replicationType.setText(replSettings.getType());
        diagnosticsViewHolder.replicationInterval.setText(String.valueOf(replSettings.getRepeatInterval()));
        StringBuilder stringBuilder = new StringBuilder();
        if (replication != null) {
            stringBuilder.append(debugStateForReplication(replication));
            stringBuilder.append(" - ");
            stringBuilder.append(replication.getCompletedChangesCount());
            stringBuilder.append('/');
            stringBuilder.append(replication.getChangesCount());
        } else {
            stringBuilder.append("Replication not found");
        }
        TextView textview = null;
        // Only the five stream types listed have a label. Any other type leaves textview null and
        // the progress text is dropped.
        switch (streamType){
            case GLOBAL:
                textview = diagnosticsViewHolder.replicationGlobal;
                break;
            case PERSONAL:
                textview = diagnosticsViewHolder.replicationPersonal;
                break;
            case UPSTREAM:
                textview = diagnosticsViewHolder.replicationUpstream;
                break;
            case ON_DEMAND:
                textview = diagnosticsViewHolder.replicationOnDemand;
                break;
            case SYNCSTREAM:
                textview = diagnosticsViewHolder.replicationSyncStream;
                break;
        }
        if(textview != null){
            textview.setText(stringBuilder.toString());
        }
    }

    /**
     * Returns the holder with its concrete type, so callers can reach the diagnostics views
     * without casting.
     */
    @Override
    public DiagnosticsViewHolder getViewHolder() {
        return diagnosticsViewHolder;
    }

    /**
     * Holds every view of the screen, found once by id, and restores saved switch states. It is an
     * inner class so its constructor can use mApp from the outer class.
     */
    public class DiagnosticsViewHolder extends FragmentViewHolder {
        final ScrollView scroller;
        public final TextView eventsList;
        public final TextView dbVersion;
        public final TextView deviceStatus;
        public final TextView flushreplications;
        public final TextView flushwebviews;
        public final TextView nodeUrl;
        public final TextView nodeVersion;
        public final TextView replicationType;
        public final TextView replicationInterval;
        public final TextView replicationGlobal;
        public final TextView replicationGlobalBulkGet;
        public final TextView replicationPersonal;
        public final TextView replicationUpstream;
        public TextView replicationOnDemand;
        public final TextView replicationSyncStream;
        public final SwitchCompat appLogsSwitch;
        private final SwitchCompat dbLogsSwitch;
        public final SwitchCompat showScanButtonSwitch;
        public final SwitchCompat adminModeButtonSwitch;
        public final TextView openSettings;
        public final SwitchCompat disableAppLockSwitch;
        public final SwitchCompat debuggingSwitch;
        protected final TextView appIdentifier;
        protected final ImageButton reloadLatestDevApp;
        protected final TextView appVersion;
        protected final TextView appBranch;
        protected final TextView appCommit;
        protected final TextView appBranding;
        protected final TextView appBuildDate;
        protected final TextView httpServerUrl;
        protected final SwitchCompat httpServerBtn;
        protected final TextView crashToFindUser;
        protected final TextView reloadNotices;
        protected final ListView notificationList;
        protected final TextView dsOverrideUrl;
        protected final SwitchCompat dsOverrideSwicth;

        /**
         * Each field is bound to the layout id of its row. A missing id leaves that field null,
         * and the first use of it then fails.
         */
        public DiagnosticsViewHolder(final View rootView) {
            super(rootView);
            this.scroller = (ScrollView) rootView.findViewById(R.id.diagnostic_scroller);
            this.eventsList = (TextView) rootView.findViewById(R.id.events_list);
            this.dbVersion = (TextView) rootView.findViewById(R.id.dbversion);
            this.deviceStatus = (TextView) rootView.findViewById(R.id.device_status);
            this.flushreplications = (TextView) rootView.findViewById(R.id.flushreplications);
            this.flushwebviews = (TextView) rootView.findViewById(R.id.flushwebviews);
            this.nodeUrl = (TextView) rootView.findViewById(R.id.nodeurl);
            this.nodeVersion = (TextView) rootView.findViewById(R.id.nodeversion);
            this.replicationType = (TextView) rootView.findViewById(R.id.replication_type);
            this.replicationInterval = (TextView) rootView.findViewById(R.id.replication_interval);
            this.replicationGlobal = (TextView) rootView.findViewById(R.id.globaldownstream);
            this.replicationGlobalBulkGet = (TextView) rootView.findViewById(R.id.tgv_global);
            this.replicationPersonal = (TextView) rootView.findViewById(R.id.personaldownstream);
            this.replicationUpstream = (TextView) rootView.findViewById(R.id.upstream);
            this.replicationOnDemand = (TextView) rootView.findViewById(R.id.on_demand);
            this.replicationSyncStream = (TextView) rootView.findViewById(R.id.sync_stream);
            this.appLogsSwitch = (SwitchCompat) rootView.findViewById(R.id.app_logs_switch);
            this.dbLogsSwitch = (SwitchCompat) rootView.findViewById(R.id.db_logs_switch);
            this.showScanButtonSwitch = (SwitchCompat) rootView.findViewById(R.id.show_scan_button);
            this.adminModeButtonSwitch = (SwitchCompat) rootView.findViewById(R.id.admin_mode_button);
            this.openSettings = (TextView) rootView.findViewById(R.id.open_settings);
            this.disableAppLockSwitch = (SwitchCompat) rootView.findViewById(R.id.app_lock_switch);
            this.debuggingSwitch = (SwitchCompat) rootView.findViewById(R.id.debug_in_production);
            this.appIdentifier = (TextView) rootView.findViewById(R.id.app_identifier);
            this.reloadLatestDevApp = (ImageButton) rootView.findViewById(R.id.reload_latest_dev_app);
            this.appVersion = (TextView) rootView.findViewById(R.id.app_version);
            this.appBranch = (TextView) rootView.findViewById(R.id.app_branch);
            this.appCommit = (TextView) rootView.findViewById(R.id.app_commit);
            this.appBranding = (TextView) rootView.findViewById(R.id.app_branding);
            this.appBuildDate = (TextView) rootView.findViewById(R.id.app_build_date);
            this.httpServerUrl = (TextView) rootView.findViewById(R.id.http_server_url);
            this.httpServerBtn = (SwitchCompat) rootView.findViewById(R.id.http_server_btn);
            this.crashToFindUser = (TextView) rootView.findViewById(R.id.crash_to_find_user);
            this.reloadNotices = (TextView) rootView.findViewById(R.id.reload_notices);
            this.notificationList = (ListView) rootView.findViewById(R.id.notices_list);
            this.dsOverrideUrl = rootView.findViewById(R.id.ds_url);
            this.dsOverrideSwicth = rootView.findViewById(R.id.activate_ds_override);

            // The restored states all default to false when a key was never saved. The override
            // URL is shown only while the override flag is on. Any failure here is logged and
            // leaves the remaining switches at their layout defaults.
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApp.getApplicationContext());
                this.appLogsSwitch.setChecked(prefs.getBoolean("appLogs", false));
                this.dbLogsSwitch.setChecked(prefs.getBoolean("dbLogs", false));
                this.httpServerBtn.setChecked(prefs.getBoolean("cbl_http_server", false));
                this.showScanButtonSwitch.setChecked(prefs.getBoolean("showScanButton", false));
                this.adminModeButtonSwitch.setChecked(prefs.getBoolean("adminMode", false));
                this.disableAppLockSwitch.setChecked(prefs.getBoolean("disableAppLock", false));
                this.debuggingSwitch.setChecked(prefs.getBoolean("debugInProduction", false));
                boolean dsOverride = prefs.getBoolean("ds_override", false);
                this.dsOverrideSwicth.setChecked(dsOverride);
                if (dsOverride) {
                    this.dsOverrideUrl.setText(prefs.getString("ds_override_url", ""));
                }
            } catch (Exception e) {
                PrireRoLog.e(CoreFragmentView.TAG, "Unable to get shared preferences");
            }
        }
    }
}
