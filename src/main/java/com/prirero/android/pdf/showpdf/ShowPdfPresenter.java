/*
 * Drives the PDF screen through ShowPdfContract.View and listens to the PDF library for it.
 * register sets the toolbar and each button from the nav doc's features, then subscribes the
 * presenter to document and mode events; unregister undoes both. Opening grid or search through
 * these methods closes the other, so at most one of them is open; the creation view is closed only
 * by back or by edit.
 */
package com.prirero.android.pdf.showpdf;

import androidx.annotation.NonNull;

import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.navdoc.DocumentNavDoc;
import com.prirero.android.utils.PrireRoLog;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

/**
 * The PDF screen's logic: its toolbar and the buttons its nav doc allows, the document handed to
 * the thumbnail bar, grid and search once loaded, the annotation and text selection toolbars
 * while their modes are on, and the back button closing what is open.
 */
public class ShowPdfPresenter implements ShowPdfContract.UserActionsListener, DocumentListener,
        AnnotationManager.OnAnnotationCreationModeChangeListener,
        AnnotationManager.OnAnnotationEditingModeChangeListener,
        TextSelectionManager.OnTextSelectionModeChangeListener {

    private static final String TAG = "ShowPdfPresenter";

    private final ShowPdfContract.View view;
    private final DocumentNavDoc navDoc;

    /** The bars' visibility kept by saveConfiguration; null until then. */
    private Boolean toolbarVisible;
    private Boolean thumbnailBarVisible;

    public ShowPdfPresenter(@NonNull ShowPdfContract.View view, @NonNull DocumentNavDoc navDoc) {
        this.view = view;
        this.navDoc = navDoc;
    }

    @Override
    public void register() {
        view.addToolbar();
        view.setToolbarTitle(getTitle());
        // Five features are passed true and qna, voting and portrait_only false; every button gets
        // an explicit enable or disable, while orientation is only locked here and released in
        // unregister.
        if (navDoc.isFeatureEnabled("edit", true)) view.enableEdit(); else view.disableEdit();
        if (navDoc.isFeatureEnabled("grid", true)) view.enableGrid(); else view.disableGrid();
        if (navDoc.isFeatureEnabled("search", true)) view.enableSearch(); else view.disableSearch();
        if (navDoc.isFeatureEnabled("share", true)) view.enableSharing(); else view.disableSharing();
        if (navDoc.isFeatureEnabled("text_highlight", true)) view.enableTextHighlight(); else view.disableTextHighlight();
        if (navDoc.isFeatureEnabled("qna", false)) view.enableQnA(); else view.disableQnA();
        if (navDoc.isFeatureEnabled("voting", false)) view.enableVoting(); else view.disableVoting();
        if (navDoc.isFeatureEnabled("portrait_only", false)) view.lockScreenInPortraitMode();

        // Listeners are added after the toolbar is set up, and unregister removes them before the
        // toolbar goes.
        view.registerDocumentListener(this);
        view.registerAnnotationCreationModeChangeListener(this);
        view.registerAnnotationEditingModeChangeListener(this);
        view.registerTextSelectionModeChangeListener(this);
    }

    @Override
    public void unregister() {
        view.unregisterDocumentListener(this);
        view.unregisterAnnotationCreationModeChangeListener(this);
        view.unregisterAnnotationEditingModeChangeListener(this);
        view.unregisterTextSelectionModeChangeListener(this);
        view.removeToolbar();
        // Cleared even if register never locked it.
        view.clearScreenOrientationMode();
    }

    @Override
    public void saveConfiguration() {
        toolbarVisible = view.isToolbarVisible();
        thumbnailBarVisible = view.isThumbnailBarVisible();
    }

    @Override
    public void restoreConfiguration() {
        // Null means saveConfiguration has not run yet, and the bar keeps whatever the view shows.
        if (toolbarVisible != null) {
            if (toolbarVisible) view.showToolbar(); else view.hideToolbar();
        }
        if (thumbnailBarVisible != null) {
            if (thumbnailBarVisible) view.showThumbnailBar(); else view.hideThumbnailBar();
        }
    }

    @Override
    public boolean backClicked() {
        // Only the first open panel is closed per press: with grid and search both open, the first
        // press hides the grid and returns true, the second hides search, and a third returns
        // false to let the caller handle back.
        if (view.isGridViewVisible()) {
            view.hideGridView();
        } else if (view.isSearchViewVisible()) {
            view.hideSearchView();
        } else if (view.isCreationViewVisible()) {
            view.hideCreationView();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void editClicked() {
        // Opening the creation view closes grid and search first; closing it reopens neither.
        if (view.isCreationViewVisible()) {
            view.hideCreationView();
        } else {
            view.hideGridView();
            view.hideSearchView();
            view.showCreationView();
        }
    }

    @Override
    public void gridClicked() {
        if (view.isGridViewVisible()) {
            view.hideGridView();
        } else {
            // Search is closed but a visible creation view is left as it is.
            view.hideSearchView();
            view.showGridView();
        }
    }

    @Override
    public void searchClicked() {
        if (view.isSearchViewVisible()) {
            view.hideSearchView();
        } else {
            // Mirrors gridClicked: the grid closes, the creation view stays.
            view.hideGridView();
            view.showSearchView();
        }
    }

    @Override
    public void shareClicked() {
        view.showShareView(getTitle());
    }

    private String getTitle() {
        // A null title becomes an empty string, since setToolbarTitle and showShareView take
        // non-null strings.
        return navDoc.getTitle() != null ? navDoc.getTitle() : "";
    }

    @Override
    public void onDocumentLoaded(PdfDocument document) {
        // The document is only handed over after loading; before that these views have none from
        // the presenter.
        view.setThumbnailBarDocument(document);
        view.setThumbnailGridDocument(document);
        view.setModularSearchViewDocument(document);
    }

    @Override
    public void onDocumentLoadFailed(Throwable exception) {
        // The failure is logged with the id; the user sees only a generic translated message.
        PrireRoLog.e(TAG, "Unable to open the PDF of " + navDoc.getId(), exception);
        view.showToastMessage(TrHelper.getInstance().find("general.operation_failed"));
    }

    @Override
    public void onEnterAnnotationCreationMode(AnnotationCreationController controller) {
        view.bindAnnotationCreationController(controller);
        // The thumbnail bar is hidden on entering creation mode and shown again on exit, whatever
        // its state was before.
        view.hideThumbnailBar();
    }

    @Override
    public void onChangeAnnotationCreationMode(AnnotationCreationController controller) {
        // A mode change passes a controller that is rebound, replacing the earlier one.
        view.bindAnnotationCreationController(controller);
    }

    @Override
    public void onExitAnnotationCreationMode(AnnotationCreationController controller) {
        view.unbindAnnotationCreationController();
        view.showThumbnailBar();
    }

    @Override
    public void onEnterAnnotationEditingMode(AnnotationEditingController controller) {
        // Editing mode leaves the thumbnail bar alone, unlike creation mode.
        view.bindAnnotationEditingController(controller);
    }

    @Override
    public void onChangeAnnotationEditingMode(AnnotationEditingController controller) {
        view.bindAnnotationEditingController(controller);
    }

    @Override
    public void onExitAnnotationEditingMode(AnnotationEditingController controller) {
        view.unbindAnnotationEditingController();
    }

    @Override
    public void onEnterTextSelectionMode(TextSelectionController controller) {
        // Text selection has no change callback, so only enter and exit bind and unbind.
        view.bindTextSelectionController(controller);
    }

    @Override
    public void onExitTextSelectionMode(TextSelectionController controller) {
        view.unbindTextSelectionController();
    }
}
