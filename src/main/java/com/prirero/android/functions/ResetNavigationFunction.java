/*
 * Resets navigation to its root once an activity is visible. It clears the fragment back stack and
 * the bottom-navigation history, broadcasts the bottom-nav event locally and refreshes the bottom
 * bar. These are the steps OpenNavFunction takes for the home ids, but here they are deferred
 * through AppHelper rather than run on the caller's fragment manager.
 */
package com.prirero.android.functions;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.bottombar.BottomNavUtils;
import com.prirero.android.bottombar.BottomNavigationNavFragment;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.FragmentHelper;

public class ResetNavigationFunction extends UIPrireRoFunction {
    @Override
    public void execute(Fragment fragment) {
        AppHelper.INSTANCE.onActivityVisible(manager -> {
            FragmentHelper.clearFragmentsBackStack(manager);
            BottomNavigationNavFragment.navBackstack.clear();
            LocalBroadcastManager.getInstance(PrireRoApplication.getInstance()).sendBroadcast(new Intent("BottomNavigationNavFragment#navEvent"));
            BottomNavUtils.onNavigationUpdated(manager);
        });
    }
}
