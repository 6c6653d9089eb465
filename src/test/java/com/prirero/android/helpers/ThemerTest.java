/*
 * Checks `ThemeHelper`'s event theme and `Themer`'s per-view directives. The bundled theme is in
 * force at first, with primary colour #1565C0. Loading an `EventTheme` whose
 * `default.navigation_bar.background_color` is set changes `Themer.getColorPrimary()`, and
 * `resetEventTheme` brings the bundled one back. The second test gives one directive tree to the
 * toolbar, text view and plain view helpers. Each helper reads the entry under the key it is given
 * and leaves a view alone when a colour does not parse.
 */
package com.prirero.android.helpers;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.R;
import com.prirero.android.models.EventTheme;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThemerTest {

    /**
     * A singleton shared by all tests, so `reset` runs after each one to restore the bundled
     * theme.
     */
    private final ThemeHelper themeHelper = ThemeHelper.getInstance();

    @After
    public void reset() {
        themeHelper.resetEventTheme();
    }

    @Test
    public void anEventThemeReplacesTheAppsUntilReset() throws Exception {
        assertTrue(themeHelper.getEventTheme().isBundled());
        // The cast unboxes the returned colour so `assertEquals` compares two ints.
        assertEquals(Color.parseColor("#1565C0"), (int) Themer.getColorPrimary());

        themeHelper.loadEventTheme(new EventTheme(json("{\"default\":{\"navigation_bar\":{\"background_color\":\"#00AA00\"}}}"), false));
        assertEquals(Color.parseColor("#00AA00"), (int) Themer.getColorPrimary());

        themeHelper.resetEventTheme();
        assertTrue(themeHelper.getEventTheme().isBundled());
        // Text that is not a colour yields the fallback given as the second argument.
        assertEquals(Color.RED, themeHelper.parseColor("not a colour", Color.RED));
        // With no fallback, an empty string yields null rather than a colour.
        assertNull(themeHelper.parseColor(""));
    }

    @Test
    public void directivesColourTheViewsTheyName() throws Exception {
        JsonNode directives = json("{\"navigation_bar\":{\"background_color\":\"#112233\",\"title\":{\"font_color\":\"#FFEEDD\"}},"
                + "\"title\":{\"font_color\":\"#445566\",\"font_size\":20},\"view\":{\"background_color\":\"oops\"}}");
        // AppCompat widgets such as `Toolbar` need an AppCompat theme, hence the wrapper with
        // `AppTheme`.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

        Toolbar toolbar = new Toolbar(context);
        Themer.themeToolbar("navigation_bar", toolbar, directives);
        // The toolbar's background becomes a `ColorDrawable` of the colour under
        // `navigation_bar.background_color`.
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) toolbar.getBackground()).getColor());

        TextView title = new TextView(context);
        Themer.themeTextView("title", title, directives);
        assertEquals(Color.parseColor("#445566"), title.getCurrentTextColor());
        // `getTextSize()` is in pixels; dividing by `scaledDensity` turns it back into sp, so a
        // `font_size` of 20 means 20sp. The tolerance allows for float rounding.
        assertEquals(20f, title.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        View view = new View(context);
        Themer.themeBackgroundView("view", view, directives);
        // The "view" entry's colour "oops" does not parse, so no background is ever set.
        assertNull("an invalid colour leaves the view as it is", view.getBackground());
    }

    private static JsonNode json(String text) throws Exception {
        return ObjectMapperFactory.getObjectMapper().readTree(text);
    }
}
