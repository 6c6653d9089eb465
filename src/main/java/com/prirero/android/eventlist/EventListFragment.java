/*
 * Shows the user's installed events and invitations in a grid, with a card for the active event, a
 * search bar that slides in over the toolbar, filter controls and a button that opens the landing
 * screen to add an event. A ViewModel presenter supplies LiveData streams. onViewCreated
 * subscribes to the installed events, the invitations, the errors and a stream of action objects,
 * and the action observer dispatches each action to one of the View contract methods. Two fields
 * carry state between callbacks: eventToRemove is set when a removal dialog opens and is read when
 * the user confirms, and eventListLegalDocumentUrl decides whether the legal menu item is shown.
 * Order matters: onCreate creates the presenter and loads the link, onCreateView builds views,
 * adapter, listeners and toolbar menu, and only after that can onStart and animateSearch touch the
 * menu items.
 */
package com.prirero.android.eventlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.annimon.stream.Stream;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.prirero.android.R;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.adapters.decoration.SpacingDecoration;
import com.prirero.android.api.PrireRoNode;
import com.prirero.android.bottombar.BottomNavUtils;
import com.prirero.android.dialogs.RemoveInstalledEventDialog;
import com.prirero.android.eventlist.adapter.EventAdapter;
import com.prirero.android.eventlist.data.EventRowInfo;
import com.prirero.android.eventlist.data.EventsData;
import com.prirero.android.eventlist.data.TPLError;
import com.prirero.android.eventlist.fragment.AccountsFragment;
import com.prirero.android.eventlist.view.EventListFilterLayout;
import com.prirero.android.fragments.CoreFragment;
import com.prirero.android.fragments.sync.data.SyncParams;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.ErrorUiNotifier;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.legalrequirements.LegalRequirementsManager;
import com.prirero.android.legalrequirements.LegalRequirementsManagerImpl;
import com.prirero.android.legalrequirements.PrireRoPolicyCreator;
import com.prirero.android.legalrequirements.data.LegalRequirement;
import com.prirero.android.legalrequirements.dialog.EventPolicyDialog;
import com.prirero.android.models.EventTheme;
import com.prirero.android.models.InvitationResponse;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.AccessibilityUtils;
import com.prirero.android.utils.ScreenUtils;
import com.prirero.android.utils.analytics.AnalyticManager;
import com.prirero.android.utils.analytics.events.UsageEvent;
import com.prirero.android.utils.image.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

/**
 * Passive view of the event-list contract that forwards user actions to the presenter. It also
 * receives callbacks from the remove-event dialog and from the accounts fragment.
 */
public class EventListFragment extends CoreFragment implements RemoveInstalledEventDialog.RemoveInstalledEventListener, AccountsFragment.AccountFragmentListener, EventListContract.View {

    public final static String HIDE_INNER_EVENTS = "hide_inner_events";
    public final static String NEW_ACCOUNT = "new_account";
    /**
     * Length in milliseconds of the search bar's slide and fade in both directions.
     */
    public static final int SEARCH_ANIMATION_DURATION = 400;
    /**
     * Quiet period in milliseconds after the last keystroke before the query reaches the adapter.
     * Five quick keystrokes within that window produce a single search.
     */
    public static final int SEARCH_DEBOUNCE = 250;

    private RecyclerView recyclerView;

    private EventAdapter adapter;
    private TextView currentEventLabel, currentEventName, currentEventDates, currentEventLocation, noInstanceMessage;
    private LinearLayout currentEventLayout;
    private GridLayoutManager layoutManager;
    private ImageView currentEventIcon;
    private ImageView searchClose;
    private View searchBack;
    private EventListFilterLayout filterControls;
    private FloatingActionButton addEventButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View watermark;
    private EditText searchText;
    private MaterialCardView currentEventCard;
    private Drawable backButton;
    private MenuItem searchButton, accountsButton, legalButton;
    private AccountsFragment accountsFragment;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private FrameLayout searchLayout;
    /**
     * Read once in initViews and used by animateSearch as the target Y when the bar slides in; the
     * hidden target is minus the bar's height.
     */
    private float searchLayoutShownY;
    private EventListContract.Presenter presenter;

    //holds an event to be removed
    private PrireRoEvent eventToRemove;

    /**
     * An empty value means there is no legal document, and the legal menu item then stays hidden.
     * init replaces it with a stored link that is non-empty.
     */
    private String eventListLegalDocumentUrl = "";

    @VisibleForTesting
    public void init() {
        // Runs from onCreate before any view exists, so the link is ready when onStart and
        // animateSearch check it. A null or empty stored link keeps the default.
        final String storedLink = LegalRequirementsManagerImpl.INSTANCE.getStoredEventListLegalDocumentLink(mApp);
        if (storedLink != null && !storedLink.isEmpty()) {
            eventListLegalDocumentUrl = storedLink;
        }
    }

    /**
     * Showing starts the bar fully transparent and one bar-height above its top edge, then fades
     * and slides it to searchLayoutShownY. Hiding reverses this and sets the bar to GONE only when
     * the animation ends, so it stays visible while it slides out. The toolbar items are toggled
     * at once and again at the end of the animation.
     */
    private void animateSearch(final boolean visible) {
        searchLayout.setAlpha(visible ? 0 : 1);

        if (visible) {
            searchLayout.setY(0 - searchLayout.getHeight());
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisible(true);
            accountsButton.setVisible(true);
            accountsButton.setVisible(true);
        }

        // The second argument tells the drawable not to restart any animation it carries; only its
        // visibility flag changes.
        if (backButton != null) backButton.setVisible(!visible, false);
        searchButton.setVisible(!visible);
        accountsButton.setVisible(!visible);
        // After the search closes, the legal item comes back only when a legal document link is
        // known.
        legalButton.setVisible(!visible && !eventListLegalDocumentUrl.isEmpty());

        searchLayout.animate()
                .alpha(visible ? 1 : 0)
                .y(visible ? searchLayoutShownY : 0 - searchLayout.getHeight())
                .setDuration(SEARCH_ANIMATION_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE takes the bar out of layout once it is off screen. When showing,
                        // the toolbar items are hidden again so that any item made visible during
                        // the animation stays hidden, such as the accounts item shown by the
                        // account subscription in setToolbarMenu.
                        if (!visible) {
                            searchLayout.setVisibility(View.GONE);
                        } else {
                            if (backButton != null) backButton.setVisible(false, false);
                            searchButton.setVisible(false);
                            accountsButton.setVisible(false);
                            legalButton.setVisible(false);
                        }
                    }
                });
    }

    /**
     * Calls blockingGet, so it waits for the theme on the calling thread, which is the main thread
     * during onCreateView. path() returns a missing node instead of null, so absent JSON keys do
     * not throw. The app's primary color and white are passed to parseColor as fallbacks for the
     * background and the icon tint.
     */
    private void applyFabThemeColor() {
        final EventTheme eventTheme = getThemeHelper().getContainerTheme().blockingGet();

        final JsonNode activationScreens = eventTheme.getActivationScreens();

        //Background color
        final String backgroundColorString = activationScreens.path("button").path("background_color").asText();
        final int backgroundColor = getThemeHelper().parseColor(backgroundColorString, getContext().getResources().getColor(R.color.app_primary_color));

        addEventButton.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));

        final String colorString = activationScreens.path("button").path("title").path("font_color").asText();
        final int color = getThemeHelper().parseColor(colorString, getContext().getResources().getColor(android.R.color.white));
        ImageViewCompat.setImageTintList(addEventButton, ColorStateList.valueOf(color));
    }

    /**
     * Looks only at the top back stack entry and returns true when its name is "events". An empty
     * back stack or an unnamed top entry gives false.
     */
    private boolean backStackContainsEventList(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) {
            String name = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            return name != null && name.equals("events");
        }

        return false;
    }

    /**
     * Deferred through onActivityVisible so that the fragment manager is only touched while the
     * activity is visible.
     */
    private void clearFragmentBackStack(@NonNull String fragmentTag) {
        AppHelper.INSTANCE.onActivityVisible(fragmentManager -> FragmentHelper.clearFragmentsBackStack(fragmentManager, fragmentTag));
    }

    /**
     * Closes the list by popping its back stack entry when that entry is on top; otherwise it
     * removes the fragment tagged "events" in its own transaction. Does nothing if the manager is
     * null or no such fragment exists.
     */
    private void closeEventListFragment() {
        AppHelper.INSTANCE.onActivityVisible(fragmentManager -> {
            if (fragmentManager == null) {
                return;
            }
            if (backStackContainsEventList(fragmentManager)) {
                fragmentManager.popBackStack();
            } else {
                final Fragment eventListFragment = fragmentManager.findFragmentByTag("events");
                if (eventListFragment != null) {
                    final FragmentTransaction removeTransaction = fragmentManager.beginTransaction();
                    removeTransaction.remove(eventListFragment);
                    removeTransaction.commit();
                }
            }
        });
    }

    /**
     * Creates the adapter with its callbacks, then the layout manager, and then attaches both to
     * the RecyclerView. The adapter must exist before setLayoutManager because the span lookup
     * queries it.
     */
    private void initAdapter() {
        adapter = new EventAdapter(new EventAdapter.EventAdapterListener() {
            @Override
            public void onItemClick(View v, int position, EventRowInfo item) {
                DeviceHelper.hideKeyboard(v.getContext(), v);
                presenter.eventItemClicked(item);
            }

            @Override
            public void onItemLongClick(View v, int position, EventRowInfo item) {
                // Only rows of type EVENT can be removed; a long press on other row types does
                // nothing. The chosen event is stored for onRemoveEventConfirm.
                if (item.type == EventRowInfo.Type.EVENT) {
                    eventToRemove = item.event;
                    final RemoveInstalledEventDialog removeInstalledEventDialog = new RemoveInstalledEventDialog();
                    removeInstalledEventDialog.setListener(EventListFragment.this);
                    removeInstalledEventDialog.show(getFragmentManager(), "remove_installed_event_dialog");
                }
            }

            @Override
            public void onListFiltered() {
                // Filtering changes which rows sit at which positions, so the list jumps back to
                // the top and the spacing decorations are recomputed.
                layoutManager.scrollToPositionWithOffset(0, 0);
                invalidateAdapterDecorations();
            }
        });

        setLayoutManager();

        // 16 dp converted to pixels for both horizontal and vertical spacing; on a screen with
        // density 2 that gives 32 px.
        final int spacing = ScreenUtils.pxFromDp(getContext(), 16);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing, spacing, true));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Wires the current-event card, the filter, the add button, the debounced search field and the
     * two search buttons. It needs every view found by initViews and the adapter from initAdapter.
     */
    @SuppressLint("CheckResult")
    private void initListeners() {
        currentEventCard.setOnClickListener(v -> {
            // A tap does something only when there is an active event and something to pop. It
            // then restyles the activity and immediately pops the top back stack entry.
            if (mApp.getActiveEvent() == null || getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                return;
            }

            final PrireRoActivity spot = getPrireRoActivity();
            spot.themeViews();
            spot.getSupportFragmentManager().popBackStackImmediate();
        });

        // Returning false when there is no active event leaves the long press unconsumed.
        // Otherwise the active event is stored and the same removal dialog as for list rows is
        // shown.
        currentEventCard.setOnLongClickListener(view -> {
            if (mApp.getActiveEvent() == null) return false;

            eventToRemove = mApp.getActiveEvent();

            final RemoveInstalledEventDialog removeInstalledEventDialog = new RemoveInstalledEventDialog();
            removeInstalledEventDialog.setListener(EventListFragment.this);
            removeInstalledEventDialog.show(getFragmentManager(), "remove_installed_event_dialog");
            return true;
        });

        filterControls.setListener(filter -> adapter.filter(filter));

        addEventButton.setOnClickListener(v -> AppHelper.INSTANCE.onActivityVisible(FragmentHelper::addLandingFragment));

        // RxBinding's textChanges also emits the current text when subscribed, so an empty search
        // runs one debounce period after setup. Debounce delivers on a background scheduler, which
        // is why the result is moved to the main thread. isActive() drops queries that arrive
        // after the fragment is no longer active, and errors are logged.
        RxTextView.textChanges(searchText)
                .debounce(SEARCH_DEBOUNCE, TimeUnit.MILLISECONDS)
                .map(CharSequence::toString)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (isActive()) {
                        search(s);
                    }
                }, Timber::e);


        // While the search bar is visible this button closes it, restores the current-event card
        // and clears the text. Clearing the text produces a debounced empty query that resets the
        // list. When the bar is hidden the button acts as back and closes the list.
        searchBack.setOnClickListener(v -> {
            DeviceHelper.hideKeyboard(getContext(), v);

            if (searchLayout.getVisibility() == View.VISIBLE) {
                animateSearch(false);
                showCurrentEvent();
                searchText.setText(null);
            } else {
                closeEventListFragment();
            }
        });

        // Works in two steps: a tap with text only clears the field, and a tap on an empty field
        // closes the search.
        searchClose.setOnClickListener(v -> {
            if (TextUtils.isEmpty(searchText.getText().toString())) {
                animateSearch(false);
                showCurrentEvent();
                DeviceHelper.hideKeyboard(getContext(), searchText);
            } else {
                searchText.setText(null);
            }
        });
    }

    /**
     * Keeps the tinted arrow in backButton so that animateSearch can hide and show the navigation
     * icon together with the search bar.
     */
    private void initToolbar(final View view) {
        toolbar = view.findViewById(R.id.events_toolbar);
        backButton = getResources().getDrawable(R.drawable.arrow_left);
        backButton.setTint(getResources().getColor(R.color.gray_dark));
        toolbar.setNavigationIcon(backButton);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
    }

    private void initViews(final View view) {
        initToolbar(view);

        appBarLayout = view.findViewById(R.id.app_bar_layout);

        final TrHelper tr = TrHelper.getInstance();
        searchLayout = view.findViewById(R.id.searchLayout);
        // Read right after inflation and before any layout pass.
        searchLayoutShownY = searchLayout.getY();
        searchText = view.findViewById(R.id.searchText);
        // The URI variation gives a plain one-line text keyboard. The IME flags stop the keyboard
        // from going fullscreen in landscape, so the list stays visible while the user types.
        searchText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        searchText.setImeOptions(searchText.getImeOptions()
                | EditorInfo.IME_FLAG_NO_EXTRACT_UI
                | EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_DONE);
        searchText.setHint(tr.findBundled("eventslist.search.placeholder"));
        searchBack = view.findViewById(R.id.searchBack);
        searchClose = view.findViewById(R.id.searchClose);

        currentEventLayout = view.findViewById(R.id.llCurrentEvent);
        currentEventLabel = view.findViewById(R.id.currentEventLabel);
        currentEventCard = view.findViewById(R.id.currentEventCard);
        // Called before the card's other children are found; this is fine because the resize it
        // schedules runs after layout.
        updateCurrentEventWidth();
        currentEventIcon = view.findViewById(R.id.currentEventImage);
        currentEventName = view.findViewById(R.id.currentEventTitle);
        currentEventDates = view.findViewById(R.id.currentEventDates);
        currentEventLocation = view.findViewById(R.id.currentEventLocation);

        filterControls = view.findViewById(R.id.filterControls);
        swipeRefreshLayout = view.findViewById(R.id.event_list_refresh);

        // Swipe to refresh is disabled.
        swipeRefreshLayout.setEnabled(false);

        // The watermark belongs to the activity's layout, not to this fragment's view, so it is
        // looked up on the activity.
        watermark = getPrireRoActivity().findViewById(R.id.watermark);

        recyclerView = view.findViewById(R.id.recycler_view);

        addEventButton = view.findViewById(R.id.event_list_add);
        // Must come after addEventButton is assigned, since it tints that button.
        applyFabThemeColor();

        noInstanceMessage = view.findViewById(R.id.no_instance_error);

        currentEventLabel.setText(tr.findWithDefaultLanguageOrUseTheEnglishFallback("eventslist.sections.current_event"));
        noInstanceMessage.setText(tr.findWithDefaultLanguageOrUseTheEnglishFallback("eventslist.invitations.no_invite"));
    }

    private void removeBottomBar() {
        BottomNavUtils.remove(getActivityFragmentManager());
    }

    /**
     * Must run after initToolbar. It inflates the menu and keeps the three items in fields,
     * because animateSearch, updateLayout and showLegalDocumentButtonIfNeeded toggle them later.
     */
    private void setToolbarMenu(final Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.add_event_menu);
        toolbar.setNavigationOnClickListener(view -> {
            DeviceHelper.hideKeyboard(getActivity(), view);
            closeEventListFragment();
        });

        accountsButton = toolbar.getMenu().findItem(R.id.menu_accounts);
        accountsButton.setOnMenuItemClickListener(menuItem -> {
            AppHelper.INSTANCE.onActivityVisible(fragmentManager -> {
                // Kept in a field so that removeEventRow can also drop the row from the accounts
                // screen while it is open.
                accountsFragment = new AccountsFragment();
                accountsFragment.setAccountFragmentListener(EventListFragment.this);
                fragmentManager.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .add(R.id.fullscreen_container, accountsFragment)
                        .addToBackStack("accounts_fragment").commit();
            });
            // Returning false leaves the click unconsumed, so the default menu handling still runs
            // after the fragment is added.
            return false;
        });

        searchButton = toolbar.getMenu().findItem(R.id.search);
        searchButton.setOnMenuItemClickListener(menuItem -> {
            hideCurrentEvent();
            animateSearch(true);
            searchText.requestFocus();
            DeviceHelper.showKeyboard(getContext(), searchText);
            return true;
        });

        legalButton = toolbar.getMenu().findItem(R.id.legal_document);
        legalButton.setOnMenuItemClickListener((MenuItem item) -> {
            openPolicyLink(eventListLegalDocumentUrl);
            return  false;
        });

        // Makes the accounts item visible once the user document has at least one account. This
        // subscription never hides the item again.
        MeDoc.get()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(meDoc -> {
                    if (!meDoc.getAccounts().isEmpty()) {
                        accountsButton.setVisible(true);
                    }
                });
    }

    /**
     * Shows the policy dialog once the activity is visible. Accepting it installs the invitation,
     * and the requirements reach the dialog as a serializable argument under "legal_requirements".
     */
    private void showPolicyDialog(String shortCode, ArrayList<LegalRequirement> legalRequirements) {
        AppHelper.INSTANCE.onActivityVisible(fragmentManager -> {
            final EventPolicyDialog eventPolicyDialog = EventPolicyDialog.newInstance(() -> installInvitation(shortCode));

            final Bundle args = new Bundle();
            args.putSerializable("legal_requirements", legalRequirements);
            eventPolicyDialog.setArguments(args);

            eventPolicyDialog.show(fragmentManager, "event_policy_dialog");
        });
    }

    /**
     * Shows the pending filter button when at least one row has a stage other than PRODUCTION, and
     * hides it otherwise. The map step also sets those rows' stage to TESTING. For example, two
     * rows that are both PRODUCTION give an empty list, and the button is hidden.
     */
    private void showTestingFilterEventually(List<EventRowInfo> data) {
        final List testingEvents = Stream.of(data)
                .filter(eventRowInfo -> eventRowInfo.stage != EventRowInfo.StageStatus.PRODUCTION)
                .map(eventRowInfo -> eventRowInfo.stage = EventRowInfo.StageStatus.TESTING)
                .toList();

        if (testingEvents.isEmpty()) {
            filterControls.hidePendingFilterButton();
        } else {
            filterControls.showPendingFilterButton();
        }
    }

    /**
     * Tablets only. The resize is posted so that it runs after layout, when the container has a
     * real width. The card is set to 70 percent of the container: 1000 px gives 700 px.
     */
    private void updateCurrentEventWidth() {
        if (mApp.isTablet()) {
            currentEventLayout.post(() -> {
                ViewGroup.LayoutParams params = currentEventCard.getLayoutParams();
                params.width = (int) (currentEventLayout.getWidth() * 0.7f);
                currentEventCard.setLayoutParams(params);
            });
        }
    }

    @Override
    public void clearToolbarNavigationIcon() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(null);
        }
    }

    /**
     * Besides removing the card, collapses the app bar with animation; showCurrentEvent expands it
     * again.
     */
    @Override
    public void hideCurrentEvent() {
        currentEventLayout.setVisibility(View.GONE);
        appBarLayout.setExpanded(false, true);
    }

    @Override
    public void hideRefreshingProgress() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void hideWatermark() {
        watermark.setVisibility(View.GONE);
    }

    /**
     * Clears the active event, then looks for the invitation in the cached user document. If it is
     * found, sync starts with that event; otherwise sync starts from the activation code, flagged
     * as an invitation opened from the event list. The list is closed before sync starts, and the
     * bottom bar is removed afterwards.
     */
    public void installInvitation(String shortCode) {
        PrireRoEvent event = null;

        mApp.setActiveEvent(null);

        // check if we have the invitation already
        if (MeDoc.getCachedMeDocument() != null) {
            event = MeDoc.getCachedMeDocument().getEvent(shortCode);
        }
        closeEventListFragment();
        if (event != null) {
            FragmentHelper.startSyncFragmentWithPendingEvent(event);
        } else {
            FragmentHelper.startSyncFragmentWithActCode(shortCode, SyncParams.INSTANCE
                    .isAnInvitation(true)
                    .openedFromEventList(true));
        }
        removeBottomBar();
    }

    @Override
    public void installInvitationOrShowLegalRequirements(@NonNull String shortCode) {
        // Legal requirements are looked up by the first three characters of the code; "ABC123"
        // gives "ABC". A code shorter than three characters makes substring throw.
        final String shortSlugCode = shortCode.substring(0, 3);
        final String brand = mApp.getAppBranding();

        // Has three outcomes: requirements found show the policy dialog, a failed download logs
        // the error and shows a generic error dialog, and no requirements installs the invitation
        // directly.
        LegalRequirementsManagerImpl.INSTANCE.getLegalRequirementsForBrandAndShortCode(brand, shortSlugCode, new LegalRequirementsManager.LoadLegalRequirementsCallback() {
            @Override
            public void onDownloadSuccess(@NonNull ArrayList<LegalRequirement> legalRequirements) {
                showPolicyDialog(shortCode, legalRequirements);
            }

            @Override
            public void onDownloadFailed(@NonNull Throwable error) {
                Timber.e(error.toString());
                ErrorUiNotifier.showDialogBundled(1721, "general.operation_failed");
            }

            @Override
            public void onDownloadMissing() {
                installInvitation(shortCode);
            }
        }, "EventListFragment");
    }

    public void invalidateAdapterDecorations() {
        if (recyclerView != null) recyclerView.invalidateItemDecorations();
    }

    /**
     * Each action is a pair: component1 is the action type and component2 its payload, cast to
     * what that type expects. Null actions are ignored. Observing with the view lifecycle detaches
     * the observer when the view is destroyed.
     */
    public void observeEventListActions() {
        presenter.getEventListAction().observe(getViewLifecycleOwner(), (event) -> {
            if (event == null) return;

            switch (event.component1()) {
                case CLEAR_TOOLBAR_NAVIGATION: {
                    clearToolbarNavigationIcon();
                    break;
                }
                case HIDE_REFRESHING_PROGRESS: {
                    hideRefreshingProgress();
                    break;
                }
                case HIDE_WATERMARK: {
                    hideWatermark();
                    break;
                }
                case INSTALL_INVITATION: {
                    installInvitationOrShowLegalRequirements((String) event.component2());
                    break;
                }
                case POP_FRAGMENT: {
                    popFragmentEventually();
                    break;
                }
                case REFRESH_LIST: {
                    refreshEventList((EventsData) event.component2());
                    break;
                }
                case REMOVE_EVENT_ROW: {
                    removeEventRow((PrireRoEvent) event.component2());
                    break;
                }
                case SHOW_CURRENT_EVENT: {
                    showCurrentEvent();
                    break;
                }
                case SHOW_ERROR_DIALOG: {
                    showErrorDialog((TPLError) event.component2());
                    break;
                }
                case SHOW_WATERMARK: {
                    showWatermark();
                    break;
                }
                case SWITCH_EVENT: {
                    switchEvent((PrireRoEvent) event.component2());
                    break;
                }
                case UPDATE_LAYOUT: {
                    updateLayout((Boolean) event.component2());
                    break;
                }
            }
        });
    }

    @VisibleForTesting
    public void observeEventListData() {
        // Turns the spinner on before any data arrives; hideRefreshingProgress turns it off when
        // the presenter emits that action.
        showRefreshingProgress();

        // Both streams are handed back to the presenter together with the fragment's arguments.
        // The presenter then answers through the action stream rather than by calling view methods
        // here.
        presenter.getInstalledEvents().observe(getViewLifecycleOwner(), (listResponse) -> {
            presenter.installedEventsDataReceived(listResponse, getArguments());
        });

        presenter.getInvitationsEvents().observe(getViewLifecycleOwner(), (listResponse) -> {
            presenter.invitationEventsDataReceived(listResponse, getArguments());
        });
    }

    public void observeEventsDataError() {
        presenter.getEventsDataError().observe(getViewLifecycleOwner(), (error) -> {
            presenter.eventsDataErrorReceived(error);
        });
    }

    /**
     * Handles back only when this fragment is the one in the fullscreen container. Returning false
     * leaves the press to whatever fragment is on top, such as the accounts screen.
     */
    @Override
    public boolean onBackPressed() {
        if (!getActivityFragmentManager().findFragmentById(R.id.fullscreen_container).equals(this)) {
            // other fragment is on top of the stack
            return false;
        }
        closeEventListFragment();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only tablets resize the card and use two columns, so phones skip this work.
        if (!mApp.isTablet()) return;

        // The 100 ms delay gives the new configuration's layout time to happen before the card
        // width is measured again.
        currentEventLayout.postDelayed(() -> updateCurrentEventWidth(), 100);

        invalidateAdapterDecorations();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the presenter and its LiveData survive configuration
        // changes.
        presenter = new ViewModelProvider(this).get(EventListPresenter.class);
        setOwnToolbar(false);
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        hideActionBar();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below depend on each other's fields: views first, then the adapter that needs
        // recyclerView, then listeners that need both, then the toolbar menu.
        final View view = inflateFragmentView(inflater, container, R.layout.fragment_events);

        initViews(view);
        initAdapter();
        initListeners();
        setToolbarMenu(toolbar);

        if (mApp.getActiveEvent() != null) {
            currentEventIcon.setContentDescription(mApp.getActiveEvent().getEventName());
        }
        showCurrentEvent();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the activity's theming once this screen's view is gone.
        getPrireRoActivity().themeViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with viewVisible in onResume so the presenter knows whether the screen is on
        // display.
        presenter.viewHidden();
    }

    @Override
    public void onRemoveAccount(MeDoc.AccountType type) {
        presenter.removeAccountClicked(type);
    }

    /**
     * Removal requested from the accounts screen goes to the presenter at once, without the
     * confirmation dialog.
     */
    @Override
    public void onRemoveEvent(PrireRoEvent event) {
        eventToRemove = event;
        presenter.removeEventClicked(event);
    }

    @Override
    public void onRemoveEventConfirm() {
        // Uses the event stored when the dialog was opened by a row or card long press.
        presenter.removeEventClicked(eventToRemove);
    }

    @Override
    public void onRemoveEventCancel() {
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.viewVisible();

        // Dismiss picture-in-picture mode with an animation.
        getPrireRoActivity().dismissPipWithAnimation(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBackPressedListener();

        // Phones are locked to portrait while the list is shown; onStop releases the lock.
        if (!mApp.isTablet())
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AnalyticManager.getInstance().add(new UsageEvent());

        // Paired with the enable call in onStop, and applied only when there is a previous back
        // stack entry.
        if (getFragmentManager().getBackStackEntryCount() > 0)
            AccessibilityUtils.disableAccessibilityOnPreviousFragment(getFragmentManager());

        // Runs here, after onCreateView has inflated the menu, so legalButton already exists.
        showLegalDocumentButtonIfNeeded(eventListLegalDocumentUrl);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticManager.getInstance().add(new UsageEvent());

        if (!mApp.isTablet())
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        if (getFragmentManager().getBackStackEntryCount() > 0)
            AccessibilityUtils.enableAccessibilityOnPreviousFragment(getFragmentManager());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getViewLifecycleOwner is valid only once the view exists, which is why all observers are
        // attached here and not in onCreate.
        observeEventListData();
        observeEventsDataError();
        observeEventListActions();
    }

    @VisibleForTesting
    public void openPolicyLink(String link){
        // Wraps the bare URL in a LegalRequirement with an empty label so that the existing policy
        // opener can show it; the completion callback does nothing.
        PrireRoPolicyCreator policyCreator = new PrireRoPolicyCreator(getPrireRoActivity(), () -> {});
        LegalRequirement legalRequirement = new LegalRequirement();
        legalRequirement.linkLabel = "";
        legalRequirement.link = link;
        policyCreator.openPolicyLink(legalRequirement);
    }

    @Override
    public void popFragmentEventually() {
        final PrireRoActivity spot = getPrireRoActivity();
        // The activity can be null if the fragment is detached, in which case nothing happens.
        if (spot == null) return;

        // Pops only when there is something to pop, restyling the activity first.
        if (spot.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            spot.themeViews();
            spot.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void refreshEventList(@NonNull EventsData data) {
        final List<EventRowInfo> rowInfo = data.getEventsRowInfo();
        // The categories come from the invitation response and are passed to the adapter together
        // with the rows.
        final List<InvitationResponse.Category> categories = data.getInvitationResponse().categories;

        // The pending filter button is updated before the adapter gets the new rows.
        showTestingFilterEventually(rowInfo);
        adapter.refreshEventList(rowInfo, categories);
    }

    @Override
    public void removeEventRow(@NonNull PrireRoEvent event) {
        // The adapter matches the row by row info computed from the event, the same way
        // showCurrentEvent derives its row.
        adapter.removeEvent(EventAdapter.preCalculateRowInfoForEvent(event));

        // Remove the event from the Account Fragment, if it's open.
        if (accountsFragment != null && accountsFragment.isVisible()) {
            accountsFragment.removeEventRowView(event);
        }
    }

    public void search(final String s) {
        adapter.search(s);
        // Scrolls back to the top because the first match may be far below the old scroll
        // position.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    public void setLayoutManager() {
        // Two columns on tablets.
        final int numberOfColumns = mApp.isTablet() ? 2 : 1;

        layoutManager = new GridLayoutManager(getActivity(), numberOfColumns);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 2)
                    return 1;
                else
                    return numberOfColumns;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void showCurrentEvent() {
        // A null result hides the card and collapses the app bar instead of filling the views.
        final EventRowInfo rowInfo = EventAdapter.preCalculateRowInfoForEvent(mApp.getActiveEvent());

        if (rowInfo == null) {
            hideCurrentEvent();
            return;
        }

        currentEventLayout.setVisibility(View.VISIBLE);

        ImageLoader.displayImageWithPlaceHolder(
                PrireRoNode.eventIconUrl(rowInfo.event.getNodeUrl() + "/api/v1/", rowInfo.event.getEventId()),
                currentEventIcon, R.drawable.event_placeholder);
        currentEventName.setText(rowInfo.title);

        String date = "";
        // Stays empty if the venue data is not found.
        String city = "";

        DateTimeFormatter dtfOut = DateTimeFormat.shortDate();

        // Dates are shown only when both start and end are known. They use the locale's short date
        // style, in the event's own time zone when it has one and otherwise the default zone,
        // joined as "start - end".
        if (rowInfo.eventStart != PrireRoEvent.UNKNOWN_DATE_TIME && rowInfo.eventEnd != PrireRoEvent.UNKNOWN_DATE_TIME) {
            if (rowInfo.eventTimeZone != null) {
                dtfOut = dtfOut.withZone(rowInfo.eventTimeZone);
            }
            date = dtfOut.print(rowInfo.eventStart) + " - " + dtfOut.print(rowInfo.eventEnd);
        }

        currentEventDates.setText(date);

        try {
            // Any failure here leaves the city empty, including a missing "venue" entry, a null
            // venue map or a value of another type; the failure is only logged.
            final Map<String, String> venue = (LinkedHashMap) rowInfo.event.getEventDescription().get("venue");
            city = venue.get("city");
        } catch (Exception e) {
            Timber.e("Couldn't get venue location");
        }

        currentEventLocation.setText(city);

        // Expands the app bar with animation to undo the collapse done by hideCurrentEvent.
        appBarLayout.setExpanded(true, true);
    }

    @Override
    public void showErrorDialog(@NonNull TPLError error) {
        // Maps the error straight to its UI code and translation key.
        ErrorUiNotifier.showDialogBundled(error.getUiErrorCode(), error.getI18nKey());
    }

    @VisibleForTesting
    public void showLegalDocumentButtonIfNeeded(String legalDocUrl) {
        // Called from onStart, so the item follows the link loaded in init each time the fragment
        // starts.
        if (legalDocUrl.isEmpty()) {
            legalButton.setVisible(false);
        } else {
            legalButton.setVisible(true);
        }
    }

    @Override
    public void showRefreshingProgress() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void showWatermark() {
        watermark.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchEvent(@NonNull PrireRoEvent event) {
        // Back stack entries up to the "event_lock_fragment" entry are cleared first, then the
        // list closes and sync starts with the chosen event.
        clearFragmentBackStack("event_lock_fragment");
        closeEventListFragment();
        FragmentHelper.startSyncFragmentWithPendingEvent(event);
        removeBottomBar();
    }

    @Override
    public void updateLayout(boolean noInstalledEventsViewModelsYet) {
        // True means no installed events have arrived yet: the card and list are hidden, the
        // no-invitation message is shown, and search is turned off. False reverses each of these
        // except the card, which is left to showCurrentEvent.
        if (noInstalledEventsViewModelsYet) {
            // In that case, it means we have no events.
            hideCurrentEvent();
            recyclerView.setVisibility(View.GONE);
            noInstanceMessage.setVisibility(View.VISIBLE);
            searchButton.setVisible(false);
        } else {
            // In that case, we have events.
            recyclerView.setVisibility(View.VISIBLE);
            noInstanceMessage.setVisibility(View.GONE);
            searchButton.setVisible(true);
        }
    }

}
