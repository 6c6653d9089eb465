/*
 * Builds a themed panel that splits action menu items into two grid lists, a fixed panel and a
 * standard panel, below a title toolbar. The constructor wraps the host's context in the action
 * menu style, inflates the layout, reads four colors, puts the toolbar at the top and gives each
 * list its own adapter. setItems sorts items by type and hides any list that gets no items.
 * setTitle shows or hides the toolbar, and getTitleHeight reports zero while it is hidden.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.framework.views.utils.recyclerview.AutoSpanGridLayoutManager;
import com.pspdfkit.ui.actionmenu.ActionMenuItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
class ActionMenuView extends FrameLayout {

    public static final int[] actionMenuStyleable = R.styleable.pspdf__ActionMenu;
    public static final int actionMenuStyleAttr = R.attr.pspdf__actionMenuStyle;
    public static final int actionMenuStyleRes = R.style.PSPDFKit_ActionMenu;

    @ColorInt public int backgroundColor;
    @ColorInt public int labelColor;
    @ColorInt public int fixedPanelBackgroundColor;
    @ColorInt public int fixedIconBackground;

    @NonNull final ActionMenuHost host;

    @NonNull private ActionMenuAdapter fixedAdapter;
    @NonNull private ActionMenuAdapter standardAdapter;

    @NonNull private RecyclerView fixedRecyclerView;
    @NonNull private RecyclerView standardRecyclerView;

    @NonNull private StampPickerToolbar titleView;

    public ActionMenuView(@NonNull ActionMenuHost host) {
        // The context is wrapped in the resolved action menu style before anything is inflated, so
        // the layout and the color lookups below use that theme.
        super(new ContextThemeWrapper(host.getContext(), FrameworkUtils.getStyleResourceId(host.getContext(), actionMenuStyleAttr, actionMenuStyleRes)));

        this.host = host;

        // Inflated without attaching so it can be added right after with explicit match-parent
        // params.
        final ViewGroup contentLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.pspdf__action_menu_layout, this, false);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TypedArray a = ActionMenuHost.obtainStyledAttributes(getContext());
        // Each getColor returns the given default when the theme leaves that attribute unset; the
        // array is recycled only after all four reads.
        backgroundColor = a.getColor(R.styleable.pspdf__ActionMenu_pspdf__backgroundColor, Color.WHITE);
        labelColor = a.getColor(R.styleable.pspdf__ActionMenu_pspdf__labelColor, ContextCompat.getColor(getContext(), R.color.pspdf__action_menu_label_color));
        fixedPanelBackgroundColor = a.getColor(R.styleable.pspdf__ActionMenu_pspdf__fixedActionsPanelBackgroundColor, ContextCompat.getColor(getContext(), R.color.pspdf__action_menu_fixed_items_background));
        fixedIconBackground = a.getColor(R.styleable.pspdf__ActionMenu_pspdf__fixedActionsIconBackground, FrameworkUtils.getThemeColorOrDefault(getContext(), R.attr.colorPrimary, R.color.pspdf__color));
        a.recycle();

        RoundedBackgroundHelper backgroundHelper = new RoundedBackgroundHelper(getContext());
        titleView = new StampPickerToolbar(getContext(), backgroundHelper);
        // Index 0 places the toolbar before the inflated children, above both recycler views.
        contentLayout.addView(titleView, 0);
        titleView.setTitle(R.string.pspdf__share);

        // The content's corner radius is the helper's radius plus 2, so a helper radius of 8 gives
        // 10.
        int cornerRadius = backgroundHelper.getCornerRadius() + 2;
        // Round only the top corners.
        float radius = cornerRadius;
        float[] cornerRadii = new float[] {radius, radius, radius, radius, 0f, 0f, 0f, 0f};
        UiUtils.setRoundedBackground(contentLayout, backgroundColor, cornerRadii);

        // Fixed items get the theme-derived icon background, while standard items below get a
        // transparent one; both use the same label color.
        fixedAdapter = new ActionMenuAdapter(createAdapterListener(), fixedIconBackground, labelColor);
        fixedRecyclerView = setUpRecyclerView(contentLayout, R.id.pspdf__fixed_menu_recycler_view, fixedAdapter);
        // Only the fixed list gets its own panel color; the standard list shows the rounded
        // content background behind it.
        fixedRecyclerView.setBackgroundColor(fixedPanelBackgroundColor);

        standardAdapter = new ActionMenuAdapter(createAdapterListener(), Color.TRANSPARENT, labelColor);
        standardRecyclerView = setUpRecyclerView(contentLayout, R.id.pspdf__standard_menu_recycler_view, standardAdapter);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFitsSystemWindows(true);
    }

    @NonNull
    private ActionMenuAdapter.ActionMenuListener createAdapterListener() {
        // The anonymous listener overrides nothing, so each adapter gets only the interface's
        // default behaviour; each call returns a new instance.
        return new ActionMenuAdapter.ActionMenuListener() {};
    }

    @NonNull
    private RecyclerView setUpRecyclerView(@NonNull View contentLayout, @IdRes int id, @NonNull ActionMenuAdapter adapter) {
        RecyclerView recyclerView = contentLayout.findViewById(id);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(new AutoSpanGridLayoutManager(getContext(), 3, UiUtils.dpToPx(getContext(), 120)));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Items keep their input order within each list, and any type other than FIXED goes to the
     * standard list; an empty input hides both lists.
     */
    public void setItems(@NonNull List<ActionMenuItem> items) {
        List<ActionMenuItem> fixedMenuItems = new ArrayList<>();
        List<ActionMenuItem> standardMenuItems = new ArrayList<>();

        for (ActionMenuItem item : items) {
            if (item.getItemType() == ActionMenuItem.MenuItemType.FIXED) {
                fixedMenuItems.add(item);
            } else {
                standardMenuItems.add(item);
            }
        }

        fixedAdapter.setItems(fixedMenuItems);
        fixedRecyclerView.setVisibility(fixedMenuItems.isEmpty() ? GONE : VISIBLE);

        standardAdapter.setItems(standardMenuItems);
        standardRecyclerView.setVisibility(standardMenuItems.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * A null title hides the toolbar but keeps its last text; a non-null title shows it again.
     */
    public void setTitle(@Nullable String title) {
        if (title != null) {
            titleView.setVisibility(VISIBLE);
            titleView.setTitle(title);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    /**
     * Returns zero while the toolbar is hidden, so callers can offset content by this value in
     * either state.
     */
    public int getTitleHeight() {
        return (titleView.getVisibility() == View.VISIBLE) ? titleView.getTitleHeight() : 0;
    }
}
