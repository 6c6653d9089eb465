/*
 * Keeps one shared bottom navigation fragment and its visibility flag in step with the app's
 * fragment navigation. It also maintains BottomNavigationNavFragment.navBackstack, a stack of
 * bottom-nav indices. onFragmentAdded and onNavigationUpdated both pass the relevant NavFragment
 * to handleVisibility. That method hides the bar for fullscreen NavDocs and adds or shows it
 * otherwise. Every state change is announced with a local broadcast so listeners such as the
 * fragment can react. All state is static and shared by every caller.
 */
package com.prirero.android.bottombar;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirero.android.R;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.navdoc.BottomNavDoc;
import com.prirero.android.models.navdoc.NavDoc;

import org.apache.commons.lang3.BooleanUtils;

public class BottomNavUtils {

    private static final PrireRoApplication app = PrireRoApplication.getInstance();

    /**
     * The bar counts as visible only when this flag is set and bottomNav is non-null.
     */
    private static boolean shown = false;
    public static final int SHOW_HIDE_ANIMATION_DURATION = 250;
    public static final int SHOW_HIDE_ANIMATION_START_DELAY = 50;

    /**
     * Created lazily by addOrShow and set back to null only by remove.
     */
    private static BottomNavigationNavFragment bottomNav = null;

    /**
     * Returns true only when the bar changes to shown. If the fragment exists but is hidden, the
     * transaction is empty and committing it just sends the broadcast. If the bar is already
     * visible, the transaction is never committed.
     */
    private static boolean addOrShow(@Nullable FragmentManager fragmentManager) {
        if(fragmentManager == null)
            return false;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        boolean wasShown = false;

        if(bottomNav == null) {
            // On first use the fragment is added to flBottomNavigation under the tag
            // "bottom_navigation".
            transaction.add(R.id.flBottomNavigation, bottomNav = new BottomNavigationNavFragment(), "bottom_navigation");
            wasShown = true;
        } else if(!isCurrentlyVisible()) {
            wasShown = true;
        }

        if(wasShown) {
            shown = true;
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BottomNavigationNavFragment#shown"));

            // Allowing state loss avoids an exception when the activity state is already saved;
            // the commit runs asynchronously.
            transaction.commitAllowingStateLoss();
        }

        return wasShown;
    }

    /**
     * Only clears the flag and broadcasts; the fragment stays attached until remove().
     */
    private static boolean hide() {
        if(!isCurrentlyVisible())
            return false;

        shown = false;
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BottomNavigationNavFragment#hiddenOrRemoved"));

        return true;
    }

    public static boolean isCurrentlyVisible() {
        return bottomNav != null && shown;
    }

    /**
     * Returns true if bottom nav should be visible (not necessarily now!)
     */
    public static boolean isEnabled() {
        return isNavAvailable();
    }

    public static boolean isNavAvailable() {
        PrireRoEvent activeEvent = app.getActiveEvent();

        if(activeEvent == null)
            return false;

        BottomNavDoc bottomNavDoc = activeEvent.getBottomNavDoc();

        // A null Boolean from isEnabled() counts as disabled.
        return bottomNavDoc != null && BooleanUtils.isTrue(bottomNavDoc.isEnabled());
    }

    public static void onFragmentAdded(@Nullable FragmentManager fragmentManager, @NonNull Fragment newFragment) {
        NavFragment nav = null;

        if(newFragment instanceof NavFragment) {
            nav = (NavFragment)newFragment;
        }

        if(nav != null) {
            // Fragments that are not NavFragments push -1, so the stack still gains one entry per
            // added fragment.
            BottomNavigationNavFragment.navBackstack.push(nav.getNavDoc().getBottomNavIndex());
        } else {
            BottomNavigationNavFragment.navBackstack.push(-1);
        }

        // Visibility changes only when the bar is enabled, but the navEvent broadcast is sent
        // either way.
        if(isEnabled())
            handleVisibility(fragmentManager, nav);

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BottomNavigationNavFragment#navEvent"));
    }

    /**
     * There are four cases. Fullscreen and visible hides the bar, and non-fullscreen and hidden
     * shows it. Fullscreen and hidden, or non-fullscreen and visible, do nothing. A null fragment
     * also leaves visibility unchanged.
     */
    private static void handleVisibility(@Nullable FragmentManager fragmentManager, NavFragment fragment) {
        if(fragment == null)
            return;

        boolean visible = isCurrentlyVisible();
        NavDoc navDoc = fragment.getNavDoc();

        if(navDoc.isFullscreen() && visible) {
            hide();
        } else if(!navDoc.isFullscreen() && !visible) {
            addOrShow(fragmentManager);
        }
    }

    public static boolean remove(FragmentManager fragmentManager) {
        // might be, that it was "hidden"
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BottomNavigationNavFragment#hiddenOrRemoved"));

        // requireFragmentManager throws when bottomNav is not attached to a manager. Removal only
        // happens when bottomNav belongs to the given manager.
        if(bottomNav == null || bottomNav.requireFragmentManager() != fragmentManager)
            return false;

        // Committing now ensures the removal finishes before bottomNav is cleared.
        fragmentManager.beginTransaction().remove(bottomNav).commitNowAllowingStateLoss();
        bottomNav = null;
        shown = false;
        return true;
    }

    private static void onHomeShown(FragmentManager fragmentManager) {
        if(isEnabled())
            handleVisibility(fragmentManager, (NavFragment)fragmentManager.findFragmentByTag("home"));
    }

    public static void onNavigationUpdated(@Nullable FragmentManager fragmentManager) {
        if(fragmentManager == null)
            return;

        if(fragmentManager.getBackStackEntryCount() == 0) {
            onHomeShown(fragmentManager);
            return;
        }

        if(isEnabled()) {
            // Looks up the top back stack entry's name as a fragment tag.
            Fragment topFragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(
                    fragmentManager.getBackStackEntryCount() - 1).getName());

            handleVisibility(fragmentManager, topFragment instanceof NavFragment ? (NavFragment)topFragment : null);
        } else if(isCurrentlyVisible()) {
            hide();
        }
    }

    public static void popBackstack(int count) {
        if(count <= 0)
            return;

        // When nav is unavailable, nothing is popped and no broadcast is sent.
        if(!isNavAvailable())
            return;

        // The count is clamped to the stack size; for example, count 5 with 3 entries pops 3.
        if(count > BottomNavigationNavFragment.navBackstack.size())
            count = BottomNavigationNavFragment.navBackstack.size();

        for(int i = 0; i < count; ++i)
            BottomNavigationNavFragment.navBackstack.pop();

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BottomNavigationNavFragment#navEvent"));
    }

    /**
     * Unlike popBackstack, this sends no broadcast.
     */
    public static void pushToBackstack(int index) {
        BottomNavigationNavFragment.navBackstack.push(index);
    }

    public static void clearBackstack() {
        BottomNavigationNavFragment.navBackstack.clear();
    }

}
