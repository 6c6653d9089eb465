package com.prirero.android.navigation;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.R;
import com.prirero.android.api.PrireRoUri;
import com.prirero.android.helpers.NavEventsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunctionDispatchTest {

    /** A screen whose page is a web view, as the eval function expects. */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            // The frame carries the webview_container id and holds the WebView as its only child,
            // so the test can find the page with getChildAt(0).
            FrameLayout page = new FrameLayout(inflater.getContext());
            page.setId(R.id.webview_container);
            page.addView(new WebView(inflater.getContext()));
            return page;
        }
    }

    /**
     * The broadcast manager is one for the whole test run: activities that earlier tests left
     * started keep their receivers there, and those run targets on this test's activity too.
     */
    @Before
    public void newBroadcastManager() throws Exception {
        // Clears the private static singleton field with reflection. The next getInstance call
        // then builds a new manager with no receivers left over from earlier activities.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void broadcastTargetRunsItsFunctionOnTheTopScreen() {
        ActivityController<PrireRoActivity> controller = Robolectric.buildActivity(PrireRoActivity.class).setup();
        PrireRoActivity activity = controller.get();
        // commitNow attaches the fragment at once, so its view and the webview_container lookup
        // below exist before any broadcast is sent.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.home_container, new PageFragment(), "home").commitNow();
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.webview_container)).getChildAt(0);

        // The target travels in the "target" extra. An eval target with js=showAgenda() is
        // expected to reach the page as the URL "javascript:showAgenda()".
        Intent intent = new Intent(NavEventsUtils.EXECUTE_PRIRERO_FUNCTION);
        intent.putExtra("target", "prirero://eval?js=showAgenda()");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:showAgenda()", shadowOf(page).getLastLoadedUrl());

        // Once the activity stops, targets are no longer taken.
        controller.pause().stop();
        intent.putExtra("target", "prirero://eval?js=again()");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:showAgenda()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void jsonTargetCarriesItsParametersAndUnknownMethodsFail() {
        // The second argument true marks the parsed target as one to run before start, which
        // isBeforeStart reports. The JSON "params" object becomes the function's parameter map.
        PrireRoUri uri = PrireRoUri.parse("{\"method\":\"eval\",\"params\":{\"js\":\"x()\"}}", true);
        assertEquals("x()", uri.getFunction().getParameters().get("js"));
        assertEquals(true, uri.isBeforeStart());
        // Parsing an unknown method does not throw. The IllegalArgumentException comes only when
        // getFunction resolves the method name.
        assertThrows(IllegalArgumentException.class, () -> PrireRoUri.parse("prirero://noSuchThing").getFunction());
        // A bare "eval" with no scheme and no query still resolves to a function, and its
        // parameter map simply has no "js" entry.
        assertNull(PrireRoUri.parse("eval").getFunction().getParameters().get("js"));
        // Query parameters come back through getParams by name, so _id=nav_spotman gives
        // "nav_spotman".
        PrireRoUri open = PrireRoUri.parse("prirero://presentNav?_id=nav_spotman");
        assertEquals("presentNav", open.getMethod());
        assertEquals("nav_spotman", open.getParams().get("_id"));
    }
}
