/*
 * Interface for a screen toolbar. It sets the title, subtitle, colors and status bar color, and
 * shows or hides the toolbar and its menu. Each undo, redo or delete action can be enabled and
 * shown separately. It also takes a presenter and a listener, and has callbacks for dismissal and
 * for the toolbar being shown or hidden.
 */
package com.pspdfkit.framework;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Interface to control actions of a toolbar.
 */
public interface ToolbarController extends Lifecycle, AnnotationStates {

    /**
     * Actions shown in the toolbar.
     */
    enum ToolbarAction {
        UNDO, REDO, DELETE
    }

    void setToolbarTitle(@Nullable String title);

    void setToolbarTitle(@StringRes int title);

    void setToolbarSubtitle(@NonNull String subtitle);

    void setToolbarBackgroundColor(@ColorInt int color, boolean animated);

    void setToolbarForegroundColor(@ColorInt int color);

    void setPresenter(@Nullable NoteEditorPresenter presenter);

    void setToolbarListener(@NonNull AnnotationStateProvider listener);

    void setStatusBarColor(@ColorInt int statusBarColor);

    void setStatusBarColorAnimated(@ColorInt int toolbarColor, boolean revert);

    void showToolbar();

    void hideToolbar();

    void showMenu();

    void setActionEnabled(@NonNull ToolbarAction action, boolean enabled);

    /**
     * Despite its name, the boolean here sets whether the action is visible.
     */
    void setActionVisible(@NonNull ToolbarAction action, boolean enabled);

    /**
     * The runnable, if given, runs after the dismissal.
     */
    void onDismiss(@Nullable Runnable runAfterDismiss);

    void onToolbarShown();

    void onToolbarHidden();
}
