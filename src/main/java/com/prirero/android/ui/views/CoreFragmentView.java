/*
 * Base for the objects that hold a fragment's view logic, keeping the fragment and its root view.
 * It gives subclasses shared helpers: the theme and translation singletons, toasts, and showing or
 * hiding the loading progress bar. Subclasses provide setupViews and a view holder, and may
 * override themeViews and getNavThemeDirectives. reThemeViews reruns theming only once the holder
 * exists.
 */
package com.prirero.android.ui.views;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.fragments.CoreFragment;
import com.prirero.android.helpers.ThemeHelper;
import com.prirero.android.helpers.TrHelper;

/**
 * Binds a fragment's views: subclasses look them up in a view holder (setupViews) and theme them
 * (themeViews) once the holder exists.
 */
public abstract class CoreFragmentView {
    public static final String TAG = "CoreFragmentView";
    /**
     * Toasts are made with this application context, so they don't need the fragment's activity.
     */
    protected static PrireRoApplication mApp = PrireRoApplication.getInstance();

    protected final CoreFragment fragment;
    protected final View fragmentView;

    public CoreFragmentView(CoreFragment fragment, View fragmentView) {
        this.fragment = fragment;
        this.fragmentView = fragmentView;
    }

    public CoreFragment getFragment() {
        return fragment;
    }

    public FragmentManager getFragmentManager() {
        return fragment.getFragmentManager();
    }

    public View getView() {
        return fragmentView;
    }

    public ThemeHelper getThemeHelper() {
        return ThemeHelper.getInstance();
    }

    public TrHelper getTrHelper() {
        return TrHelper.getInstance();
    }

    /** The directives of the fragment's kind of screen. */
    public JsonNode getNavThemeDirectives() {
        return getThemeHelper().getEventTheme().getDefault();
    }

    public void displayToast(String message) {
        Toast.makeText(mApp, message, Toast.LENGTH_LONG).show();
    }

    public void displayShortToast(String message) {
        Toast.makeText(mApp, message, Toast.LENGTH_SHORT).show();
    }

    public abstract void setupViews();

    public abstract FragmentViewHolder getViewHolder();

    /**
     * Empty by default, so subclasses without theming need not override it.
     */
    protected void themeViews() {
    }

    /** Themes the views again, after the event theme changed. */
    public void reThemeViews() {
        // Skipped while the holder is null, so a theme change before the views exist is ignored
        // rather than reaching views that are not there.
        if (getViewHolder() != null) themeViews();
    }

    public void showProgressBar() {
        setProgressBarVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        setProgressBarVisibility(View.GONE);
    }

    private void setProgressBarVisibility(int visibility) {
        // A missing root view or a layout without loading_progressBar makes both show and hide do
        // nothing.
        View progressBar = fragmentView == null ? null : fragmentView.findViewById(R.id.loading_progressBar);
        if (progressBar != null) progressBar.setVisibility(visibility);
    }

    public static class FragmentViewHolder {
        public final View view;

        public FragmentViewHolder(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }
}
