package com.prirero.android.helpers;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.button.MaterialButton;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;

/**
 * Applies theme directives to views. A directive node holds one entry per element of a screen
 * ("view", "title", "navigation_bar", ...), each with keys such as background_color, font_color,
 * font_size (sp), color, separator_color, margin_top (percent of the screen height) and
 * aspect_ratio (width / height); an element's text has its own "title" node. A key that is
 * missing or not a colour leaves the view as it is.
 */
public final class Themer {

    static final String BACKGROUND_COLOR = "background_color";
    static final String FONT_COLOR = "font_color";
    static final String FONT_SIZE = "font_size";
    static final String COLOR = "color";
    static final String SEPARATOR_COLOR = "separator_color";
    static final String MARGIN_TOP = "margin_top";
    static final String ASPECT_RATIO = "aspect_ratio";
    static final String TITLE = "title";
    static final String NAVIGATION_BAR = "navigation_bar";

    private Themer() {
    }

    /**
     * The app's main colour: the navigation bar's background in the event theme, else the app's.
     */
    public static Integer getColorPrimary() {
        Integer color = color(navigationBar().path(BACKGROUND_COLOR));
        return color != null ? color : ContextCompat.getColor(PrireRoApplication.getInstance(), R.color.app_primary_color);
    }

    public static void themeTextView(String key, TextView textView, JsonNode directives) {
        if (textView == null || directives == null) return;
        JsonNode node = directives.path(key);
        Integer fontColor = color(node.path(FONT_COLOR));
        if (fontColor != null) textView.setTextColor(fontColor);
        if (node.path(FONT_SIZE).isNumber()) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) node.path(FONT_SIZE).asDouble());
        }
        themeBackgroundView(textView, node);
    }

    public static void themeBackgroundView(String key, View view, JsonNode directives) {
        if (directives != null) themeBackgroundView(view, directives.path(key));
    }

    /**
     * The view's background from the background_color of this very node.
     */
    public static void themeBackgroundView(View view, JsonNode node) {
        if (view == null || node == null) return;
        Integer color = color(node.path(BACKGROUND_COLOR));
        if (color != null) view.setBackgroundColor(color);
    }

    public static void themeScrollView(String key, View scrollView, JsonNode directives) {
        themeBackgroundView(key, scrollView, directives);
    }

    /**
     * The list's background and, with dividers, lines of the separator colour between its items.
     */
    public static void themeRecyclerView(String key, RecyclerView recyclerView, JsonNode directives, boolean dividers) {
        if (recyclerView == null || directives == null) return;
        themeBackgroundView(key, recyclerView, directives);
        Integer separator = color(directives.path(key).path(SEPARATOR_COLOR));
        if (dividers && separator != null) {
            DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
            decoration.setDrawable(line(separator));
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * A line of the separator colour between the rows of the layout.
     */
    public static void themeEnumViewDivider(String key, LinearLayout layout, JsonNode directives) {
        if (layout == null || directives == null) return;
        Integer separator = color(directives.path(key).path(SEPARATOR_COLOR));
        if (separator != null) {
            layout.setDividerDrawable(line(separator));
            layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
    }

    public static void themeMaterialButton(String key, MaterialButton button, JsonNode directives) {
        if (button == null || directives == null) return;
        JsonNode node = directives.path(key);
        Integer background = color(node.path(BACKGROUND_COLOR));
        if (background != null) button.setBackgroundTintList(ColorStateList.valueOf(background));
        Integer fontColor = color(node.path(TITLE).path(FONT_COLOR));
        if (fontColor != null) {
            button.setTextColor(fontColor);
            button.setIconTint(ColorStateList.valueOf(fontColor));
        }
    }

    /**
     * The toolbar's background, and its title and icons in the title's font colour.
     */
    public static void themeToolbar(String key, Toolbar toolbar, JsonNode directives) {
        if (toolbar == null || directives == null) return;
        JsonNode node = directives.path(key);
        themeBackgroundView(toolbar, node);
        Integer fontColor = color(node.path(TITLE).path(FONT_COLOR));
        if (fontColor != null) {
            toolbar.setTitleTextColor(fontColor);
            toolbar.setSubtitleTextColor(fontColor);
            toolbar.setNavigationIcon(tint(toolbar.getNavigationIcon(), fontColor));
            toolbar.setOverflowIcon(tint(toolbar.getOverflowIcon(), fontColor));
            themeMenuIcons(toolbar.getMenu(), fontColor);
        }
    }

    /**
     * The menu's icons in the navigation bar's title colour.
     */
    public static void themeMenuIcons(Menu menu) {
        themeMenuIcons(menu, navigationBarFontColor());
    }

    /**
     * The search field's text, hint and icons in the navigation bar's title colour.
     */
    public static void themeSearchView(SearchView searchView) {
        if (searchView == null) return;
        int color = navigationBarFontColor();
        TextView text = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (text != null) {
            text.setTextColor(color);
            text.setHintTextColor(withAlpha(color, 0.6f));
        }
        for (int id : new int[]{androidx.appcompat.R.id.search_button, androidx.appcompat.R.id.search_close_btn,
                androidx.appcompat.R.id.search_mag_icon}) {
            ImageView icon = searchView.findViewById(id);
            if (icon != null) icon.setColorFilter(color);
        }
    }

    /**
     * Places the view margin_top percent of the screen height below its parent's top.
     */
    public static void themeViewTopMargin(String key, View view, JsonNode directives, int screenHeight) {
        if (view == null || directives == null) return;
        JsonNode margin = directives.path(key).path(MARGIN_TOP);
        if (margin.isMissingNode() || margin.isNull() || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        double percent;
        try {
            percent = Double.parseDouble(margin.asText().replace("%", "").trim());
        } catch (NumberFormatException e) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = (int) Math.round(screenHeight * percent / 100d);
        view.setLayoutParams(params);
    }

    public static void themeMaterialProgressBar(String key, View progressBar, JsonNode directives) {
        themeProgress(key, progressBar, directives);
    }

    public static void themeEndlessProgressWheel(String key, View progressWheel, JsonNode directives) {
        themeProgress(key, progressWheel, directives);
    }

    /**
     * A background of the element's colour with rounded corners of radiusDp.
     */
    public static void themeBackgroundRoundedCorners(String key, View view, JsonNode directives, int radiusDp) {
        if (view == null || directives == null) return;
        Integer color = color(directives.path(key).path(BACKGROUND_COLOR));
        if (color == null) return;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(DeviceHelper.fromDensity(radiusDp));
        view.setBackground(background);
    }

    /**
     * Sizes the pager to the screen's width and the height its aspect_ratio gives.
     */
    public static void themeImagePagerSize(String key, View pager, JsonNode directives, int screenWidth) {
        if (pager == null || directives == null) return;
        double ratio = directives.path(key).path(ASPECT_RATIO).asDouble(0);
        if (ratio <= 0) return;
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        if (params == null) return;
        params.width = screenWidth;
        params.height = (int) Math.round(screenWidth / ratio);
        pager.setLayoutParams(params);
    }

    /** The carousel's page dots: the background of the directives under key. */
    public static void themeCirclePagerIndicator(String key, View indicator, JsonNode directives) {
        themeBackgroundView(key, indicator, directives);
    }

    /**
     * A colour from a theme value ("#RRGGBB", "#AARRGGBB" or a colour name); null for anything else.
     */
    static Integer color(JsonNode value) {
        if (value == null || !value.isTextual()) return null;
        try {
            return Color.parseColor(value.asText().trim());
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    private static void themeProgress(String key, View view, JsonNode directives) {
        if (!(view instanceof ProgressBar) || directives == null) return;
        Integer color = color(directives.path(key).path(COLOR));
        if (color == null) return;
        ProgressBar progressBar = (ProgressBar) view;
        ColorStateList tint = ColorStateList.valueOf(color);
        progressBar.setProgressTintList(tint);
        progressBar.setIndeterminateTintList(tint);
    }

    private static void themeMenuIcons(Menu menu, int color) {
        if (menu == null) return;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getIcon() != null) item.setIcon(tint(item.getIcon(), color));
        }
    }

    private static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) return null;
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    private static Drawable line(int color) {
        GradientDrawable line = new GradientDrawable();
        line.setColor(color);
        line.setSize(1, 1);
        return line;
    }

    private static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    private static int navigationBarFontColor() {
        Integer color = color(navigationBar().path(TITLE).path(FONT_COLOR));
        return color != null ? color : Color.WHITE;
    }

    /**
     * The navigation bar's directives of the event theme.
     */
    private static JsonNode navigationBar() {
        return ThemeHelper.getInstance().getEventTheme().getDefault().path(NAVIGATION_BAR);
    }
}
