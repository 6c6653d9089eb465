/*
 * Shows the loading screen while an event is activated, and acts on each sync event that the
 * SyncViewModel publishes as LiveData: it updates the progress text and bar, shows errors and
 * blocker dialogs, saves activation stats, and at the end opens the event's home screen. The home
 * document comes from a configured data source, merged over any stored copy, or else from a fixed
 * nav doc id, and the home NavFragment then takes this fragment's place in the fragment manager.
 * The event's before-start functions run one at a time: each run takes the first entry off the
 * list, and the next runs when a "before_start_executed" local broadcast arrives. That chain waits
 * behind the app lock when the lock is needed. The theme and before-start receivers live from
 * onCreate to onDestroy, and the connectivity receiver from onResume to onPause, which shows a
 * lasting snackbar while offline.
 */
package com.prirero.android.fragments.sync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.material.snackbar.Snackbar;
import com.prirero.android.R;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.api.PrireRoUri;
import com.prirero.android.api.exceptions.DatabaseOperationException;
import com.prirero.android.bottombar.BottomNavUtils;
import com.prirero.android.dialogs.BlockerDialog;
import com.prirero.android.dto.BlockersInfo;
import com.prirero.android.eventlist.EventListFragment;
import com.prirero.android.eventlist.data.EventListRepository;
import com.prirero.android.eventlist.handler.EventListHandlerImpl;
import com.prirero.android.fragments.CoreFragment;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.fragments.sync.data.ActivationStatsSync;
import com.prirero.android.fragments.sync.data.BlockersSync;
import com.prirero.android.fragments.sync.data.DownloadingProgressSync;
import com.prirero.android.fragments.sync.data.ErrorSync;
import com.prirero.android.fragments.sync.data.ProcessingProgressSync;
import com.prirero.android.fragments.sync.data.SyncEvent;
import com.prirero.android.fragments.sync.task.ReloadThemeTask;
import com.prirero.android.functions.RxCache;
import com.prirero.android.functions.PrireRoFunction;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.ErrorUiNotifier;
import com.prirero.android.helpers.EventHelper;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.helpers.NavEventsUtils;
import com.prirero.android.helpers.NetworkHelper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.lock.app.managers.AppLockManager;
import com.prirero.android.lock.data.LockCommand;
import com.prirero.android.lock.event.managers.EventLockManager;
import com.prirero.android.models.ActivationStats;
import com.prirero.android.models.ConfigDocument;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.ds.SourceLoader;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.modules.watermark.WatermarkViewModel;
import com.prirero.android.pushtoken.PushTokenManager;
import com.prirero.android.receivers.ConnectivityChangedReceiver;
import com.prirero.android.reporting.ReportingUtils;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.RenderValues;
import com.prirero.android.utils.PrireRoLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SyncFragment extends CoreFragment implements BlockerDialog.BlockerDialogListener {

    public static final String NAV_NAME = "instantiation_nav";
    /**
     * Argument key read by isFromLoginScreen; when true, going back always leads to the login page
     * instead of the event list.
     */
    public static final String OPEN_FROM_LOGIN_SCREEN_ARG = "open_from_login_screen";
    /**
     * Argument key read by isInvitation; a missing arguments bundle or a missing key reads as
     * false.
     */
    public static final String IS_INVITATION = "is_invitation";
    /**
     * Scale of the progress bar: progress is 100 * current / total, so 3 of 12 gives 25. Because
     * this is a long, the product is computed in long arithmetic and does not overflow int for
     * large counts.
     */
    public static final long PROGRESSBAR_MAX_VALUE = 100L;

    private static final String TAG = SyncFragment.class.getSimpleName();
    /**
     * Name used for the open and close screen breadcrumbs in onStart and onStop.
     */
    private static final String BREAD_CRUMB_NAME = "event data loading";

    /**
     * Wrapper around the inflated layout, created in onCreateView and cleaned up in onDestroy.
     */
    private SyncFragmentView view;

    /**
     * Obtained through a ViewModelProvider scoped to this fragment, so the same instance survives
     * a configuration change; onBlockerAgreed reports back to it.
     */
    private SyncViewModel syncViewModel;

    private BroadcastReceiver themeUpdateReceiver;
    /**
     * Set to true when any activity of the app stops while activityVisibleListener is registered
     * (onCreate to onDestroy). Nothing in this class resets it, and saveActivationStatsDoc copies
     * its value at that moment.
     */
    private boolean appWasBackgrounded = false;

    /**
     * Blockers from the latest SHOW_BLOCKERS event, indexed by dialog position; showBlockerDialog
     * and onBlockerAgreed read it, so it must be set before either runs.
     */
    private List<BlockersInfo.Blocker> blockers;

    /**
     * Only the most recently shown connectivity snackbar; stays null until one is first shown
     * while offline, which hideConnectivitySnackbar checks.
     */
    private Snackbar snackbar;

    /**
     * Each "before_start_executed" broadcast advances the before-start chain by one step;
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver beforeStartExecutedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            safelyExecuteBeforeStartNav();
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so connectivity changes are only handled
     * while the fragment is resumed.
     */
    protected ConnectivityChangedReceiver connectivityChangedReceiver = new ConnectivityChangedReceiver(
            new ConnectivityChangedReceiver.ConnectivityChangeListener() {
                @Override
                public void onConnected() {
                    hideConnectivitySnackbar();
                }

                @Override
                public void onDisconnected() {
                    checkConnectionAndShowSnackbar();
                }
            });


    /**
     * Registered on the Application in onCreate, so it sees stops of every activity of the app,
     * not only this fragment's host.
     */
    protected AppHelper.ActivityVisibleListener activityVisibleListener = new AppHelper.ActivityVisibleListener() {
        @Override
        public void onActivityStopped(@NonNull final Activity activity) {
            appWasBackgrounded = true;
        }
    };

    //region Inits and lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading background added here is removed again in onDestroyView.
        getPrireRoActivity().addLoadingBackground();
        // Drops any "home" fragment already attached, so the home of the event being loaded can
        // take its place later in onHomeFragmentLoaded.
        removeHome();

        mThemeHelper.resetEventTheme();

        setOwnToolbar(false);

        // The action string must match the one executeBeforeStartNav broadcasts, or the
        // before-start chain stops after its first function without UI.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(beforeStartExecutedReceiver, new IntentFilter("before_start_executed"));
        // Rethemes the loading views whenever a theme update is broadcast, for example after
        // ReloadThemeTask runs.
        themeUpdateReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                view.reThemeViews();
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(themeUpdateReceiver, new IntentFilter("com.prirero.android.services.ChangesFeed.THEME_UPDATED_ACTION"));

        mApp.registerActivityLifecycleCallbacks(activityVisibleListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a fixed black, title-less theme, whatever the host
        // activity's theme is.
        View fragmentView = inflateThemedView(container, inflater, R.layout.fragment_sync, android.R.style.Theme_Black_NoTitleBar, false);

        // The factory passes the fragment arguments on, so the view model sees the same flags as
        // this fragment, such as the invitation flag.
        SyncViewModel.Factory factory = new SyncViewModel.Factory(mApp, getServiceManager(), getArguments());
        syncViewModel = new ViewModelProvider(this, factory).get(SyncViewModel.class);
        // Observed with the view lifecycle owner, so the observer goes away with the view.
        // getContentIfNotHandled lets each action be acted on once: an action already taken, for
        // example one that LiveData delivers again to a new observer, is only logged.
        syncViewModel.getSyncActions().observe(getViewLifecycleOwner(), syncAction -> {
            if (syncAction.getContentIfNotHandled() != null) {
                manageSyncAction(syncAction);
            } else {
                PrireRoLog.v("SyncFragment", "getSyncActionsIfNotHandled - Current action has been handled: " + syncAction.getType());
            }
        });

        view = new SyncFragmentView(this, fragmentView);

        return view.getView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        hideActionBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the display is laid out again and the splash is marked as
        // not rendered so that it draws again before the views are rethemed.
        view.updateDisplay();
        view.getViewHolder().splash.setAlreadyRendered(false);
        view.reThemeViews();
    }

    @Override
    public void onDestroy() {
        // Clears the view and removes every receiver and the lifecycle listener that onCreate
        // registered, before the superclass tears the fragment down.
        view.destroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(themeUpdateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(beforeStartExecutedReceiver);
        mApp.unregisterActivityLifecycleCallbacks(activityVisibleListener);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Runs whenever the fragment's view goes away, including when onHomeFragmentLoaded removes
        // this fragment. That removal is when the loading background is dropped, invitation events
        // are purged and the watermark is applied.
        removeLoadingBackground();

        purgeInstalledInvitationEvents();
        showOrHideWatermark();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() != null) {
            // Balances the registration in onResume; getActivity is checked because the host can
            // already be gone here.
            getActivity().unregisterReceiver(connectivityChangedReceiver);

            // The keyboard is left as it is while an app lock or an event lock is enabled.
            if (!AppLockManager.getInstance().isLockEnabled() && !EventLockManager.getInstance().isLockEnabled()) {
                DeviceHelper.hideKeyboard(getActivity(), view.getView());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getPrireRoActivity() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Listens for the platform CONNECTIVITY_ACTION broadcast on the host activity until
            // onPause.
            getPrireRoActivity().registerReceiver(connectivityChangedReceiver, intentFilter);

            if (getPrireRoActivity().getSupportActionBar() != null) {
                getPrireRoActivity().getSupportActionBar().hide();
            }
        }
    }

    @Override
    public void onStart() {
        // Breadcrumb first, then the superclass; the back-press listener is registered again on
        // every start.
        ReportingUtils.leaveOpenScreenBreadcrumb(BREAD_CRUMB_NAME);
        super.onStart();
        registerBackPressedListener();
    }

    @Override
    public void onStop() {
        ReportingUtils.leaveCloseScreenBreadcrumb(BREAD_CRUMB_NAME);
        super.onStop();
    }
    //endregion

    //region System logic
    private void removeLoadingBackground() {
        getPrireRoActivity().removeLoadingBackground();
    }

    private void purgeInstalledInvitationEvents() {
        // The LiveData is observed with the activity as owner, so the purge still runs after this
        // fragment's view is gone.
        new EventListRepository().fetchInvitationEventsData().observe(getPrireRoActivity(), eventsData ->
                EventListHandlerImpl.INSTANCE.purgeInstalledInvitationEvents(null, eventsData));
    }

    /**
     * Builds a watermark view model for the active event and applies its state to the activity's
     * watermark view; any state other than VISIBLE or GONE leaves the view as it is.
     */
    private void showOrHideWatermark() {
        WatermarkViewModel watermarkViewModel = new WatermarkViewModel(mApp.getActiveEvent());
        WatermarkViewModel.WatermarkState watermarkState = watermarkViewModel.getState();
        View watermarkView = getPrireRoActivity().findViewById(R.id.watermark);

        switch (watermarkState) {
            case VISIBLE:
                watermarkView.setVisibility(View.VISIBLE);
                break;
            case GONE:
                watermarkView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    //endregion

    //region Logic and flow
    private void checkConnectionAndShowSnackbar() {
        // Does nothing while online. Offline, the text depends on whether the active event has
        // finished its initial load: finished gives "connect_to_update", while unfinished or no
        // active event gives "connect_to_finish_activation".
        if (!NetworkHelper.isOnline()) {
            View anchorView = view.getView();
            boolean eventPartiallyActivated =
                    (mApp.getActiveEvent() != null && mApp.getActiveEvent().isInitialLoadCompleted());
            String trKey = eventPartiallyActivated ? "instantiation.connect_to_update" :
                    "instantiation.connect_to_finish_activation";
            // LENGTH_INDEFINITE keeps the snackbar up until hideConnectivitySnackbar dismisses it
            // on reconnect or when the home starts loading.
            snackbar = Snackbar.make(anchorView, TrHelper.getInstance().find(trKey), Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }
    }

    private void hideConnectivitySnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    public boolean isInvitation() {
        return (getArguments() != null) && getArguments().getBoolean(IS_INVITATION);
    }

    private boolean isFromLoginScreen() {
        return getArguments() != null && getArguments().getBoolean(OPEN_FROM_LOGIN_SCREEN_ARG, false);
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press by returning true, so the default back behaviour never
        // runs here.
        backToPreviousPage(getFragmentManager());
        return true;
    }

    private void backToPreviousPage(FragmentManager fragmentManager) {
        // An event list replaces this fragment in the fullscreen container only when the screen
        // was not opened from login and the cached me document has events or accounts; otherwise
        // the login fragment is shown.
        if (!isFromLoginScreen() && MeDoc.getCachedMeDocument().hasEventsOrAccounts()) {
            // go to event list
            EventListFragment eventList = new EventListFragment();

            fragmentManager.beginTransaction()
                    .remove(this)
                    .add(R.id.fullscreen_container, eventList, "events")
                    .commit();
        } else {
            // back to login page
            FragmentHelper.displayLoginFragmentWithBundle(fragmentManager);
        }
    }

    private void manageSyncAction(SyncEvent syncEvent) {
        switch (syncEvent.getType()) {
            // When loading starts, the order is: warn if offline, reload the theme, start the
            // before-start chain, and start the sponsors only when the event theme's defaults hold
            // a "sponsors" entry.
            case EVENT_LOADING:
                checkConnectionAndShowSnackbar();
                reloadTheme();
                safelyExecuteBeforeStartNav();
                if (mThemeHelper.getEventTheme().getDefault().get("sponsors") != null)
                    view.startSponsors();
                break;
            case ERROR:
                ErrorSync errorSync = (ErrorSync) syncEvent;
                // The error dialog is shown first, then the fragment leaves through the same path
                // as a back press.
                showErrorDialog(errorSync.getErrorCode(), errorSync.getMessage());
                backToPreviousPage(getActivityFragmentManager());
                break;
            case PROCESSING_PROGRESS:
                ProcessingProgressSync processingProgress = (ProcessingProgressSync) syncEvent;
                String processingText = TrHelper.getInstance().findBundled("general.processing_data");
                // Builds text such as "<processing label> 3/12" from the bundled translation.
                processingText += " " + processingProgress.getCurrent()
                        + "/" + processingProgress.getTotal();
                view.setLoadingText(processingText);
                // For current 3 and total 12, 100 * 3 / 12 gives 25; the multiplication runs in
                // long before the division and is cast back to int.
                view.setProgress((int) (PROGRESSBAR_MAX_VALUE * processingProgress.getCurrent() / processingProgress.getTotal()));
                break;
            case DOWNLOADING_PROGRESS:
                String downloadingText = TrHelper.getInstance().findBundled("general.downloading_data");
                DownloadingProgressSync downloadingProgress = (DownloadingProgressSync) syncEvent;
                int currentProgress = downloadingProgress.getCurrent();
                int totalProgress = downloadingProgress.getTotal();
                downloadingText += " " + currentProgress + "/" + totalProgress;
                view.setLoadingText(downloadingText);
                // Same scaling as for processing: 50 of 200 gives 100 * 50 / 200 = 25.
                view.setProgress((int) (PROGRESSBAR_MAX_VALUE * currentProgress / totalProgress));
                break;
            case START_ACTIVATION:
                view.setLoadingText(TrHelper.getInstance().findBundled("instantiation.activating"));
                view.showProgressBar();
                break;
            case EVENT_LOADING_COMPLETE:
                // Theme reload is started before loadHome swaps the home fragment in.
                reloadTheme();
                loadHome();
                break;
            case SAVE_ACTIVATION_STATS:
                ActivationStatsSync activationStats = (ActivationStatsSync) syncEvent;
                // The three durations from the event are stored together with the device state in
                // one stats document.
                saveActivationStatsDoc(activationStats.getKickbackDuration(),
                        activationStats.getReplicationDuration(),
                        activationStats.getViewCalculationDuration());
                break;
            case SHOW_BLOCKERS:
                BlockersSync blockersSync = (BlockersSync) syncEvent;
                blockers = blockersSync.getBlockers();
                // Only the first blocker is shown here; onBlockerAgreed shows the rest in order.
                showBlockerDialog(0);
                break;
            default:
                break;
        }
    }
    //endregion


    //region Before Start
    private void safelyExecuteBeforeStartNav() {
        // Runs once an activity is visible. If an app lock is required, its set-lock screen (not
        // yet set) or its code comes first, once an activation, and before-start runs after it is dismissed.
        AppHelper.INSTANCE.onActivityVisible(manager -> {
            if (AppLockManager.getInstance().isLockEnabled() && !AppLockManager.getInstance().isUnlocked()) {
                AppLockManager.getInstance().fetchLockCommand(AppLockManager.getInstance().isLockSet() ? LockCommand.SHOW_LOCK : LockCommand.SHOW_SET_LOCK, manager);
                // The next before-start step is deferred until the lock screen is dismissed,
                // rather than running now.
                AppLockManager.getInstance().registerSetLockDismissedListener(this::executeBeforeStartNav);
            } else {
                executeBeforeStartNav();
            }
        });
    }

    private void executeBeforeStartNav() {
        // Without an active event there is neither a before-start list nor a flag to update.
        if (mApp.getActiveEvent() == null) {
            return;
        }

        // Steps run only when the manifest has an activation flow and before-starts remain. The
        // executed flag stays false while steps remain and becomes true once none do. With two
        // entries, the first call runs entry one, the second call runs entry two, and a third call
        // sets the flag to true.
        if (mApp.getActiveEvent().getEventManifest().getActivationFlow() != null && mApp.getActiveEvent().getBeforeStarts() != null && !mApp.getActiveEvent().getBeforeStarts().isEmpty()) {
            mApp.getActiveEvent().setBeforeStartExecuted(false);
            // remove(0) takes the head off the event's list, so each call consumes exactly one
            // entry. The entry is rendered through Mustache with empty render values, parsed, and
            // executed with this fragment.
            PrireRoFunction function = PrireRoUri.parse(MustacheHelper.execute(mApp.getActiveEvent().getBeforeStarts().remove(0), new RenderValues()), true).getFunction();
            function.execute(this);

            // For functions without UI the next step is triggered at once. LocalBroadcastManager
            // delivers asynchronously on the main thread, so it runs after this call returns and
            // not recursively. For other functions no broadcast is sent here, and the chain waits
            // for one.
            if (function.isBeforeStartFunctionWithoutUi()) {
                Intent intent = new Intent("before_start_executed");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }

        } else {
            mApp.getActiveEvent().setBeforeStartExecuted(true);
        }
    }
    //endregion

    //region Reloaders
    private void reloadTheme() {
        // Skipped when there is no active event; otherwise a new ReloadThemeTask is created and
        // started on each call.
        if (mApp.getActiveEvent() == null) {
            return;
        }

        ReloadThemeTask reloadTheme = new ReloadThemeTask();
        reloadTheme.execute();
    }

    @SuppressLint("CheckResult")
    private void loadHomeDocAndShowHomeFragment(String homeDocId) {
        // A null id means nothing is loaded and no fragment is shown.
        if (homeDocId == null)
            return;

        // The NavDoc is read from the event's reactive database and turned into a fragment on the
        // computation scheduler. The swap happens on the main thread. Any failure is logged and
        // shown as error 1601.
        mApp.getActiveEvent().getRxDatabase().getR(NavDoc.class, homeDocId)
                .observeOn(Schedulers.computation())
                .map(NavFragment::createNavFragment)
                .doOnSuccess(fragment -> fragment.setOwnToolbar(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        fragment -> onHomeFragmentLoaded(fragment, getActivityFragmentManager()),
                        e -> {
                            Timber.e(e, "Home doc is missing in the db");
                            showErrorDialog(1601, "instantiation.activation_assistance_noretry");
                        });
    }
    //endregion

    //region Home loaders

    @SuppressLint("CheckResult")
    private void loadHome() {
        // Stops when the fragment is no longer attached to an activity, because the swap needs its
        // fragment manager.
        if (getPrireRoActivity() == null) {
            return;
        }
        // The connectivity snackbar is dismissed before the home screen is built.
        hideConnectivitySnackbar();

        ConfigDocument.FunctionalityConfig config = mApp.getActiveEvent().getConfigDoc().getHomeConfig();
        // With no home config, or with it disabled, the fixed home nav doc is used instead of a
        // data source.
        if (config == null || !config.getEnabled()) {
            selectHomeFragment();
            return;
        }

        // The activity is told which triggers should reload the home config.
        getPrireRoActivity().registerForHomeConfigChanges(config.getDataSource().getReloadTriggers());
        final SyncFragment that = this;
        SourceLoader.forDataSource(config.getDataSource(), "home")
                .load(new TypeReference<Map<String, Object>>() {
                })

                .subscribeOn(Schedulers.io())
                .map(launcherData -> {
                    // When the loaded data has an "_id", the stored document with that id is read
                    // and the loaded values overlay it, so loaded keys win. Stored {title: A,
                    // icon: i} plus loaded {title: B} gives {title: B, icon: i}. An empty id
                    // returns the loaded data unchanged.
                    String docId = CouchTyper.toString(launcherData.get("_id"));
                    if (docId.isEmpty())
                        return launcherData;

                    PrireRoDatabase db = mApp.getActiveEvent().getEventDatabase();
                    Map<String, Object> existingDataFromDb = new HashMap<>();
                    try {
                        existingDataFromDb = db.get(Map.class, docId);
                    } catch (DatabaseOperationException e) {
                        // A failed read leaves the empty map, so the result is just the loaded
                        // data.
                        Timber.w(e, "DatabaseOperationException during loading of home-launcher");
                    }

                    existingDataFromDb.putAll(launcherData);
                    return existingDataFromDb;
                })
                .subscribeOn(Schedulers.computation())
                .map(launcherData -> ObjectMapperFactory.getObjectMapper().convertValue(launcherData, NavDoc.class))
                .compose(RxCache.Activation.readCacheIfFail("home"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        doc -> that.openHomeFragment(doc),
                        e -> {
                            PrireRoLog.e(TAG, "Unable to executes appscript home launcher", e);
                            // Any failure in the pipeline falls back to the fixed home nav doc.
                            selectHomeFragment();
                        });
    }

    private void openHomeFragment(NavDoc doc) {
        // Breadcrumb first, then the same fragment setup that loadHomeDocAndShowHomeFragment does,
        // then the same swap.
        ReportingUtils.leaveBreadcrumb("opening screen " + doc.getBreadcrumbName());
        NavFragment fragment = NavFragment.createNavFragment(doc);
        fragment.setOwnToolbar(false);
        onHomeFragmentLoaded(fragment, getActivityFragmentManager());
    }

    private void onHomeFragmentLoaded(NavFragment fragment, @Nullable FragmentManager fragmentManager) {
        // commitNowAllowingStateLoss applies the removal and the addition at once, even after the
        // activity has saved its state. The bottom navigation and the back stack below therefore
        // already see the new home.
        fragmentManager.beginTransaction()
                .remove(this)
                .add(R.id.home_container, fragment, "home")
                .commitNowAllowingStateLoss();
        BottomNavUtils.onNavigationUpdated(fragmentManager);

        try {
            // A failure to clear the back stack is only logged, so the rest of the home setup
            // still runs.
            FragmentHelper.clearFragmentsBackStack(fragmentManager, "new event loading");
        } catch (Exception e) {
            PrireRoLog.w(TAG, "Unable to pop stack on loading home screen.", e);
        }

        String startWith = mApp.getActiveEvent().getStartWith();
        // The event's start-with action runs only with an activation flow and a non-empty value,
        // with the new home fragment as its context.
        if (mApp.getActiveEvent().getEventManifest().getActivationFlow() != null && !TextUtils.isEmpty(startWith)) {
            PrireRoUri startWithUri = PrireRoUri.parse(MustacheHelper.execute(startWith, new RenderValues()));
            startWithUri.getFunction().execute(fragment);
        }

        // A restored nav URI is replayed once and then cleared; the last nav URI is always reset.
        if (mApp.getLastRestoredNavFragmentUri() != null) {
            NavEventsUtils.runAction(mApp.getLastRestoredNavFragmentUri(), new RenderValues());
            mApp.setLastRestoredNavFragmentUri(null);
        }
        mApp.setLastNavFragmentUri(null);

        EventHelper.informActiveEvent(mApp.getActiveEvent());
        // An event whose settings turn its lock on asks for its code, or for one to be set.
        EventLockManager eventLock = EventLockManager.getInstance();
        AppHelper.INSTANCE.onActivityVisible(manager -> eventLock.fetchLockCommand(
                eventLock.isLockSet() ? LockCommand.SHOW_LOCK : LockCommand.SHOW_SET_LOCK, manager));
        // A push token is requested only after the home screen is in place.
        PushTokenManager.INSTANCE.createPushToken(mApp);
    }

    private void selectHomeFragment() {
        // "nav_home" is used when the manifest has a home blocks config, otherwise "nav_home1".
        if (mApp.getActiveEvent().getEventManifest().getHomeBlocksConfig() != null) {
            loadHomeDocAndShowHomeFragment("nav_home");
        } else {
            loadHomeDocAndShowHomeFragment("nav_home1");
        }
    }

    /**
     * Removes the home fragment if one is already attached.
     */
    private void removeHome() {
        // Without a fragment manager, as before the fragment is attached, there is nothing to
        // remove.
        if (getFragmentManager() == null) {
            return;
        }
        Fragment homeFragment = getFragmentManager().findFragmentByTag("home");
        if (homeFragment != null) {
            getFragmentManager().beginTransaction().remove(homeFragment).commit();
        }
    }
    //endregion

    //region Error
    private void showErrorDialog(final int errorCode, final String message) {
        ErrorUiNotifier.showDialog(errorCode, message);
    }
    //endregion

    //region Analytics
    private void saveActivationStatsDoc(Integer kickbackDuration, Integer replicationDuration, Integer viewCalculationDuration) {
        // Assumes an active event; its person id and activation UUID tie the stats to this
        // activation.
        PrireRoEvent activeEvent = mApp.getActiveEvent();

        ActivationStats activationStats = new ActivationStats();
        activationStats.fpOwner = activeEvent.getPersonId();
        activationStats.eventUuid = activeEvent.getActivationUuid();
        activationStats.setDurations(kickbackDuration, replicationDuration, viewCalculationDuration);
        activationStats.networkType = NetworkHelper.getNetworkClass();
        // The background flag is copied as it stands when SAVE_ACTIVATION_STATS arrives.
        activationStats.appWasBackgrounded = appWasBackgrounded;

        PrireRoDatabase eventDatabase = activeEvent.getEventDatabase();
        // Written asynchronously to the event's database.
        eventDatabase.createAsync(activationStats);
    }
    //endregion

    @Override
    public void onBlockerAgreed(int blockerId) {
        // blockerId is taken as the position that showBlockerDialog stored under "cpt". With three
        // blockers, agreeing to 0 shows 1, agreeing to 1 shows 2, and agreeing to 2 reports that
        // all were agreed.
        if (blockerId == blockers.size() - 1) {
            syncViewModel.blockersAgreed();
        } else {
            showBlockerDialog(blockerId + 1);
        }
    }

    @Override
    public void onBlockerNotAgreed() {
        // Declining any blocker leaves the screen the same way a back press does.
        backToPreviousPage(getActivityFragmentManager());
    }

    private void showBlockerDialog(int position) {
        // Position must be inside the blockers list; the dialog receives it as "cpt" so that the
        // answer can be matched back.
        BlockersInfo.Blocker blocker = blockers.get(position);

        Bundle args = new Bundle();
        args.putString("title", blocker.getTitle());
        args.putString("message", blocker.getMessage());
        args.putString("cancel_button_text", blocker.getCancelButtonText());
        args.putString("next_button_text", blocker.getNextButtonText());
        args.putInt("cpt", position);

        BlockerDialog blockerDialog = BlockerDialog.newInstance(args);
        blockerDialog.setListener(this);
        // Not cancelable, so only its own buttons close it, reaching onBlockerAgreed or
        // onBlockerNotAgreed.
        blockerDialog.setCancelable(false);
        blockerDialog.show(getChildFragmentManager(), "activation_blocker_dialog");
    }

}
