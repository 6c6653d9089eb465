/*
 * Shows a NavDoc, the model of one navigation screen, and ties it to the fragment lifecycle. The
 * doc is read from a field, from saved state or from the arguments bundle. onCreate applies the
 * doc's fullscreen and hidden-top-bar settings, renders its title and registers a reload receiver
 * built from the doc's reload triggers. The doc's lifecycle app scripts run at three points:
 * onLoad at the end of onCreate, onAppear in onStart and onDisappear in onStop. Toolbar items are
 * built from the doc's navigation bar actions, and tapping one runs its script through the
 * AsExecutor. Analytics nav events are recorded on start and stop, and receivers registered in
 * onCreate and onStart are removed in onDestroy and onStop.
 */
package com.prirero.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.NavFragmentType;
import com.prirero.android.R;
import com.prirero.android.appreload.AppReloadFilter;
import com.prirero.android.appreload.BaseAppReloadReceiver;
import com.prirero.android.appreload.receivers.delayed.SimpleDelayedAppReloadReceiver;
import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.helpers.ThemeHelper;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.DataSource;
import com.prirero.android.models.actions.NavigationBarAction;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.reporting.ReportingUtils;
import com.prirero.android.ui.views.NavFragmentView;
import com.prirero.android.utils.ReloadTriggers;
import com.prirero.android.utils.RenderValues;
import com.prirero.android.utils.PrireRoLog;
import com.prirero.android.utils.analytics.AnalyticManager;
import com.prirero.android.utils.analytics.events.HomeEvent;
import com.prirero.android.utils.analytics.events.NavEvent;
import com.prirero.android.utils.image.ImageLoader;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Base class of a fragment made to display data in an {@link com.prirero.android.models.navdoc.NavDoc}.
 */
@SuppressWarnings({"MethodMayBeStatic", "MethodOnlyUsedFromInnerClass", "AbstractClassNeverImplemented"})
public abstract class NavFragment<ND extends NavDoc, V extends NavFragmentView> extends CoreFragment {

	// Each constant carries a lowercase string; toString returns that string, so
	// fromString(x.toString()) gives back x.
	public enum DecorationType implements Serializable
	{
		PlainDecoration("plain"),
		IndexedDecoration("index"),
		GroupedDecoration("grouped");

		String decorationType;

		DecorationType(String type)
		{
			this.decorationType = type;
		}

		/**
		 * Matches ignoring case and falls back to PlainDecoration for null or unknown text. For
		 * example, "GROUPED" gives GroupedDecoration, while null or "tiles" gives PlainDecoration.
		 */
		public static DecorationType fromString(String text) {
			if (text != null) {
				for (DecorationType decorationType : DecorationType.values()) {
					if (text.equalsIgnoreCase(decorationType.decorationType)) {
						return decorationType;
					}
				}
			}
			return PlainDecoration;
		}

		@Override
		public String toString()
		{
			return decorationType;
		}
	}

	// Set only through setParameters and read back through getParameters.
	protected Map<String, Object> mParams;

    protected BaseAppReloadReceiver updateReceiver;

    // Obtained once when the instance is built. The same manager is used to register and
    // unregister updateReceiver, so both calls act on the same instance.
    private final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mApp);

    // When true, onDestroy broadcasts "before_start_executed" as the screen goes away.
    protected boolean isBeforeStart = false;
    protected V view;

    // nav doc displayed by this fragment
    protected ND navDoc;

    // Becomes true in trackDsLoadFinished, after which both tracking methods do nothing, so one
    // load is reported per fragment instance.
    protected boolean dsLoadAlreadyTracked = false;

	protected FragmentManager.OnBackStackChangedListener onBackStackChangedListener;
	// Largest back stack count seen by the listener. It only grows, so every later change that
	// leaves the stack below this maximum counts as a pop.
	protected volatile int greatestBackStackSize;

    // Created in initAnalyticsTracking during onCreate. The tracking methods and trackDsLoad*
    // dereference it, so they need onCreate to have run first.
    protected NavEvent analyticsNavEvent;

    // A new receiver is made in each onStart and unregistered in onStop, so each start/stop pair
    // holds exactly one registration.
    protected BroadcastReceiver themeUpdateReceiver;

    // The doc title after Mustache rendering in onCreate. setTitle() with no argument applies it
    // only when it is non-null.
    protected String title;

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(final Bundle savedInstanceState)
    {
        // Runs the whole creation chain first (restoring the doc from saved state, reload
        // triggers, onLoad script), so the window checks below see the restored doc.
        onCreate(savedInstanceState, true);
        if ( (getNavDoc() != null) && getNavDoc().isFullscreen()) {

			// In dual panes, a fullscreen doc turns off this fragment's own toolbar after the
			// chain above has run.
			if (mApp.isDualPanes()) {
				// No additional toolbar is needed for a fullscreen view in dual pane mode
				setOwnToolbar(false);
			}
        }

		// Sets the window fullscreen flag and hides both the action bar and the fragment toolbar.
		// onDestroyView clears the flag and shows the action bar again.
		if ( (getNavDoc() != null) && getNavDoc().isTopBarHidden()) {
			// We want to go full screen if hideTopBar is specified in the navdoc
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// Hide our primary action bar
			hideActionBar();

			if ( getFragmentToolbar() != null) {
				getFragmentToolbar().setVisibility( View.GONE);
			}
		}
    }

	protected void registerBackStackListener()
	{
		onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener(){
			@Override
			public void onBackStackChanged() {
				// For counts 1→2→1 the maximum becomes 2, and at 1 the hook fires. A later push
				// back to 2 fires nothing, because 2 is neither above nor below the maximum.
				int currentBackStackSize = getFragmentManager().getBackStackEntryCount();
				if(currentBackStackSize > greatestBackStackSize) {
					greatestBackStackSize = currentBackStackSize;
				}
				if( greatestBackStackSize > currentBackStackSize) {
					// The hook is skipped while this fragment is itself being removed, so it only
					// reaches a fragment that stays in place.
					if(!isRemoving()) {
						onPoppedFromBackStack();
					}
				}
			}
		};
		// The listener is removed in onDestroy only if this method was called, since the field
		// stays null otherwise.
		getFragmentManager().addOnBackStackChangedListener(onBackStackChangedListener);
	}

	// Hook for subclasses that does nothing by default. It is reached only after
	// registerBackStackListener has been called.
	protected void onPoppedFromBackStack() { }

    /**
     * @param isBeforeStart Indicates if showing a Before_Start nav document.
     */
    public void setBeforeStart(boolean isBeforeStart) {
        this.isBeforeStart = isBeforeStart;
    }

    /**
     * Creates a NavFragment to display the given NavDoc.
     * <p/>
     * Derives fragment type from NavDoc.getNavType().
     */
    public static NavFragment createNavFragment(NavDoc navDoc, boolean isBeforeStart, boolean attachToolbar) throws IllegalStateException {

        // A null doc yields null rather than an exception. An UNKNOWN nav type throws before the
        // try block, so the caller receives that exception.
        if (null == navDoc) {
            return null;
        }
        NavFragmentType navFragmentType = navDoc.getNavType();
        if (navFragmentType == NavFragmentType.UNKNOWN) {
            throw new IllegalStateException("Unknown 'navtype' in nav doc: " + navDoc);
        }

        Class fragmentClass = navFragmentType.getFragmentClass();

        NavFragment fragment = null;

        try {
            // Reflection needs a no-argument constructor on the subclass. Any failure here or in
            // the setters is logged and turned into a null return.
            fragment = (NavFragment) fragmentClass.newInstance();

			fragment.setOwnToolbar(attachToolbar);

            // The doc is stored both in the field and in the arguments bundle. The field is lost
            // when the fragment is recreated, but the arguments survive, so getNavDoc can read the
            // doc back.
            fragment.setNavDoc(navDoc);
            fragment.setArgumentsNavDoc(navDoc);

            fragment.setBeforeStart(isBeforeStart);

        }
        catch (Exception e) {

            PrireRoLog.e(TAG, "Unable to create new NavFragment of type: " + fragmentClass.getSimpleName(), e);
            return null;
        }

        return fragment;
    }

    public static NavFragment createNavFragment(NavDoc navDoc) throws IllegalStateException {

        // Uses the defaults: not a Before_Start doc, and the toolbar is attached.
        return createNavFragment(navDoc, false, true);
    }

    // ------------------------------------------------------------

    @Override
    public void onSaveInstanceState(final Bundle bundle)
    {

        super.onSaveInstanceState(bundle);

        // Read back under the same key in onCreate(Bundle, boolean, boolean).
        bundle.putSerializable("nav_doc_saved", getNavDoc());
    }

    @Override
    public void onAttach(final Activity activity)
    {

        super.onAttach(activity);

        // Detach the existing view from its old parent so it can be attached again
        if ((null != view) && (null != view.getView()) && (null != view.getView().getParent())) {
            ((ViewGroup) view.getView().getParent()).removeView(view.getView());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, boolean attachToolbar) {
        onCreate(savedInstanceState, attachToolbar, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, boolean attachToolbar, boolean allowShaosDialog) {
        super.onCreate(savedInstanceState, attachToolbar, allowShaosDialog);

		if (null != savedInstanceState) {
            // Used only when the field is still null. The precedence is therefore the field, then
            // saved state, then the arguments read lazily by getNavDoc.
            NavDoc savedNavDoc = (NavDoc) savedInstanceState.get("nav_doc_saved");
            // If we currently don't have a nav doc but have a saved nav doc then use that
            if (null != savedNavDoc && navDoc == null) {
                navDoc = (ND) savedNavDoc;
            }
        }

		if (getNavDoc() != null)
		{
			// Rendered with an empty RenderValues, so only values available without screen data
			// can fill the template.
			String renderedNavDocTitle = MustacheHelper.execute(getNavDoc().getTitle(), new RenderValues());
			title = renderedNavDocTitle;
		}

        // Reload triggers are registered and the analytics event is created before the onLoad
        // script runs. getLifecycleAppScripts requires a nav doc at this point.
        registerReloadTriggers();

        initAnalyticsTracking();

        // Execute the onLoad, if any
        runAppScriptIfAny(getLifecycleAppScripts().getOnLoad());
    }

    private void runAppScriptIfAny(@Nullable AppScriptInfo info) {
        // A missing script is simply skipped.
        if (info == null)
            return;

        getAsExecutor().runScript(info);
    }

    @CallSuper
    protected void initAnalyticsTracking() {
        // CallSuper makes overrides keep this assignment, which the tracking methods depend on.
        analyticsNavEvent = new NavEvent(this);
    }


    protected void unregisterFromChanges() {
        // Unregisters the receiver that registerReloadTriggers registered on the same manager.
        broadcastManager.unregisterReceiver(updateReceiver);
    }

    @Override
    public void onDestroy() {

        // Teardown order: remove the reload receiver, then the back stack listener if one was
        // added, then send the Before_Start broadcast while getActivity() is still available, then
        // call super.
        unregisterFromChanges();
		if (onBackStackChangedListener != null) {
			getFragmentManager().removeOnBackStackChangedListener(onBackStackChangedListener);
		}

        // Notify we exited this screen from Before Start
        if (isBeforeStart) {
            final Intent beforeStart = new Intent("before_start_executed");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(beforeStart);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

		// Reverses what onCreate did for a hidden top bar, as long as the activity is still
		// reachable.
		if ( (getNavDoc() != null) && getNavDoc().isTopBarHidden()) {
			if (getPrireRoActivity() != null) {
				getPrireRoActivity().getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);

				if (getPrireRoActivity().getSupportActionBar() != null)
					getPrireRoActivity().getSupportActionBar().show();
			}
		}
    }

    @Override
    public boolean onBackPressed() {

        // Returning true without calling super means a screen with a hidden top bar does not take
        // the default back handling and leaves no breadcrumb.
        if ( (getNavDoc() != null) && getNavDoc().isTopBarHidden())
            return true;

        ReportingUtils.leaveBreadcrumb("Going back from " + getNavDoc().getBreadcrumbName() );
        return super.onBackPressed();
    }

    @Override
    public void onPause() {

        // Closes the soft keyboard before the screen is paused.
        DeviceHelper.forceHideKeyboard(getActivity());
        super.onPause();
    }

    // ------------------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Makes sure the action bar is visible. The menu is cleared for every fragment except
        // home, spotman and bottom navigation, and setNavMenu then adds this doc's actions.
        if (getActionBar()!= null) {
            if (!getActionBar().isShowing()) {
                getActionBar().show();
            }

            if (!isHomeFragment() && !isSpotmanFragment() && !isBottomNavigationFragment()) {
                clearMenu();
            }
        }

        setNavMenu();
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected boolean isSpotmanFragment() {
        // Like the two checks below, this compares the doc id ignoring case and returns false when
        // there is no doc.
        return getNavDoc() != null && "nav_spotman".equalsIgnoreCase(getNavDoc().getId());
    }

    protected boolean isHomeFragment() {
        return getNavDoc() != null && ("nav_home".equalsIgnoreCase(getNavDoc().getId()) || "nav_home1".equalsIgnoreCase(getNavDoc().getId()));
    }

    protected boolean isBottomNavigationFragment() {
        return getNavDoc() != null && "nav_navigation_bar".equalsIgnoreCase(getNavDoc().getId());
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // When a theme update is broadcast, the nav view restyles itself, if there is one.
        themeUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ( (null != view)) {
                    view.reThemeViews();
                }
            }
        };

		// Back-press handling is registered only for fragments that are not home, spotman or
		// bottom navigation.
		if ( !isSpotmanFragment() && !isHomeFragment() && !isBottomNavigationFragment()) {
			registerBackPressedListener();
		}

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(themeUpdateReceiver, new IntentFilter("com.prirero.android.services.ChangesFeed.THEME_UPDATED_ACTION"));

        // Runs before the onAppear script, so the nav event is recorded before script side
        // effects.
        trackNavigationEventOnStart();

		// When the nav doc hides the top bar, hide
        // the action bar on the first post-layout
        if ((null != getNavDoc()) && getNavDoc().isTopBarHidden()) {
			if ( (null != view) && (null != view.getView()) ) {
				// The hide is posted to the view's queue instead of being done now, so it runs
				// after the current pass. onCreateOptionsMenu shows a hidden action bar, and this
				// posted hide puts it back to hidden.
				view.getView().post( () -> {
					if ( (null != getPrireRoActivity()) && (null != getPrireRoActivity().getSupportActionBar()))
						getPrireRoActivity().getSupportActionBar().hide();
				});
			}
		}

        // Execute the onAppear script, if any
        runAppScriptIfAny(getLifecycleAppScripts().getOnAppear());
    }

    public boolean providesOptionsMenu() {

		FragmentManager fm = getFragmentManager();
		// Returns false when the fragment is not attached to a manager.
		if ( null == fm) {
			return false;
		}
		Fragment fullscreenFragment = getFragmentManager().findFragmentById(R.id.fullscreen_container);

		String topFragmentTag = FragmentHelper.getTopFragmentTag(getFragmentManager());
		Fragment topFragment = null;
		if (null != topFragmentTag) {
			topFragment = getFragmentManager().findFragmentByTag(topFragmentTag);
		}

        // True only when all of these hold: the doc has actions; no other visible fragment sits in
        // fullscreen_container; and the app is in dual panes, or this is the top tagged fragment,
        // or the back stack is empty. For example, in single pane with two back stack entries and
        // another fragment on top, it returns false.
        return null != getNavDoc() && !getNavDoc().getNavigationBarActions().isEmpty() && (fullscreenFragment == null || fullscreenFragment == this || !fullscreenFragment.isVisible()) && (mApp.isDualPanes() || topFragment == this || getFragmentManager().getBackStackEntryCount() == 0);
    }

    @Override
    public void onStop() {

        // Teardown order: record analytics, stop theme updates, run onDisappear, then call super.
        trackNavigationEventOnStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(themeUpdateReceiver);
        // Execute the onDisappear script, if any
        runAppScriptIfAny(getLifecycleAppScripts().getOnDisappear());
        super.onStop();
    }

    private void trackNavigationEventOnStop() {

        // Nothing is recorded without an active event or for the spotman screen. Leaving with an
        // empty back stack adds a HomeEvent after the nav event.
        if(mApp.getActiveEvent() != null && !isSpotmanFragment()) {
            AnalyticManager.getInstance().add(analyticsNavEvent);

            if(getFragmentManager().getBackStackEntryCount() == 0){
                AnalyticManager.getInstance().add(new HomeEvent());
            }
        }
    }

    private void trackNavigationEventOnStart() {

        if(mApp.getActiveEvent() != null && !isSpotmanFragment()) {

            // At the root, the home screen records a HomeEvent instead of its nav event.
            if (isHomeFragment() && (getFragmentManager().getBackStackEntryCount() == 0)) {
                AnalyticManager.getInstance().add(new HomeEvent());
            } else {
                AnalyticManager.getInstance().add(analyticsNavEvent);
            }
        }
    }

	public void setNavMenu() {
		Toolbar toolbar = getFragmentToolbar();
		// In dual panes, the fragment placed in nav_container2 uses the inherited toolbar field
		// instead of its own fragment toolbar. The chosen toolbar must not be null.
		if (mApp.isDualPanes() && (getFragmentManager().findFragmentById(R.id.nav_container2) == this)) {
			toolbar = NavFragment.this.toolbar;
		}
		final Menu menu = toolbar.getMenu();

		if (providesOptionsMenu()) {
			final ArrayList<NavigationBarAction> navigationBarActions = getNavDoc().getNavigationBarActions();
			if (navigationBarActions.isEmpty()) {
				return;
			}
			// The index i becomes each item's menu order. Text items are added at once and icon
			// items only when their image has loaded, so the order value keeps the items in doc
			// order either way.
			for (int i = 0; i < navigationBarActions.size(); i++) {
				final NavigationBarAction action = navigationBarActions.get(i);


				String iconUrl = action.getIconUrl();
				if (TextUtils.isEmpty(iconUrl)) {
					// No Icon
					MenuItem item = menu.add(Menu.NONE, Menu.NONE, i, action.getTitle());
					item.setOnMenuItemClickListener(menuItem -> {
						handleNavigationAction(action);
						return true;
					});
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				} else {
					// Copied into a final local because the listener runs later, after the loop
					// has finished.
					final int position = i;
					ImageLoader.ImageLoadingListener loadingListener = new ImageLoader.ImageLoadingListener() {
						@Override
						public void onLoadingComplete(@Nullable Drawable drawable) {
							final MenuItem customIcon = menu.add(Menu.NONE, Menu.NONE, position, action.getTitle());
							LayoutInflater layoutInflater
									= (LayoutInflater) mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

							// This inflated view is set as the action view for the menu item of the navbar
							// in order to make it clickable with a ripple effect
							// this needs to happen for menu items with images
							@SuppressLint("InflateParams")
							View view = layoutInflater.inflate(R.layout.navigation_menu_item, null);
							// Resolves the borderless ripple background from the app theme, so the
							// custom icon view shows touch feedback.
							TypedValue typedValue = new TypedValue();
							Resources.Theme theme = mApp.getTheme();
							theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
							view.setBackgroundResource(typedValue.resourceId);

							ImageView imageView = view.findViewById(R.id.navIcon);
							imageView.setImageDrawable(drawable);

							// need this check because getTitle returns null if no title is present in the JSON file
							// getContentDescription is required for accessibility
							if (action.getTitle() == null) {
								// Without a title, the script path serves as both the item title
								// and the icon's content description.
								customIcon.setTitle(action.getJsPath());
								imageView.setContentDescription(customIcon.getTitle());
							} else {
								// set title as the title of the menu item
								customIcon.setTitle(action.getTitle());
								imageView.setContentDescription(customIcon.getTitle());
							}

							// Tints the icon with navigation_bar.title.font_color from the nav
							// theme, falling back to white. SRC_ATOP keeps the icon's own
							// transparency.
							imageView.setColorFilter(ThemeHelper.getInstance()
								.parseColor(getNavThemeDirectives().path("navigation_bar")
									.path("title").path("font_color").asText(), Color.WHITE), PorterDuff.Mode.SRC_ATOP);

							// Decide whether to show the icon and text or just the icon
							customIcon.setShowAsAction(
								(navigationBarActions.size() <= 3) ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_IF_ROOM);
							customIcon.setActionView(view);

							// Taps land on the custom action view rather than the menu item, so
							// the handler is attached to the view.
							customIcon.getActionView().setOnClickListener(v -> handleNavigationAction(action));
						}
					};

					ImageLoader.loadImageAsync(action.getIconUrl(), toolbar.getContext(), loadingListener);
				}
			}
		}
	}

    @NonNull
    private NavDoc.LifecycleAppScripts getLifecycleAppScripts() {
        // Requires a nav doc. Without one, getNavDoc() returns null and this call throws.
        return getNavDoc().getLifecycleAppScripts();
    }

    private void handleNavigationAction(final NavigationBarAction action) {
		// Actions without a script are ignored. The executing flag stops a second tap from
		// starting another run until the first one ends.
		if (TextUtils.isEmpty(action.getJsPath()) || action.isExecuting()) {
			return;
		}

		action.setExecuting(true);
		try {
			// Starts from the action's own params. The subclass hook can then add or change
			// entries for actions that have a key.
			Map<String, Object> context = new HashMap<>();
			if (action.getParams() != null) {
				context.putAll(action.getParams());
			}
			if (!TextUtils.isEmpty(action.getActionKey())) {
				addParamsToNavigationAction(action.getActionKey(), context);
			}

			// Loading the script source may throw IOException, which is logged and clears the
			// executing flag.
			String jsSourceCode = AppScripts.INSTANCE.getJsSourceCode(action.getJsPath());

			// The executing flag is cleared on both success and error, so the action can be
			// triggered again after either outcome.
			Disposable disposable = getAsExecutor().performScript(jsSourceCode, context, action.getJsPath())
				.subscribeWith(new DisposableSingleObserver<Object>() {
					@Override
					public void onError(Throwable error) {
						Timber.e(error);
						action.setExecuting(false);
					}

					@Override
					public void onSuccess(Object result) {
						action.setExecuting(false);
					}
				});
		} catch (IOException ex) {
			Timber.e(ex);
			action.setExecuting(false);
		}
	}

    /**
     * Override this method to change some parameters before executing action
     *
     * @param action - the action key of the action to be executed
     * @param parameters - the parameters of the script to be executed
     */

    protected void addParamsToNavigationAction(String action, Map<String, Object> parameters) {

    }

    /**
     * protected method to be overwritten in subclasses to implement fragment functionality to be executed after the data source should be freshly polled.
     */
    protected abstract void onReloadTriggered();

    /**
     * Override this method to describe the reload triggers for your subclass.
     *
     * @return fine grained reload triggers for a fragment's NavDoc specific data source or the special case "nav_home" fragment
     */
    protected ReloadTriggers getReloadTriggers() {
        // Any exception while reading the data source is ignored, and an empty ReloadTriggers is
        // used instead.
        ReloadTriggers reloadTriggers = null;
        try {
            DataSource dataSource = getNavDoc().getDataSource();
            if (dataSource != null) {
                reloadTriggers = dataSource.getReloadTriggers();
            }
        }
        catch (Exception ignore) {
        }

        if (reloadTriggers == null) {
            reloadTriggers = new ReloadTriggers();
        }

        if (isHomeFragment()) {
            // The home screen also reloads when its own doc id changes, and spotman reloads on
            // "activatedperson_updated".
            reloadTriggers.addDocId(getNavDoc().getId());
        }

        if (isSpotmanFragment()) {
            reloadTriggers.addTimerOrInAppNotice("activatedperson_updated");
        }


        return reloadTriggers;
    }

    /**
     * Registers the app reload receiver with a filter built from this fragment's reload triggers.
     */
    protected void registerReloadTriggers() {

        // Called from onCreate. The receiver comes from the overridable factory below, and the
        // filter is built from getReloadTriggers.
        updateReceiver = getAppReloadReceiver();
        broadcastManager.registerReceiver(updateReceiver, new AppReloadFilter(getReloadTriggers()));
    }

    /**
     * Change the implementation to prolong or shorten the wait time for the rebroadcast.
     */
    @NonNull
    protected BaseAppReloadReceiver getAppReloadReceiver() {

        return new SimpleDelayedAppReloadReceiver() {

            @Override
            public void onReloadTriggered() {
                // Forwards each reload to this fragment's abstract onReloadTriggered.
                NavFragment.this.onReloadTriggered();
            }
        };
    }

    public Map<String, Object> getParameters() {
        return mParams;
    }

    public void setParameters(final Map<String, Object> parameters) {
        mParams = parameters;
    }

    public void setArgumentsNavDoc(final ND navDoc) {

        // Reuses the existing arguments bundle, so other arguments stay in place and only
        // "nav_doc" is replaced.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("nav_doc", navDoc);
        setArguments(bundle);
    }

    @Nullable
    public ND getNavDoc() {

        // Reads the doc from the arguments only while the field is null, then caches it in the
        // field.
        if ((null == this.navDoc) && (null != getArguments())) {
            NavDoc nd = (NavDoc) getArguments().get("nav_doc");
            if (null != nd) {
                this.navDoc = (ND) nd;
            }
        }

        return this.navDoc;
    }

    public void setNavDoc(ND navDoc) {
        this.navDoc = navDoc;
    }

    @Override
    protected JsonNode getNavThemeDirectives() {
        // Looks up the current event theme's nav section for this doc.
        return ThemeHelper.getInstance().getEventTheme().getNav(getNavDoc());
    }

    protected V getNavView() {
        return view;
    }

    protected final void trackDsLoadStart() {

        // Reports a start for every call until a finish has been tracked. Afterwards both methods
        // do nothing.
        if (!dsLoadAlreadyTracked) {
            analyticsNavEvent.onDsLoadStart();
        }
    }

    protected final void trackDsLoadFinished() {

        if (!dsLoadAlreadyTracked) {
            analyticsNavEvent.onDsLoadCompleted();
            dsLoadAlreadyTracked = true;
        }
    }

    public void setNavView(V view) {

        this.view = view;
    }

    @NonNull
    protected AsExecutor getAsExecutor() {
        return AsExecutorProvider.get();
    }

    @Override
    public void setTitle(String title) {
        // The spotman screen ignores every title change.
        if(isSpotmanFragment()) {
            return;
        }
        super.setTitle(title);
    }

    @Override
    public void setTitle()
    {
        // A null title means onCreate found no doc, so nothing is set.
        if (null != title) {
            this.setTitle(title);
        }
    }

    public void enableViewAccessibility(){
        if( (view != null) && (view.getView() != null)) {
            // Makes the nav view's root important to accessibility services again.
            view.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    public void disableViewAccessibility(){
        if( (view != null) && (view.getView() != null)) {
            // Hides the nav view together with its whole subtree from accessibility services.
            view.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    public void executeEvents(RenderValues renderValues) {
        // Runs every event spec in the current doc. Both overloads require a nav doc.
        executeEvents(getNavDoc().getNavEventSpecs(), renderValues);
    }

    public void executeEvents(com.prirero.android.models.NavEvent.NavEventType navEventType,RenderValues renderValues) {
        executeEvents(getNavDoc().getNavEventSpecs(), navEventType, renderValues);
    }

    // Passes the layout resource on to CoreFragment.
    public NavFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

	// No-argument constructor for subclasses, which the reflective newInstance in
	// createNavFragment relies on.
	public NavFragment() {
	}
}
