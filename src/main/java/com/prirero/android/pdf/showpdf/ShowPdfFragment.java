/*
 * Shows one PDF, read through the content resolver from a URI argument, inside the PSPDFKit
 * fragment, and acts as the view half of a contract whose other half is a ShowPdfPresenter built
 * in onCreate from the nav document argument. Lifecycle callbacks forward to that presenter:
 * register and unregister in onStart and onStop, restoreConfiguration on resume, and
 * saveConfiguration on pause and on configuration change. Toolbar clicks and back presses also go
 * to it. onViewCreated stacks a thumbnail bar, search view, thumbnail grid, toolbar coordinator
 * and property inspector on the root view, and the contract methods show, hide or bind them. Most
 * of those methods dereference fields set in onViewCreated or addToolbar, so they need those calls
 * first.
 */
package com.prirero.android.pdf.showpdf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.providers.ContentResolverDataProvider;
import com.pspdfkit.document.search.SearchResult;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PdfThumbnailBar;
import com.pspdfkit.ui.PdfThumbnailGrid;
import com.pspdfkit.ui.inspector.PropertyInspectorCoordinatorLayout;
import com.pspdfkit.ui.inspector.annotation.AnnotationCreationInspectorController;
import com.pspdfkit.ui.inspector.annotation.AnnotationEditingInspectorController;
import com.pspdfkit.ui.inspector.annotation.DefaultAnnotationCreationInspectorController;
import com.pspdfkit.ui.inspector.annotation.DefaultAnnotationEditingInspectorController;
import com.pspdfkit.ui.search.PdfSearchViewModular;
import com.pspdfkit.ui.search.SearchResultHighlighter;
import com.pspdfkit.ui.search.SimpleSearchResultListener;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;
import com.pspdfkit.ui.thumbnail.PdfThumbnailBarController;
import com.pspdfkit.ui.toolbar.AnnotationCreationToolbar;
import com.pspdfkit.ui.toolbar.AnnotationEditingToolbar;
import com.pspdfkit.ui.toolbar.TextSelectionToolbar;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;
import com.pspdfkit.utils.PdfUtils;
import com.prirero.android.R;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.helpers.FileHelper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.navdoc.DocumentNavDoc;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.pdf.views.PdfToolbar;
import com.prirero.android.pdf.views.PdfToolbarImpl;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment for PDFs
 */

public class ShowPdfFragment extends PdfFragment implements ShowPdfContract.View, PdfToolbar.PdfToolbarCallback,
        PrireRoActivity.BackPressedListener {

    /**
     * Bundle keys that newInstanceWithPdfFileUriAndNavDoc writes and onCreate reads back; the nav
     * document is stored as a Serializable and the URI as a Parcelable.
     */
    final static String NAV_DOCUMENT_ARG = "nav_document_arg";
    final static String PDF_FILE_URI_ARG = "pdf_file_uri_arg";
    final static String PSPDFKIT_P_ARG = "PSPDFKit.P";
    final static String PSPDFKIT_CONTENT_SIGNATURES_ARG = "PSPDFKit.ContentSignatures";
    /**
     * onCreate reads the built configuration back from this key into the static field.
     */
    final static String PSPDFKIT_CONFIGURATION_ARG = "PSPDFKit.Configuration";

    /**
     * newInstanceWithPdfFileUriAndNavDoc builds it and onCreate reads it back from the arguments,
     * also for a fragment the system recreates. It is static, so every new instance overwrites the
     * configuration that all live instances pass to the search view, thumbnail bar and grid.
     */
    private static PdfConfiguration pspdfConfiguration;

    /**
     * The presenter created in onCreate; it is null before then, so no lifecycle or click callback
     * may run earlier.
     */
    private ShowPdfContract.UserActionsListener userActionsListener;

    /**
     * Set only by addToolbar; every enableX and disableX that touches the toolbar dereferences it,
     * so addToolbar must run before them.
     */
    private PdfToolbarImpl pdfToolbar;

    /**
     * All three overlays are created in onViewCreated; their show, hide, isVisible and setDocument
     * methods need the view to exist.
     */
    private PdfThumbnailBar pspdfThumbnailBar;
    private PdfThumbnailGrid pspdfThumbnailGrid;
    private PdfSearchViewModular pspdfSearchViewModular;
    /**
     * Registered as a drawable provider in addSearchView and fed by the search view's result
     * listener.
     */
    private SearchResultHighlighter highlighter;
    /**
     * Kept so onCreateOptionsMenu can apply the title again after it clears the menu.
     */
    private String toolbarTitle;
    /**
     * The custom view from pdfToolbar placed in the action bar; removeToolbar detaches it through
     * its parent.
     */
    private View actionBarButtonView;

    /* Property inspector */
    private AnnotationCreationInspectorController annotationCreationInspectorController;
    /**
     * Both inspector controllers share one PropertyInspectorCoordinatorLayout, created in
     * addToolbarCoordinator.
     */
    private AnnotationEditingInspectorController annotationEditingInspectorController;

    /* Contextual toolbar */
    private ToolbarCoordinatorLayout toolbarCoordinatorLayout;
    /**
     * None of the three toolbars is added as a child here; a bind method hands one to
     * toolbarCoordinatorLayout, and an unbind method removes it again.
     */
    private AnnotationCreationToolbar annotationCreationToolbar;
    private TextSelectionToolbar textSelectionToolbar;
    private AnnotationEditingToolbar annotationEditingToolbar;

    /**
     * Need it to share the PDF file
     */
    private Uri pdfFileUri;

    /**
     * @param uri    the PDF file to show
     * @param navDoc the navigation document of the PDF
     * @return a new Fragment instance which will allow viewing the pdfFileUri with the PSPDFKit SDK.
     */
    public static ShowPdfFragment newInstanceWithPdfFileUriAndNavDoc(@NonNull Uri uri, @NonNull NavDoc navDoc) {
        // Pages scroll horizontally one at a time, each fitted to the screen; the document always
        // opens at its first page rather than the last viewed one.
        PdfConfiguration.Builder configBuilder = new PdfConfiguration.Builder();
        configBuilder.scrollDirection(PageScrollDirection.HORIZONTAL);
        configBuilder.restoreLastViewedPage(false);
        configBuilder.zoomOutBounce(true);
        configBuilder.layoutMode(PageLayoutMode.SINGLE);
        configBuilder.fitMode(PageFitMode.FIT_TO_SCREEN);
        // Only highlight and note annotations are editable; editing is not offered for other
        // types.
        List<AnnotationType> editableAnnotationTypes =
                Arrays.asList(AnnotationType.HIGHLIGHT, AnnotationType.NOTE);
        configBuilder.editableAnnotationTypes(editableAnnotationTypes);
        // Assigned before bundling, so the static field already holds this configuration when the
        // new fragment reaches onCreate.
        pspdfConfiguration = configBuilder.build();

        Bundle arguments = new Bundle();
        // Both PSPDFKit keys are present in the bundle but hold null lists.
        arguments.putStringArrayList(PSPDFKIT_P_ARG, null);
        arguments.putStringArrayList(PSPDFKIT_CONTENT_SIGNATURES_ARG, null);
        arguments.putParcelable(PSPDFKIT_CONFIGURATION_ARG, pspdfConfiguration);
        // onCreate casts this value to DocumentNavDoc, so a caller must pass that subtype or
        // onCreate throws a ClassCastException.
        arguments.putSerializable(NAV_DOCUMENT_ARG, navDoc);
        arguments.putParcelable(PDF_FILE_URI_ARG, uri);

        ShowPdfFragment fragment = new ShowPdfFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter receives this fragment as its view and the nav document from the
        // arguments.
        userActionsListener = new ShowPdfPresenter(this, (DocumentNavDoc) getArguments().getSerializable(NAV_DOCUMENT_ARG));
        pdfFileUri = getArguments().getParcelable(PDF_FILE_URI_ARG);
        // Reading the configuration back from the bundle gives the static field a value even for a
        // fragment the system recreated.
        pspdfConfiguration = getArguments().getParcelable(PSPDFKIT_CONFIGURATION_ARG);
        // The document is loaded through the content resolver from the URI, set as the custom
        // source before the view exists.
        ContentResolverDataProvider dataProvider = new ContentResolverDataProvider(pdfFileUri);
        setCustomPdfSource(new DocumentSource(dataProvider));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order of addView calls sets drawing order: the thumbnail bar is lowest, then the
        // search view, the grid and the toolbar container, with the property inspector on top.
        addBottomThumbnailBar(view);
        addSearchView(view);
        addThumbnailGrid(view);
        addToolbarCoordinator(view);

        view.setBackgroundColor(getResources().getColor(android.R.color.background_light));

        // Without this, onCreateOptionsMenu is never called, and the menu clear and title reset
        // never happen.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each step here is undone in onStop: the presenter is unregistered, the back listener
        // removed, and the sliding pane shown again.
        userActionsListener.register();
        registerBackPressedListener();
        hideSlidingPaneLayoutIfVisible();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing removes every menu item, including any from the activity, so only the custom
        // action bar view and the title remain.
        menu.clear();
        setToolbarTitle(toolbarTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with saveConfiguration in onPause and onConfigurationChanged, so state saved
        // before a pause or rotation is restored here.
        userActionsListener.restoreConfiguration();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        userActionsListener.saveConfiguration();
    }

    @Override
    public void onPause() {
        super.onPause();
        userActionsListener.saveConfiguration();
    }

    @Override
    public void onStop() {
        super.onStop();
        userActionsListener.unregister();
        unregisterBackPressedListener();
        showSlidingPaneLayoutIfPresent();
    }

    @Override
    public boolean onBackPressed() {
        // The activity gets the presenter's backClicked result unchanged.
        return userActionsListener.backClicked();
    }

    @Override
    public void addToolbar() {
        // Custom display must be enabled for the action bar to draw the view set below.
        if (getActivity() != null) {
            ((PrireRoActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
            pdfToolbar = new PdfToolbarImpl(this);
            actionBarButtonView = pdfToolbar.getView(getActivity().getLayoutInflater());
            // The toolbar view wraps its content and sits at the right of the action bar, centred
            // vertically.
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ((PrireRoActivity) getActivity()).getSupportActionBar().setCustomView(actionBarButtonView, params);
        }
    }

    @Override
    public void bindAnnotationCreationController(AnnotationCreationController annotationCreationController) {
        // Each part is bound only if it exists; before onViewCreated the inspector and toolbar are
        // skipped without error.
        if (annotationCreationInspectorController != null) {
            annotationCreationInspectorController.bindAnnotationCreationController(annotationCreationController);
        }

        if (annotationCreationToolbar != null && toolbarCoordinatorLayout != null) {
            annotationCreationToolbar.bindController(annotationCreationController);
            // Showing the creation toolbar replaces any contextual toolbar the coordinator was
            // displaying.
            toolbarCoordinatorLayout.displayContextualToolbar(annotationCreationToolbar, true);
        }

        // We need to hide or show the text highlight option
        enableOrDisableTextHighlight();
    }

    @Override
    public void bindAnnotationEditingController(AnnotationEditingController annotationEditingController) {
        if (annotationEditingInspectorController != null) {
            annotationEditingInspectorController.bindAnnotationEditingController(annotationEditingController);
        }

        // Same pattern as creation: inspector first, then the toolbar is bound and shown if the
        // view parts exist.
        if (annotationEditingToolbar != null && toolbarCoordinatorLayout != null) {
            annotationEditingToolbar.bindController(annotationEditingController);
            toolbarCoordinatorLayout.displayContextualToolbar(annotationEditingToolbar, true);
        }
    }

    @Override
    public void bindTextSelectionController(TextSelectionController textSelectionController) {
        // Text selection has no property inspector, so only its toolbar is bound and shown.
        if (textSelectionToolbar != null && toolbarCoordinatorLayout != null) {
            textSelectionToolbar.bindController(textSelectionController);
            toolbarCoordinatorLayout.displayContextualToolbar(textSelectionToolbar, true);
        }
    }

    @Override
    public void clearScreenOrientationMode() {
        if (getActivity() != null) {
            // Undoes lockScreenInPortraitMode by letting the system pick the orientation again.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void disableEdit() {
        pdfToolbar.hideEdit();
    }

    @Override
    public void disableGrid() {
        pdfToolbar.hideGrid();
    }

    @Override
    public void disableQnA() {
        pdfToolbar.hideQnA();
    }

    @Override
    public void disableSearch() {
        pdfToolbar.hideSearch();
    }

    @Override
    public void disableSharing() {
        pdfToolbar.hideSharing();
    }

    @Override
    public void disableTextHighlight() {
        // Only the flag changes; the highlight item is hidden or shown the next time a creation
        // controller is bound.
        isTextHighlightEnabled = false;
    }

    @Override
    public void disableVoting() {
        pdfToolbar.hideVoting();
    }

    @Override
    public void enableEdit() {
        pdfToolbar.showEdit();
    }

    @Override
    public void enableGrid() {
        pdfToolbar.showGrid();
    }

    @Override
    public void enableQnA() {
        pdfToolbar.showQnA();
    }

    @Override
    public void enableSearch() {
        pdfToolbar.showSearch();
    }

    @Override
    public void enableSharing() {
        pdfToolbar.showSharing();
    }

    @Override
    public void enableTextHighlight() {
        isTextHighlightEnabled = true;
    }

    @Override
    public void enableVoting() {
        pdfToolbar.showVoting();
    }

    /**
     * Defaults to false, so the highlight tool is hidden until enableTextHighlight is called.
     */
    private boolean isTextHighlightEnabled;

    /**
     * Dereferences annotationCreationToolbar without a check, so it must only run after
     * addToolbarCoordinator, as it does from bindAnnotationCreationController.
     */
    private void enableOrDisableTextHighlight() {
        // Looks up PSPDFKit's own highlight item inside the creation toolbar; it may not exist
        // yet, which the null check covers.
        View highlightToolbarItem = annotationCreationToolbar.findViewById(R.id.pspdf__annotation_creation_toolbar_item_highlight);
        if (highlightToolbarItem != null) {
            if (isTextHighlightEnabled) {
                highlightToolbarItem.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the remaining items close the gap.
                highlightToolbarItem.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideCreationView() {
        // Leaves whatever special mode is active, not just annotation creation.
        exitCurrentlyActiveMode();
    }

    @Override
    public void hideGridView() {
        pspdfThumbnailGrid.hide();
    }

    @Override
    public void hideSearchView() {
        pspdfSearchViewModular.hide();
    }

    @Override
    public void hideThumbnailBar() {
        // The thumbnail bar is a plain view here, so visibility is toggled directly, unlike the
        // grid and search view, which have their own hide and show.
        pspdfThumbnailBar.setVisibility(View.GONE);
    }

    @Override
    public void hideToolbar() {
        if (getActivity() != null) {
            ((PrireRoActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    @Override
    public boolean isCreationViewVisible() {
        // True whenever any contextual toolbar is shown, including text selection or annotation
        // editing, not only creation.
        return toolbarCoordinatorLayout.isDisplayingContextualToolbar();
    }

    @Override
    public boolean isGridViewVisible() {
        return pspdfThumbnailGrid.isDisplayed();
    }

    @Override
    public boolean isSearchViewVisible() {
        return pspdfSearchViewModular.isDisplayed();
    }

    @Override
    public boolean isThumbnailBarVisible() {
        // Both INVISIBLE and GONE count as hidden.
        return pspdfThumbnailBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isToolbarVisible() {
        if (getActivity() != null) {
            // Without an attached activity the toolbar is reported as hidden.
            return ((PrireRoActivity) getActivity()).getSupportActionBar().isShowing();
        } else {
            return false;
        }
    }

    @Override
    public void lockScreenInPortraitMode() {
        if (getActivity() != null) {
            // Stays locked until clearScreenOrientationMode resets it.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onEditClicked() {
        userActionsListener.editClicked();
    }

    @Override
    public void onGridClicked() {
        userActionsListener.gridClicked();
    }

    @Override
    public void onQnAClicked() {

    }

    @Override
    public void onSearchClicked() {
        userActionsListener.searchClicked();
    }

    @Override
    public void onShareClicked() {
        userActionsListener.shareClicked();
    }

    @Override
    public void onVotingClicked() {

    }

    @Override
    public void registerAnnotationCreationModeChangeListener(@NonNull AnnotationManager.OnAnnotationCreationModeChangeListener annotationCreationModeChangeListener) {
        addOnAnnotationCreationModeChangeListener(annotationCreationModeChangeListener);
    }

    @Override
    public void registerAnnotationEditingModeChangeListener(@NonNull AnnotationManager.OnAnnotationEditingModeChangeListener annotationEditingModeChangeListener) {
        addOnAnnotationEditingModeChangeListener(annotationEditingModeChangeListener);
    }

    @Override
    public void registerDocumentListener(@NonNull DocumentListener documentListener) {
        addDocumentListener(documentListener);
    }

    @Override
    public void registerTextSelectionModeChangeListener(@NonNull TextSelectionManager.OnTextSelectionModeChangeListener textSelectionModeChangeListener) {
        addOnTextSelectionModeChangeListener(textSelectionModeChangeListener);
    }

    @Override
    public void removeToolbar() {
        // Detaches only if the view was attached, so calling removeToolbar twice or before
        // addToolbar does nothing.
        if (actionBarButtonView != null && actionBarButtonView.getParent() != null) {
            ((ViewGroup) actionBarButtonView.getParent()).removeView(actionBarButtonView);
        }
    }

    @Override
    public void setModularSearchViewDocument(PdfDocument pdfDocument) {
        // The three setDocument methods all pass the static configuration, which holds whatever
        // the most recent newInstance call or onCreate stored.
        pspdfSearchViewModular.setDocument(pdfDocument, pspdfConfiguration);
    }

    @Override
    public void setThumbnailBarDocument(PdfDocument pdfDocument) {
        pspdfThumbnailBar.setDocument(pdfDocument, pspdfConfiguration);
    }

    @Override
    public void setThumbnailGridDocument(PdfDocument pdfDocument) {
        pspdfThumbnailGrid.setDocument(pdfDocument, pspdfConfiguration);
    }

    @Override
    public void setToolbarTitle(@NonNull String title) {
        // Stored before the activity check, so a title set while detached is still applied later
        // in onCreateOptionsMenu.
        toolbarTitle = title;
        if (getActivity() != null) {
            ((PrireRoActivity) getActivity()).getSupportActionBar().setTitle(toolbarTitle);
        }
    }

    @Override
    public void showCreationView() {
        enterAnnotationCreationMode();
    }

    @Override
    public void showGridView() {
        pspdfThumbnailGrid.show();
    }

    @Override
    public void showSearchView() {
        pspdfSearchViewModular.show();
    }

    @Override
    public void showShareView(@NonNull String pdfFileTitle) {
        // Shares the file itself as a PDF stream, with the title as both subject and body text.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, pdfFileTitle);
        share.putExtra(Intent.EXTRA_TEXT, pdfFileTitle);
        share.putExtra(Intent.EXTRA_STREAM, pdfFileUri);
        share.setType("application/pdf");
        // setFlags replaces any flags already on the intent with the read permission flags from
        // FileHelper, which let the receiving app open the URI.
        share.setFlags(FileHelper.getReadPermissionFlags());

        if (getActivity() != null) {
            // Started on the activity, so the result for this request code goes to the activity's
            // onActivityResult, not to this fragment; the chooser title comes from TrHelper under
            // "general.share_using".
            getActivity().startActivityForResult(Intent.createChooser(share, TrHelper.getInstance().find("general.share_using")), 27083);
        }
    }

    @Override
    public void showThumbnailBar() {
        pspdfThumbnailBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToastMessage(@NonNull String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToolbar() {
        if (getActivity() != null) {
            ((PrireRoActivity) getActivity()).getSupportActionBar().show();
        }
    }

    @Override
    public void unbindAnnotationCreationController() {
        // Removes whichever contextual toolbar is shown, then unbinds; these fields are used
        // without checks, so onViewCreated must have run.
        toolbarCoordinatorLayout.removeContextualToolbar(true);
        annotationCreationToolbar.unbindController();
        annotationCreationInspectorController.unbindAnnotationCreationController();
    }

    @Override
    public void unbindAnnotationEditingController() {
        toolbarCoordinatorLayout.removeContextualToolbar(true);
        annotationEditingToolbar.unbindController();
        annotationEditingInspectorController.unbindAnnotationEditingController();
    }

    @Override
    public void unbindTextSelectionController() {
        toolbarCoordinatorLayout.removeContextualToolbar(true);
        // Unlike the other two unbind methods, this one has no inspector controller to unbind.
        textSelectionToolbar.unbindController();
    }

    @Override
    public void unregisterAnnotationCreationModeChangeListener(@NonNull AnnotationManager.OnAnnotationCreationModeChangeListener annotationCreationModeChangeListener) {
        removeOnAnnotationCreationModeChangeListener(annotationCreationModeChangeListener);
    }

    @Override
    public void unregisterAnnotationEditingModeChangeListener(@NonNull AnnotationManager.OnAnnotationEditingModeChangeListener annotationEditingModeChangeListener) {
        removeOnAnnotationEditingModeChangeListener(annotationEditingModeChangeListener);
    }

    @Override
    public void unregisterDocumentListener(@NonNull DocumentListener documentListener) {
        removeDocumentListener(documentListener);
    }

    @Override
    public void unregisterTextSelectionModeChangeListener(@NonNull TextSelectionManager.OnTextSelectionModeChangeListener textSelectionModeChangeListener) {
        removeOnTextSelectionModeChangeListener(textSelectionModeChangeListener);
    }

    private void registerBackPressedListener() {
        if (getActivity() != null) {
            ((PrireRoActivity) getActivity()).registerBackPressedListener(this);
        }
    }

    /**
     * Full width, pinned to the bottom and half transparent over the page; picking a thumbnail
     * moves the fragment to that page index.
     */
    private void addBottomThumbnailBar(View view) {
        pspdfThumbnailBar = new PdfThumbnailBar(requireContext());
        pspdfThumbnailBar.setId(R.id.pspdf_thumbnailbar_id);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;

        pspdfThumbnailBar.setOnPageChangedListener(new PdfThumbnailBar.OnPageChangedListener() {
            @Override
            public void onPageChanged(@NonNull PdfThumbnailBarController pdfThumbnailBarController, int pageIndex) {
                setPageIndex(pageIndex);
            }
        });

        pspdfThumbnailBar.setBackgroundColor(getResources().getColor(R.color.half_transparent));
        ((ViewGroup) view).addView(pspdfThumbnailBar, layoutParams);
        // Registering its document listener keeps the bar in step with document loads and page
        // changes in the fragment.
        registerDocumentListener(pspdfThumbnailBar.getDocumentListener());
    }

    private void addSearchView(View view) {

        // As a drawable provider, the highlighter draws search results over the rendered pages.
        highlighter = new SearchResultHighlighter(requireContext());
        addDrawableProvider(highlighter);

        // Create and initialize the modular search view
        pspdfSearchViewModular = new PdfSearchViewModular(requireContext());
        pspdfSearchViewModular.setId(R.id.pspdf_searchview_modular_id);
        ((ViewGroup) view).addView(pspdfSearchViewModular);

        // Make sure the modular search view receives document changes and picks up newly loaded documents
        // automatically.
        registerDocumentListener(pspdfSearchViewModular);

        // Register a search result listener to add all matching search results
        pspdfSearchViewModular.setSearchViewListener(new SimpleSearchResultListener() {
            @Override
            public void onMoreSearchResults(@NonNull List<SearchResult> searchResults) {
                // Results arrive in batches, and each batch is added to the highlighter's existing
                // results.
                highlighter.addSearchResults(searchResults);
            }

            @Override
            public void onSearchCleared() {
                highlighter.clearSearchResults();
            }

            @Override
            public void onSearchResultSelected(@Nullable SearchResult selectedResult) {
                // A null selection clears the highlighted choice; the scroll below is skipped for
                // it.
                highlighter.setSelectedSearchResult(selectedResult);

                // Make sure the selected value is visible:
                if (selectedResult != null) {
                    // Scrolls to the union of all rectangles of the match's text block, which may
                    // span several lines, on its page over 250 milliseconds.
                    scrollTo(PdfUtils.createPdfRectUnion(selectedResult.textBlock.pageRects),
                            selectedResult.pageIndex, 250, false);
                }
            }
        });
    }

    private void addThumbnailGrid(View view) {
        // Create the thumbnail grid and add the document listener to reload the view when
        // a new document is displayed.
        pspdfThumbnailGrid = new PdfThumbnailGrid(requireContext());
        pspdfThumbnailGrid.setId(R.id.pspdf_thumbnail_grid_id);
        // With clipping off, thumbnails can draw into the padding area; the layout is forced left
        // to right whatever the locale.
        pspdfThumbnailGrid.setClipToPadding(false);
        pspdfThumbnailGrid.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The grid starts invisible until it is shown
        pspdfThumbnailGrid.setVisibility(View.INVISIBLE);
        ((ViewGroup) view).addView(pspdfThumbnailGrid, layoutParams);
        // The document listener lets the grid reload when a new document is shown.
        registerDocumentListener(pspdfThumbnailGrid);

        // Add a click listener to exit the thumbnail grid when a page is clicked.
        pspdfThumbnailGrid.setOnPageClickListener(new PdfThumbnailGrid.OnPageClickListener() {
            @Override
            public void onPageClick(@NonNull PdfThumbnailGrid pdfThumbnailGrid,
                                    @IntRange(from = 0L) int pageIndex) {
                // Moves to the tapped page first, then closes the grid so the page is visible.
                setPageIndex(pageIndex);
                pdfThumbnailGrid.hide();
            }
        });
    }

    private void addToolbarCoordinator(View view) {
        // The coordinator is wrapped in a full-size FrameLayout that carries the container id.
        FrameLayout coordinatorLayoutParent = new FrameLayout(requireContext());
        coordinatorLayoutParent.setId(R.id.pspdf_toolbar_coordinator_container_id);
        FrameLayout.LayoutParams coordinatorLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        toolbarCoordinatorLayout = new ToolbarCoordinatorLayout(requireContext());
        coordinatorLayoutParent.addView(toolbarCoordinatorLayout);
        ((ViewGroup) view).addView(coordinatorLayoutParent, coordinatorLayoutParams);

        /* Contextual toolbar*/
        annotationCreationToolbar = new AnnotationCreationToolbar(requireContext());
        textSelectionToolbar = new TextSelectionToolbar(requireContext());
        annotationEditingToolbar = new AnnotationEditingToolbar(requireContext());

        PropertyInspectorCoordinatorLayout propertyInspectorCoordinatorLayout = new PropertyInspectorCoordinatorLayout(requireContext());
        // An elevation of 16 keeps the inspector drawn above the unelevated overlays added before
        // it.
        propertyInspectorCoordinatorLayout.setElevation(16f);
        ((ViewGroup) view).addView(propertyInspectorCoordinatorLayout);

        /* Property inspector */
        annotationEditingInspectorController = new DefaultAnnotationEditingInspectorController(requireContext(), propertyInspectorCoordinatorLayout);
        annotationCreationInspectorController = new DefaultAnnotationCreationInspectorController(requireContext(), propertyInspectorCoordinatorLayout);
    }

    /**
     * While the fragment is started, the activity's sliding pane, if it has one, is removed from
     * layout with GONE.
     */
    private void hideSlidingPaneLayoutIfVisible() {
        if (getActivity() != null) {
            View slidingPaneLayout = getActivity().findViewById(R.id.sliding_pane_layout);
            if (slidingPaneLayout != null) {
                slidingPaneLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always sets VISIBLE, even if the pane was hidden before onStart.
     */
    private void showSlidingPaneLayoutIfPresent() {
        if (getActivity() != null) {
            View slidingPaneLayout = getActivity().findViewById(R.id.sliding_pane_layout);
            if (slidingPaneLayout != null) {
                slidingPaneLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Undoes registerBackPressedListener, so back presses stop reaching the presenter once the
     * fragment stops.
     */
    private void unregisterBackPressedListener() {
        if (getActivity() != null) {
            ((PrireRoActivity) getActivity()).removeBackPressedListener(this);
        }
    }
}
