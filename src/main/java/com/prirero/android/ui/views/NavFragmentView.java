/*
 * Base for the view side of nav screens: it holds the fragment and its nav document and registers
 * itself with the fragment when built, so the fragment can reach it. The toolbar methods work as a
 * pair. setupToolBar sets the fragment's title from the document, and themeToolBar styles the same
 * toolbar with theme directives looked up for the current document. Subclasses supply the view
 * holder.
 */
package com.prirero.android.ui.views;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.R;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.helpers.Themer;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.navdoc.NavDoc;

/**
 * Binds the views of a nav screen to its nav document, themed by the directives of its navtype.
 */
@SuppressWarnings("unchecked")
public abstract class NavFragmentView<ND extends NavDoc, F extends NavFragment> extends CoreFragmentView {
    protected final F navFragment;
    protected ND navDoc;
    protected final TrHelper trHelper = TrHelper.getInstance();

    public NavFragmentView(F fragment, ND navDoc, View view) {
        super(fragment, view);
        this.navFragment = fragment;
        this.navDoc = navDoc;
        // This runs before any subclass constructor body, so subclass fields such as a holder are
        // still null while the fragment receives this view.
        fragment.setNavView(this);
    }

    public ND getNavDoc() {
        return navDoc;
    }

    public void setNavDoc(ND navDoc) {
        this.navDoc = navDoc;
    }

    public F getNavFragment() {
        return navFragment;
    }

    public FragmentManager getChildFragmentManager() {
        return navFragment.getChildFragmentManager();
    }

    @Override
    public JsonNode getNavThemeDirectives() {
        // The lookup uses the current navDoc, so after setNavDoc the directives follow the new
        // document.
        return getThemeHelper().getEventTheme().getNav(navDoc);
    }

    /** The toolbar of the screen: its own in dual panes, else the activity's. */
    protected Toolbar getToolbar() {
        // The screen's own toolbar is used only when the fragment view exists and contains that
        // id.
        Toolbar own = fragmentView == null ? null : fragmentView.findViewById(R.id.fragment_toolbar_id);
        // This returns null when there is no own toolbar and no activity, and callers get null in
        // that case.
        if (own != null || navFragment.getPrireRoActivity() == null) return own;
        return navFragment.getPrireRoActivity().getMainToolbar();
    }

    public void setupToolBar() {
        Toolbar toolbar = getToolbar();
        // The title goes through the fragment, not the toolbar. Nothing happens without a toolbar,
        // a document or a title.
        if (toolbar != null && navDoc != null && navDoc.getTitle() != null) {
            navFragment.setTitle(navDoc.getTitle());
        }
    }

    public void themeToolBar() {
        // The toolbar may be null here; it is passed on as found.
        Themer.themeToolbar("navigation_bar", getToolbar(), getNavThemeDirectives());
    }

    @Override
    public abstract NavFragmentViewHolder getViewHolder();

    public static class NavFragmentViewHolder extends FragmentViewHolder {
        public NavFragmentViewHolder(View view) {
            super(view);
        }
    }
}
