/*
 * Base fragment that gathers shared helpers, an optional toolbar owned by the fragment, title
 * handling, nav-event execution, lifecycle logging and back-press registration. When the fragment
 * owns a toolbar, inflateFragmentView wraps the content layout in a RelativeLayout below an
 * inflated toolbar. getFragmentToolbar and setTitle then use that toolbar in dual-pane mode, and
 * the activity's main toolbar or action bar otherwise. onCreate defaults to retaining the instance
 * and having an options menu. onCreateOptionsMenu refreshes toolbar visibility and title each
 * time. A back-press listener added through registerBackPressedListener is removed in onStop.
 */
package com.prirero.android.fragments;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.R;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoUri;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.helpers.ThemeHelper;
import com.prirero.android.helpers.Themer;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.NavEvent;
import com.prirero.android.services.ServiceManager;
import com.prirero.android.utils.RenderValues;
import com.prirero.android.utils.PrireRoLog;

import java.util.List;

import timber.log.Timber;

public abstract class CoreFragment extends Fragment implements PrireRoActivity.BackPressedListener {
    /**
     * The static helpers are fetched once, when the class loads, and shared by every fragment
     * instance.
     */
    public static final PrireRoApplication mApp = PrireRoApplication.getInstance();
    protected static final TrHelper mTrHelper = TrHelper.getInstance();
    protected static final ThemeHelper mThemeHelper = ThemeHelper.getInstance();
    protected static final String TAG = CoreFragment.class.getSimpleName();

    // custom toolbar for each nav fragment for tablet design only
    protected Toolbar toolbar;
    /**
     * Set only by registerBackPressedListener. onStop reads it to decide whether to remove the
     * listener.
     */
    protected boolean isBackPressedListenerRegistered;
    /**
     * Starts true. setOwnToolbar keeps it true only on tablets. It decides whether
     * inflateFragmentView wraps the content and whether getFragmentToolbar may return the
     * fragment's toolbar.
     */
    private boolean hasIsOwnToolbar = true;
    /**
     * When true, each lifecycle callback logs its name followed by this fragment.
     */
    protected boolean logLifecycle = false;

    public CoreFragment() {
    }

    public CoreFragment(@LayoutRes int layoutId) {
        super(layoutId);
    }

    private void logLifecycle(String message) {
        if (logLifecycle)
            Timber.d(message + this);
    }

    private String truncateTitleIfInDualPanes(String title) {
        // Cuts only in dual-pane mode and only titles longer than 35 characters. For example, a
        // 40-character title becomes its first 35 characters plus "...", 38 characters in all.
        return mApp.isDualPanes() && title.length() > 35 ? title.substring(0, 35) + "..." : title;
    }

    /**
     * Hides the action bar's custom view rather than removing it, so it can be shown again later.
     */
    protected void clearCustomActionBar() {
        if (getActionBar().getCustomView() != null)
            getActionBar().getCustomView().setVisibility(View.GONE);
    }

    public void clearMenu() {
        if (getFragmentToolbar() != null)
            getFragmentToolbar().getMenu().clear();
    }

    public void executeEvents(List<NavEvent> events, RenderValues vars) {
        executeEvents(events, null, vars);
    }

    /**
     * A null type runs every event, and null entries are skipped. Each event's failure is caught
     * and logged on its own, so the remaining events still run.
     */
    public void executeEvents(List<NavEvent> events, NavEvent.NavEventType type,
            RenderValues vars) {
        if (events == null)
            return;

        for (NavEvent navEvent : events) {
            if (navEvent != null && (type == null || navEvent.getType() == type))
                try {
                    // The target is a Mustache template filled from vars before it is parsed as a
                    // PrireRoUri.
                    String preparedTarget = MustacheHelper.execute(navEvent.getTarget(), vars);
                    PrireRoUri action = PrireRoUri.parse(preparedTarget);
                    action.getFunction().execute(this);
                } catch (Exception e) {
                    PrireRoLog.e(TAG, "Unable to execute event!", e);
                }
        }
    }

    public ActionBar getActionBar() {
        // Returns null while the fragment is not attached to an activity.
        if (getPrireRoActivity() == null)
            return null;
        return getPrireRoActivity().getSupportActionBar();
    }

    @Nullable
    public FragmentManager getActivityFragmentManager() {
        if (getActivity() == null)
            return null;
        else
            return getActivity().getSupportFragmentManager();
    }

    protected Toolbar getFragmentToolbar() {
        // The fragment's own toolbar is used only when it owns one and the app is in dual-pane
        // mode. Otherwise the activity's main toolbar is used, or null when there is no activity.
        if (hasIsOwnToolbar && mApp.isDualPanes())
            return toolbar;
        else
            return getPrireRoActivity() != null ? getPrireRoActivity().getMainToolbar() : null;
    }

    protected JsonNode getNavThemeDirectives() {
        // Returns the default directives of the event theme, which subclasses read paths from.
        return ThemeHelper.getInstance().getEventTheme().getDefault();
    }

    public ServiceManager getServiceManager() {
        return ServiceManager.getInstance();
    }

    @MainThread
    public PrireRoActivity getPrireRoActivity() {
        // The cast assumes the host is a PrireRoActivity; any other activity makes it throw
        // ClassCastException.
        return (PrireRoActivity) super.getActivity();
    }

    public ThemeHelper getThemeHelper() {
        return mThemeHelper;
    }

    public TrHelper getTrHelper() {
        return mTrHelper;
    }

    protected void hideActionBar() {
        if (getActionBar() != null && getActionBar().isShowing())
            getActionBar().hide();
    }

    /**
     * With an own toolbar, returns a new RelativeLayout holding the toolbar with the content
     * placed below it. The container is used only to choose the toolbar style and is never
     * attached to.
     */
    protected View inflateFragmentView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        // for fragments with their own toolbar only
        if (hasIsOwnToolbar) {
            int toolbarId = R.layout.toolbar_fragment;

            // always create toolbar and fragment root views
            RelativeLayout fragmentRoot = new RelativeLayout(getActivity());
            // Fixed ids let other code find the wrapper and the toolbar. The content's BELOW rule
            // depends on the toolbar id.
            fragmentRoot.setId(R.id.fragment_toolbar_layout_id);
            fragmentRoot.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));

            // create toolbar root (inflate from layout) and fit it in fragment
            toolbar = (Toolbar) inflater.inflate(toolbarId, null);
            toolbar.setId(R.id.fragment_toolbar_id);

            // In the second nav container in dual-pane mode, the toolbar spans the full width and
            // gets the navigation_bar theme. Anywhere else it is a right-aligned, wrap-content,
            // transparent bar.
            if (container != null && mApp.isDualPanes() &&
                    container.getId() == R.id.nav_container2) {
                RelativeLayout.LayoutParams toolbarLayout =
                        new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                toolbar.setLayoutParams(toolbarLayout);

                // style the fragment toolbar with "navigation_bar" theme
                final String NAVBAR_THEME = "navigation_bar";
                JsonNode directive = ThemeHelper.getInstance().getEventTheme().getDefault();
                Themer.themeToolbar(NAVBAR_THEME, toolbar, directive);
            } else {
                RelativeLayout.LayoutParams toolbarLayout =
                        new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                toolbarLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                toolbar.setLayoutParams(toolbarLayout);
                toolbar.setBackgroundColor(Color.TRANSPARENT);
            }
            // add toolbar to fragment root
            fragmentRoot.addView(toolbar);

            // create custom sub-layout fragment content views and fit it below toolbar
            View content = inflater.inflate(layoutId, null);
            RelativeLayout.LayoutParams contentLayout =
                    new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            contentLayout.addRule(RelativeLayout.BELOW, toolbar.getId());
            content.setLayoutParams(contentLayout);

            // add content to fragment below toolbar
            fragmentRoot.addView(content);

            // set initial toolbar visibility according to isDualPanes()
            setFragmentToolbarVisibility();
            return fragmentRoot;
        } else {
            // Without an own toolbar, this is the standard inflation, not attached to the
            // container.
            return inflater.inflate(layoutId, container, false);
        }
    }

    /**
     * Returns null when no toolbar is available. Otherwise it inflates into whichever toolbar
     * getFragmentToolbar picks and returns that toolbar's menu.
     */
    protected Menu inflateMenu(int menuResId) {
        if (getFragmentToolbar() == null)
            return null;

        getFragmentToolbar().inflateMenu(menuResId);
        return getFragmentToolbar().getMenu();
    }

    /**
     * Clones the inflater into a ContextThemeWrapper so that only this layout uses the given
     * theme.
     */
    protected View inflateThemedView(ViewGroup container, LayoutInflater inflater, int layoutId, int theme, boolean attachToRoot) {
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(getActivity(), theme);
        LayoutInflater localInflater = inflater.cloneInContext(wrappedContext);
        return localInflater.inflate(layoutId, container, attachToRoot);
    }

    public boolean isActive() {
        // True only while the fragment is added and not detached.
        return isAdded() && !isDetached();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logLifecycle("lifecycle onActivityCreated : ");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        logLifecycle("lifecycle onAttach : ");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logLifecycle("lifecycle onConfigurationChanged : ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The one-argument onCreate defaults to retaining the instance and having an options menu.
        // Subclasses can call an overload with false to opt out of either.
        this.onCreate(savedInstanceState, true);
    }

    public void onCreate(Bundle savedInstanceState, boolean retainInstance) {
        this.onCreate(savedInstanceState, retainInstance, true);
    }

    public void onCreate(Bundle savedInstanceState, boolean retainInstance, boolean setHasOptionsMenu) {
        super.onCreate(savedInstanceState);
        setRetainInstance(retainInstance);
        setHasOptionsMenu(setHasOptionsMenu);
        logLifecycle("lifecycle onCreate : ");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Runs on every menu creation, so visibility follows the current pane mode and subclasses'
        // setTitle overrides are applied.
        setFragmentToolbarVisibility();
        setTitle();
        logLifecycle("lifecycle onCreateOptionsMenu : ");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (logLifecycle)
            Timber.d("lifecycle onCreateView : " + this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logLifecycle("lifecycle onDestroy : ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logLifecycle("lifecycle onDestroyView : ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        logLifecycle("lifecycle onDetach : ");
    }

    @Override
    public void onPause() {
        super.onPause();
        logLifecycle("lifecycle onPause : ");
    }

    @Override
    public void onResume() {
        super.onResume();
        logLifecycle("lifecycle onResume : ");
    }

    @Override
    public void onStart() {
        super.onStart();
        logLifecycle("lifecycle onStart : ");
    }

    @Override
    public void onStop() {
        // The listener is removed before super.onStop. That only happens if this fragment
        // registered it, so the activity does not keep calling a stopped fragment.
        if (isBackPressedListenerRegistered)
            getPrireRoActivity().removeBackPressedListener(this);
        super.onStop();
        logLifecycle("lifecycle onStop : ");
    }

    /**
     * Returns false by default; subclasses override it to handle the back press themselves.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The flag is set before registering so that onStop knows to remove this listener.
     */
    protected void registerBackPressedListener() {
        isBackPressedListenerRegistered = true;
        getPrireRoActivity().registerBackPressedListener(this);
    }

    protected void setFragmentToolbarVisibility() {
        // Does nothing when there is no toolbar. Otherwise the toolbar is visible only in
        // dual-pane mode.
        if (toolbar == null)
            return;
        if (!mApp.isDualPanes())
            toolbar.setVisibility(View.GONE);
        else
            toolbar.setVisibility(View.VISIBLE);
    }

    public void setOwnToolbar(boolean isToolbarOwner) {
        // Ownership needs both a tablet and the caller's request; on a phone it is always false.
        hasIsOwnToolbar = mApp.isTablet() && isToolbarOwner;
    }

    public void setTitle() {
        // The base title is empty; subclasses override this to supply their own.
        this.setTitle("");
    }

    public void setTitle(String title) {
        title = truncateTitleIfInDualPanes(title);
        // In dual-pane mode the title goes to this fragment's toolbar only when this fragment is
        // the one in the second nav container. In every other case it goes to the activity's
        // action bar, if there is one.
        if (mApp.isDualPanes()) {
            Fragment f = getActivityFragmentManager().findFragmentById(R.id.nav_container2);
            if (f != null && f == this && toolbar != null) {
                toolbar.setTitle(title);
                return;
            }
        }
        if (getPrireRoActivity().getSupportActionBar() != null) {
            getPrireRoActivity().getSupportActionBar().setTitle(title);
        }
    }

    protected void showActionBar() {
        if (getActionBar() != null && !getActionBar().isShowing())
            getActionBar().show();
    }

}
