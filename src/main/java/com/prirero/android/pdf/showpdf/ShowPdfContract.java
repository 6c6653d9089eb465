/*
 * Splits the PDF screen in two: the view shows, hides and binds what it is told and answers which
 * panels are visible, and the user actions listener takes the screen's lifecycle calls and button
 * presses, choosing from those answers what to open or close.
 */
package com.prirero.android.pdf.showpdf;

import androidx.annotation.NonNull;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

/**
 * The PDF screen: what the presenter asks of the view, and the user actions the view hands on.
 */
public interface ShowPdfContract {

    /**
     * Implemented by the screen and driven by the presenter, which reads the visibility queries
     * before toggling anything.
     */
    interface View {
        void addToolbar();

        void removeToolbar();

        void setToolbarTitle(@NonNull String title);

        void showToolbar();

        void hideToolbar();

        /**
         * Read by saveConfiguration together with isThumbnailBarVisible.
         */
        boolean isToolbarVisible();

        /**
         * Called again on each mode change with the controller then reported, so a bind may
         * replace an earlier one before any unbind.
         */
        void bindAnnotationCreationController(AnnotationCreationController annotationCreationController);

        void unbindAnnotationCreationController();

        void bindAnnotationEditingController(AnnotationEditingController annotationEditingController);

        void unbindAnnotationEditingController();

        void bindTextSelectionController(TextSelectionController textSelectionController);

        void unbindTextSelectionController();

        void enableEdit();

        void disableEdit();

        void enableGrid();

        void disableGrid();

        void enableQnA();

        void disableQnA();

        void enableSearch();

        void disableSearch();

        void enableSharing();

        void disableSharing();

        void enableTextHighlight();

        void disableTextHighlight();

        void enableVoting();

        void disableVoting();

        void showCreationView();

        void hideCreationView();

        /**
         * With isGridViewVisible and isSearchViewVisible it tells backClicked what to close,
         * checked grid first, then search, then creation.
         */
        boolean isCreationViewVisible();

        void showGridView();

        void hideGridView();

        boolean isGridViewVisible();

        void showSearchView();

        void hideSearchView();

        boolean isSearchViewVisible();

        void showThumbnailBar();

        void hideThumbnailBar();

        boolean isThumbnailBarVisible();

        /**
         * The lock is set in register only when portrait_only is on, but cleared in unregister
         * every time.
         */
        void lockScreenInPortraitMode();

        void clearScreenOrientationMode();

        /**
         * The presenter registers itself for all four listeners in register and removes the same
         * object in unregister.
         */
        void registerAnnotationCreationModeChangeListener(@NonNull AnnotationManager.OnAnnotationCreationModeChangeListener listener);

        void unregisterAnnotationCreationModeChangeListener(@NonNull AnnotationManager.OnAnnotationCreationModeChangeListener listener);

        void registerAnnotationEditingModeChangeListener(@NonNull AnnotationManager.OnAnnotationEditingModeChangeListener listener);

        void unregisterAnnotationEditingModeChangeListener(@NonNull AnnotationManager.OnAnnotationEditingModeChangeListener listener);

        void registerDocumentListener(@NonNull DocumentListener documentListener);

        void unregisterDocumentListener(@NonNull DocumentListener documentListener);

        void registerTextSelectionModeChangeListener(@NonNull TextSelectionManager.OnTextSelectionModeChangeListener listener);

        void unregisterTextSelectionModeChangeListener(@NonNull TextSelectionManager.OnTextSelectionModeChangeListener listener);

        /**
         * Given the document once it has loaded, together with the thumbnail bar and grid.
         */
        void setModularSearchViewDocument(PdfDocument pdfDocument);

        void setThumbnailBarDocument(PdfDocument pdfDocument);

        void setThumbnailGridDocument(PdfDocument pdfDocument);

        void showShareView(@NonNull String pdfFileTitle);

        void showToastMessage(@NonNull String message);
    }

    /**
     * restoreConfiguration does nothing for a bar until saveConfiguration has recorded it.
     */
    interface UserActionsListener {
        void register();

        void unregister();

        void saveConfiguration();

        void restoreConfiguration();

        /**
         * @return true when the press closed something on this screen
         */
        boolean backClicked();

        /**
         * Edit, grid and search each close their panel if it is open, otherwise open it after
         * closing grid or search as the presenter decides.
         */
        void editClicked();

        void gridClicked();

        void searchClicked();

        void shareClicked();
    }
}
