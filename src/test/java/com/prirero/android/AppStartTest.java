/*
 * Starts the app under Robolectric through the manifest's launcher intent, as a device would, then
 * checks the application singleton, the launched activity's toolbar, action bar and content
 * containers, and that the application records that activity as current.
 */
package com.prirero.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityShowsToolbarAndContainers() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PrireRoApplication);
        assertSame(RuntimeEnvironment.getApplication(), PrireRoApplication.getInstance());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertNotNull("manifest names a launcher", intent);
        // The launcher's class name is read from the manifest at runtime, so the cast is unchecked
        // and the test follows whatever activity the manifest declares.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();

        assertTrue(activity instanceof PrireRoActivity);
        View toolbar = activity.findViewById(R.id.main_toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertSame(toolbar, ((PrireRoActivity) activity).getMainToolbar());
        assertNotNull(((AppCompatActivity) activity).getSupportActionBar());
        for (int id : new int[] {R.id.home_container, R.id.nav_container, R.id.nav_container2,
                R.id.sync_container, R.id.fullscreen_container, R.id.flBottomNavigation}) {
            assertNotNull(activity.findViewById(id));
        }
        // setup() has taken the activity through create, start and resume, so by now the
        // application must report it as its current activity.
        assertSame(activity, PrireRoApplication.getInstance().getCurrentActivity());
    }
}
