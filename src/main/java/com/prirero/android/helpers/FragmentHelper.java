/*
 * Places fragments into the activity's containers: a full-screen container, a sync container, and
 * one or two navigation panes. Most methods hand their work to
 * AppHelper.INSTANCE.onActivityVisible, whose callback receives the FragmentManager to use;
 * several callbacks stop early when it is null. addTopFragment relies on back-stack entry names
 * equalling fragment tags to find the fragment currently on top, removes it where needed, and then
 * adds the new one. Bottom-navigation state, the event lock's pending queue, a tagged loading
 * fragment and the "home" fragment's accessibility are kept in step with each change. The sync
 * entry points tear down the socket, the back stack and the bottom bar before adding a
 * SyncFragment.
 */
package com.prirero.android.helpers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prirero.android.R;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.activation.landingpage.LandingPageFragment;
import com.prirero.android.bottombar.BottomNavUtils;
import com.prirero.android.dialogs.NoInternetDialog;
import com.prirero.android.eventlist.EventListFragment;
import com.prirero.android.fragments.CoreFragment;
import com.prirero.android.fragments.LoadingFragment;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.fragments.sync.SyncFragment;
import com.prirero.android.lock.data.PendingNavFragment;
import com.prirero.android.lock.event.managers.EventLockManager;
import com.prirero.android.fragments.sync.data.SyncParams;
import com.prirero.android.models.ActivationPlus;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.reporting.ReportingUtils;
import com.prirero.android.utils.websockets.WebSocketManager;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

public class FragmentHelper {

    @SuppressWarnings("unused")
    private static final String TAG = FragmentHelper.class.getSimpleName();

    /**
     * Application instance captured when the class loads; it answers the tablet and dual-pane
     * checks that choose the navigation container.
     */
    protected static final PrireRoApplication mApp = PrireRoApplication.getInstance();

    public static void addEventListFragment(FragmentManager manager, Map<String, Object> info) {
        addEventListFragmentInner(manager, info, true);
    }

    protected static void addEventListFragmentInner(FragmentManager manager, Map<String, Object> info, boolean addToBackStack) {
        // The caller's map is copied into a LinkedHashMap because Bundle needs a Serializable.
        // Insertion order is kept, but every value must itself be serializable when the bundle is
        // saved.
        Fragment eventFragment = new EventListFragment();

        if (info != null) {
            Bundle bundle = new Bundle();
            Map<String, Object> infoCopy = new LinkedHashMap<>(info);
            bundle.putSerializable("params", (Serializable) infoCopy);
            eventFragment.setArguments(bundle);
        }

        // The new fragment slides in from the bottom and slides back out when popped, while the
        // screen beneath stays frozen in both directions.
        FragmentTransaction transaction = manager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_bottom, R.anim.freeze, R.anim.freeze, R.anim.slide_out_bottom)
                .add(R.id.fullscreen_container, eventFragment, "events");

        if (addToBackStack)
            transaction.addToBackStack("events");

        transaction.commit();
    }

    public static void addLandingFragment(FragmentManager manager) {
        FragmentHelper.addLandingFragmentInner(manager, true);
    }

    private static void addLandingFragmentInner(FragmentManager manager, boolean addToBackStack) {
        Fragment landingFragment = new LandingPageFragment();
        // Whatever occupies the sync and full-screen containers is removed in the same
        // transaction, so the landing page is the only overlay left.
        Fragment fullscreen = manager.findFragmentById(R.id.fullscreen_container);
        Fragment syncContainer = manager.findFragmentById(R.id.sync_container);
        FragmentTransaction transaction = manager.beginTransaction();
        if (syncContainer != null) {
            transaction.remove(syncContainer);
        }

        if (fullscreen != null) {
            transaction.remove(fullscreen);
        }

        transaction.add(R.id.sync_container, landingFragment, "landing_fragment");
        if (addToBackStack) {
            transaction.addToBackStack("landing_fragment");
        }
        // commitAllowingStateLoss lets this run even after the activity state was saved, at the
        // cost of losing the change if the activity is recreated.
        transaction.commitAllowingStateLoss();

        // Records -1 in the bottom-navigation back stack alongside the landing page.
        BottomNavUtils.pushToBackstack(-1);
    }

    public static void addLoadingFragment(LoadingFragment loadingFragment) {
        AppHelper.INSTANCE.onActivityVisible(fragmentManager -> {
            if (fragmentManager == null) {
                return;
            }

            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            final int navContainer;
            // The second pane is used only when something is already on the back stack and the
            // device is a tablet in dual-pane mode.
            if (fragmentManager.getBackStackEntryCount() != 0 && mApp.isTablet() && mApp.isDualPanes()) {
                // Add loading view to the right side of two panel, if any is open
                navContainer = R.id.nav_container2;
            } else {
                navContainer = R.id.nav_container;
            }

            final Fragment fullScreenFragment = fragmentManager.findFragmentById(R.id.fullscreen_container);
            final boolean hasFullScreenFragment = fullScreenFragment != null && fullScreenFragment.isVisible();
            // A visible full-screen fragment takes the loading view instead, with its own toolbar
            // turned off.
            if (hasFullScreenFragment) {
                loadingFragment.setOwnToolbar(false);
                transaction.add(R.id.fullscreen_container, loadingFragment, "loading_fragment");
            } else {
                transaction.add(navContainer, loadingFragment, "loading_fragment");
            }
            // commitNow applies the change at once and leaves no back-stack entry; the loading
            // fragment is later removed through removeSelf, not by a pop.
            transaction.commitNow();
        });
    }

    public static void addTopFragment(Fragment fragment, String tag, boolean useFullScreen) {
        AppHelper.INSTANCE.onActivityVisible(fragmentManager -> {
            if (fragmentManager == null) {
                return;
            }

            // Applies earlier commits first so the container and back-stack lookups below see the
            // fragment that was just added.
            fragmentManager.executePendingTransactions(); // Needed to load previous fragment
            EventLockManager eventLock = EventLockManager.getInstance();
            // While the event lock is showing, the request is queued with the event lock manager
            // instead of being shown.
            if (eventLock.isLockVisible(fragmentManager)) {
                eventLock.addPendingNavFragment(new PendingNavFragment(fragment, tag, useFullScreen));
                return;
            }

            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            final int navContainer;
            // On tablets with at least one entry on the back stack, the new fragment goes to the
            // second pane.
            if (mApp.isTablet() && fragmentManager.getBackStackEntryCount() != 0) {
                // Add to the right side of two panel, if any is open
                navContainer = R.id.nav_container2;
            } else {
                navContainer = R.id.nav_container;
            }

            final Fragment fullScreenFragment = fragmentManager.findFragmentById(R.id.fullscreen_container);
            boolean hasFullScreenFragmentVisible = fullScreenFragment != null && fullScreenFragment.isVisible();
            boolean replaceFullScreen = useFullScreen || hasFullScreenFragmentVisible;

            final Fragment syncFragment = fragmentManager.findFragmentById(R.id.sync_container);
            boolean hasSyncFragmentVisible = syncFragment != null && syncFragment.isVisible();

            // Remove previous fragment before adding this new fragment
            try {
                // The fragment to replace is the visible sync fragment, otherwise the visible
                // full-screen fragment, otherwise the fragment tagged with the newest back-stack
                // name. With nothing found, the thrown IllegalStateException is caught below and
                // no removal happens.
                Fragment previousFragment = hasSyncFragmentVisible ? syncFragment : fullScreenFragment;
                if (!hasSyncFragmentVisible && !hasFullScreenFragmentVisible) {
                    previousFragment = getPreviousBackStackFragment(fragmentManager);
                    if (previousFragment == null) {
                        throw new IllegalStateException("No fragment tagged with top back-stack name");
                    }
                }

                try {
                    DeviceHelper.hideKeyboard(previousFragment.getActivity(), previousFragment.getView());
                } catch (Exception e) {
                    Timber.w("Impossible to hide keyboard now.");
                }

                // The container id holding the previous view decides removal. For example, on a
                // phone with "a" on the back stack in nav_container, the new fragment also targets
                // nav_container, so "a" is removed. On a tablet the new one targets
                // nav_container2, so "a" stays beside it.
                Integer prevParentId = previousFragment.getView() != null ? ((ViewGroup) previousFragment.getView().getParent()).getId() : null;
                final boolean hasPreviousFragmentNotRemoved = prevParentId != null && navContainer == prevParentId;
                if (hasPreviousFragmentNotRemoved || replaceFullScreen || hasSyncFragmentVisible) {
                    transaction.remove(previousFragment);
                }
            } catch (IllegalStateException error) {
                // If there is no fragment yet
            }

            // Sync and full-screen targets switch a CoreFragment's own toolbar off; only the plain
            // pane target notifies the bottom navigation.
            if (hasSyncFragmentVisible) {
                if (fragment instanceof CoreFragment) {
                    final CoreFragment tmpFragment = (CoreFragment)fragment;
                    tmpFragment.setOwnToolbar(false);
                }
                transaction.add(R.id.sync_container, fragment, tag);
            } else if (replaceFullScreen) {
                if (fragment instanceof CoreFragment) {
                    final CoreFragment tmpFragment = (CoreFragment)fragment;
                    tmpFragment.setOwnToolbar(false);
                }
                transaction.add(R.id.fullscreen_container, fragment, tag);
            } else {
                transaction.add(navContainer, fragment, tag);
                if (BottomNavUtils.isNavAvailable()) {
                    BottomNavUtils.onFragmentAdded(fragmentManager, fragment);
                }
            }

            // The back-stack entry name must equal the tag so that later calls can find this
            // fragment through getPreviousBackStackFragment.
            transaction.addToBackStack(tag);
            transaction.commit();

            // After showing the new screen, any tagged loading fragment is dropped and the home
            // fragment is hidden from accessibility services.
            removeLoadingFragmentIfNecessary(fragmentManager);
            disableHomeAccessibility(fragmentManager);

        });
    }

    /**
     * Entries are listed newest first, each followed by a comma: back stack ["a","b"] gives
     * "Following screens will be removed: b,a,".
     */
    protected static void buildGoingTo1stScreenBreadCrumbText(StringBuilder sb, FragmentManager fragmentManager, String causedBy) {
        sb.append("Going back to 1st screen. ");
        if (!TextUtils.isEmpty(causedBy)) {
            sb.append("Caused by ");
            sb.append(causedBy);
            sb.append(". ");
        }
        final int fragmentCount = fragmentManager.getBackStackEntryCount();
        if (fragmentCount != 0) {
            sb.append("Following screens will be removed: ");
            for (int i = fragmentCount - 1; i >= 0; i--) {
                sb.append(fragmentManager.getBackStackEntryAt(i).getName());
                sb.append(",");
            }
        } else {
            sb.append("No screens was opened, nothing to remove.");
        }
    }

    public static void clearFragmentsBackStack(FragmentManager fragmentManager) {
        // An empty cause leaves out the "Caused by" part of the breadcrumb.
        clearFragmentsBackStack(fragmentManager, "");
    }

    public static void clearFragmentsBackStackLazy(final FragmentManager fragmentManager) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Lazy ");
        buildGoingTo1stScreenBreadCrumbText(sb, fragmentManager, "");
        ReportingUtils.leaveBreadcrumb(sb.toString());
        // Enqueues an asynchronous pop back to and including the entry with id 0. It uses the
        // given manager directly and leaves the bottom-navigation back stack and home
        // accessibility as they are.
        fragmentManager.popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private static void disableHomeAccessibility(FragmentManager fragmentManager) {
        // The fragment tagged "home" is cast to NavFragment; if none exists, nothing happens.
        final NavFragment homeFragment = (NavFragment) fragmentManager.findFragmentByTag("home");
        if (homeFragment != null) {
            homeFragment.disableViewAccessibility();
        }
    }

    public static void displayEventListFragment(FragmentManager fragmentManager) {
        addEventListFragmentInner(fragmentManager, null, false);
    }

    public static void displayLoginFragment(FragmentManager fragmentManager) {
        addLandingFragmentInner(fragmentManager, false);
    }

    public static void displayLoginFragmentWithBundle(FragmentManager fragmentManager) {
        // Builds the same landing transaction as displayLoginFragment, without a back-stack entry.
        addLandingFragmentInner(fragmentManager, false);
    }

    public static void enableHomeAccessibility(FragmentManager fragmentManager) {
        final NavFragment homeFragment = (NavFragment) fragmentManager.findFragmentByTag("home");
        if (homeFragment != null) {
            homeFragment.enableViewAccessibility();
        }
    }

    private static Fragment getPreviousBackStackFragment(FragmentManager fragmentManager) throws IllegalStateException {
        final int fragmentCount = fragmentManager.getBackStackEntryCount();
        if (fragmentCount == 0) {
            throw new IllegalStateException("No nav fragment yet added");
        }
        // Looks up the fragment whose tag equals the newest back-stack entry's name, which can be
        // null if no fragment has that tag.
        final String tag = fragmentManager.getBackStackEntryAt(fragmentCount - 1).getName();
        return fragmentManager.findFragmentByTag(tag);
    }

    public static String getTopFragmentTag(FragmentManager fragmentManager) {
        final int fragmentCount = fragmentManager.getBackStackEntryCount();
        String tag = null;
        // Returns null when the back stack is empty.
        if (fragmentCount > 0) {
            tag = fragmentManager.getBackStackEntryAt(fragmentCount - 1).getName();
        }
        return tag;
    }

    private static void removeLoadingFragmentIfNecessary(FragmentManager fragmentManager) {
        final LoadingFragment loadingFragment = (LoadingFragment) fragmentManager.findFragmentByTag("loading_fragment");
        if (loadingFragment != null) {
            loadingFragment.removeSelf();
        }
    }

    public static void startSyncFragmentWithActCode(String activationCode, SyncParams syncParams) {
        AppHelper.INSTANCE.onActivityVisible((fragmentManager) -> {

            if (!NetworkHelper.isOnline()) {
                NoInternetDialog noInternetDialog = new NoInternetDialog();
                noInternetDialog.show(fragmentManager, "no_internet_dialog");
                return;
            }

            // Closes the socket with status 1002 and reason "switch event", then clears the back
            // stack and bottom bar before the new sync screen is added.
            WebSocketManager.getInstance().closeWebSocketAndRemoveListeners(1002, "switch event");
            clearFragmentsBackStack(fragmentManager);
            BottomNavUtils.remove(fragmentManager);
            final SyncFragment syncFragment = new SyncFragment();
            final Bundle args = new Bundle();
            args.putString("activation_code_arg", activationCode);
            // The flag is the inverse of the event-list origin: a sync opened from the event list
            // is marked as not opened from the login screen.
            args.putBoolean("open_from_login_screen", !syncParams.isOpenedFromTheEventList());
            args.putBoolean("is_invitation", syncParams.isInvitation());
            syncFragment.setArguments(args);

            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            final Fragment syncFragmentRemove = fragmentManager.findFragmentById(R.id.sync_container);
            if (syncFragmentRemove != null) {
                transaction.remove(syncFragmentRemove);
            }
            final Fragment fullScreenFragment = fragmentManager.findFragmentById(R.id.fullscreen_container);
            if (fullScreenFragment != null) {
                transaction.remove(fullScreenFragment);
            }
            // Added without a back-stack entry, after removing any fragment in the sync and
            // full-screen containers.
            transaction.add(R.id.sync_container, syncFragment, "sync");
            transaction.commit();
        });
    }

    /**
     * Only builds the fragment and its arguments and always marks it as opened from the login
     * screen; the caller must add it to a container.
     */
    public static SyncFragment startSyncFragmentWithActivationPlus(String activationCode, ActivationPlus activationPlus) {
        final Bundle args = new Bundle();
        args.putString("activation_code_arg", activationCode);
        args.putString("pax_field_label_arg", activationPlus.getPaxField());
        args.putString("pax_field_value_arg", activationPlus.getPaxValue());
        args.putBoolean("open_from_login_screen", true);
        final SyncFragment syncFragment = new SyncFragment();
        syncFragment.setArguments(args);
        return syncFragment;
    }

    public static void startSyncFragmentWithPendingEvent(PrireRoEvent eventFromDeepLink) {
        // The event is marked as activating right away, before the deferred work below runs.
        eventFromDeepLink.setActivating(true);

        AppHelper.INSTANCE.onActivityVisible((fragmentManager) -> {
            WebSocketManager.getInstance().closeWebSocketAndRemoveListeners(1002, "switch event");
            clearFragmentsBackStack(fragmentManager);
            BottomNavUtils.remove(fragmentManager);
            final SyncFragment syncFragment = new SyncFragment();
            final Bundle args = new Bundle();
            // The pending event travels as a Serializable argument; the sync fragment is added
            // with an open transition and no back-stack entry.
            args.putSerializable("pending_event_arg", eventFromDeepLink);
            syncFragment.setArguments(args);

            fragmentManager
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(R.id.sync_container, syncFragment, "sync")
                    .commit();

        });
    }

    public static void clearFragmentsBackStack(FragmentManager fragmentManager, String causedBy) {
        // The manager passed in is not used; the callback's own manager is cleared instead.
        AppHelper.INSTANCE.onActivityVisible((fragmentManager1) -> {
            if (fragmentManager1 == null) {
                return;
            }
            try {
                final StringBuilder sb = new StringBuilder();
                buildGoingTo1stScreenBreadCrumbText(sb, fragmentManager1, causedBy);
                ReportingUtils.leaveBreadcrumb(sb.toString());
                // A null name with the inclusive flag pops every entry immediately. Any exception,
                // such as the one popBackStackImmediate throws after state is saved, is logged
                // rather than rethrown.
                fragmentManager1.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                BottomNavUtils.clearBackstack();
                enableHomeAccessibility(fragmentManager1);
            } catch (Exception e) {
                Timber.e(e);
            }
        });
    }

}
