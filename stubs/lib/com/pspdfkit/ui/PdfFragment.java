// Stand-in for the PDF SDK's viewer fragment (com.pspdfkit.ui.PdfFragment): the screen's host, with the members
// the app and the framework files call. Without a PDF engine no document is ever opened: a set source is reported
// through onDocumentLoadFailed, and the view stays empty.
package com.pspdfkit.ui;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.exceptions.PSPDFKitException;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdfFragment extends Fragment {
    private static final String ARG_CONFIGURATION = "PSPDFKit.Configuration";

    private final List<DocumentListener> documentListeners = new CopyOnWriteArrayList<>();
    private final List<AnnotationProvider.OnAnnotationUpdatedListener> annotationListeners = new CopyOnWriteArrayList<>();
    private final List<AnnotationManager.OnAnnotationCreationModeChangeListener> creationModeListeners = new CopyOnWriteArrayList<>();
    private final List<AnnotationManager.OnAnnotationEditingModeChangeListener> editingModeListeners = new CopyOnWriteArrayList<>();
    private final List<TextSelectionManager.OnTextSelectionModeChangeListener> textSelectionListeners = new CopyOnWriteArrayList<>();
    private final List<PdfDrawableProvider> drawableProviders = new CopyOnWriteArrayList<>();
    private final AnnotationConfigurationRegistry annotationConfiguration = new AnnotationConfigurationRegistry();
    private final AnnotationPreferencesManager annotationPreferences = new AnnotationPreferencesManager();
    private DocumentSource documentSource;
    private int pageIndex;
    private boolean loadReported;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** The source is opened once, after the fragment has started (as a load in the background would report). */
    @Override
    public void onStart() {
        super.onStart();
        if (documentSource != null && !loadReported) {
            loadReported = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                PSPDFKitException failure = new PSPDFKitException("No PDF engine is available to open the document.");
                for (DocumentListener l : documentListeners) l.onDocumentLoadFailed(failure);
            });
        }
    }

    public void setCustomPdfSource(DocumentSource source) {
        documentSource = source;
        loadReported = false;
    }

    /** No engine opens documents here: null until one is loaded, which never happens. */
    public PdfDocument getDocument() { return null; }

    public PdfConfiguration getConfiguration() {
        Bundle args = getArguments();
        PdfConfiguration configuration = args == null ? null : args.getParcelable(ARG_CONFIGURATION);
        return configuration != null ? configuration : new PdfConfiguration.Builder().build();
    }

    public AnnotationConfigurationRegistry getAnnotationConfiguration() { return annotationConfiguration; }
    public AnnotationPreferencesManager getAnnotationPreferences() { return annotationPreferences; }

    public int getPageIndex() { return pageIndex; }
    public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
    public void setPageIndex(int pageIndex, boolean animated) { setPageIndex(pageIndex); }

    /** Scrolling needs rendered pages: the target page becomes the current one. */
    public void scrollTo(RectF pdfRect, int pageIndex, long durationMs, boolean zoom) { setPageIndex(pageIndex); }

    /** Actions act on an open document, which never exists here. */
    public void executeAction(Action action) {}

    /** Adding needs an open document; with none, the annotation is not added and the callback does not run. */
    public void addAnnotationToPage(Annotation annotation, boolean selectAnnotation, Runnable onAnnotationAdded) {}

    /** Special modes need a rendered page; none exists, so no mode is entered. */
    public void enterAnnotationCreationMode() {}

    public void exitCurrentlyActiveMode() {}

    public void addDocumentListener(DocumentListener l) { documentListeners.add(l); }
    public void removeDocumentListener(DocumentListener l) { documentListeners.remove(l); }
    public void addOnAnnotationUpdatedListener(AnnotationProvider.OnAnnotationUpdatedListener l) { annotationListeners.add(l); }
    public void removeOnAnnotationUpdatedListener(AnnotationProvider.OnAnnotationUpdatedListener l) { annotationListeners.remove(l); }
    public void addOnAnnotationCreationModeChangeListener(AnnotationManager.OnAnnotationCreationModeChangeListener l) { creationModeListeners.add(l); }
    public void removeOnAnnotationCreationModeChangeListener(AnnotationManager.OnAnnotationCreationModeChangeListener l) { creationModeListeners.remove(l); }
    public void addOnAnnotationEditingModeChangeListener(AnnotationManager.OnAnnotationEditingModeChangeListener l) { editingModeListeners.add(l); }
    public void removeOnAnnotationEditingModeChangeListener(AnnotationManager.OnAnnotationEditingModeChangeListener l) { editingModeListeners.remove(l); }
    public void addOnTextSelectionModeChangeListener(TextSelectionManager.OnTextSelectionModeChangeListener l) { textSelectionListeners.add(l); }
    public void removeOnTextSelectionModeChangeListener(TextSelectionManager.OnTextSelectionModeChangeListener l) { textSelectionListeners.remove(l); }
    public void addDrawableProvider(PdfDrawableProvider provider) { drawableProviders.add(provider); }
}
