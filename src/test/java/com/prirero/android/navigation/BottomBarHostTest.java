/*
 * Checks, under Robolectric, that the activity's bottom navigation container follows the two local
 * broadcasts about the bottom bar: hiding or removing the bar sets the container to GONE, and
 * showing it sets the container back to VISIBLE.
 */
package com.prirero.android.navigation;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BottomBarHostTest {

    @Test
    public void bottomBarContainerFollowsTheBarShownOrHidden() {
        PrireRoActivity activity = Robolectric.buildActivity(PrireRoActivity.class).setup().get();
        View container = activity.findViewById(R.id.flBottomNavigation);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);

        manager.sendBroadcast(new Intent("BottomNavigationNavFragment#hiddenOrRemoved"));
        // LocalBroadcastManager hands broadcasts to receivers on the main thread, so the main
        // looper is idled before each check. Without this, the container would still show its old
        // visibility.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());

        manager.sendBroadcast(new Intent("BottomNavigationNavFragment#shown"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
    }
}
