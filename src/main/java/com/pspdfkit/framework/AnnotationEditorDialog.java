package com.pspdfkit.framework;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import androidx.lifecycle.Lifecycle;

import java.util.List;

/**
 * Base class for annotation editors that are shown in a modal fashion, i.e a dialog.
 */
public abstract class AnnotationEditorDialog extends DialogFragment implements AnnotationProvider.OnAnnotationUpdatedListener {
    /**
     * Callback interface that is called when a dialog is closed.
     */
    public interface OnDismissListener {
        /**
         * Called when a dialog is closed.
         *
         * @param annotationDialogFragment Object that just got closed.
         * @param changed                  Indicates if a change was made.
         */
        void onDismissed(AnnotationEditorDialog annotationDialogFragment, boolean changed);
    }

    /**
     * On dismiss listener instance.
     */
    @Nullable private OnDismissListener dismissListener;

    @Nullable protected PdfFragment pdfFragment;

    @Nullable protected FragmentState fragmentState;
    @Nullable private PdfConfiguration pdfConfiguration;
    @Nullable private AnnotationConfigurationRegistry annotationConfigurationRegistry;
    @Nullable private AnnotationPreferencesManager annotationPreferencesManager;
    private DocumentHandle documentHandle;

    /**
     * Indicate if a change was made.
     */
    private boolean changed = false;

    /**
     * Reference to the modeled / edited annotation
     */
    private AnnotationReference annotationReference;

    @Nullable private Disposable restoreDisposable;

    /**
     * Handles taps onto the "back" button.
     *
     * @param dialog   The dialog instance.
     * @param keyCode  The pressed key code.
     * @param keyEvent The dispatched key event.
     * @return True, if the event was handled, false otherwise.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // Consumes the back key and routes it through dismiss(), so onDismiss reports the changed
        // flag to the listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Restores only once both the saved reference and a document are present. Before
     * onFragmentReady there is no document, so the call there retries. The result is delivered on
     * the main thread so subclasses can touch views in onAnnotationChanged. Failures are only
     * logged.
     */
    private void restoreAnnotation() {
        if (annotationReference != null && documentHandle != null) {
            if (restoreDisposable != null) {
                restoreDisposable.dispose();
            }
            restoreDisposable = annotationReference.getAnnotation(documentHandle)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAnnotationChanged, AnnotationEditorDialog::logRestoreError);
        }
    }

    /**
     * Takes the configuration, preferences and document from the fragment and starts listening for
     * annotation updates. If the fragment has no document yet, any earlier documentHandle is kept.
     */
    public void attachFragment(@NonNull PdfFragment pdfFragment, @NonNull FragmentState fragmentState) {
        this.pdfFragment = pdfFragment;
        this.fragmentState = fragmentState;

        this.annotationConfigurationRegistry = pdfFragment.getAnnotationConfiguration();
        this.annotationPreferencesManager = pdfFragment.getAnnotationPreferences();
        this.pdfConfiguration = pdfFragment.getConfiguration();
        if (pdfFragment.getDocument() != null) {
            this.documentHandle = (DocumentHandle) pdfFragment.getDocument();
        }

        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            pdfFragment.addOnAnnotationUpdatedListener(this);
        }
    }

    @Nullable
    protected PdfConfiguration getPdfConfiguration() {
        return pdfConfiguration;
    }

    @Nullable
    protected DocumentHandle getDocument() {
        return documentHandle;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle must run before super.onCreateDialog, because the dialog is built with the
        // style set at that point.
        if (DeviceCapabilities.isTablet(getActivity())) {
            setStyle(STYLE_NO_TITLE, R.style.PSPDFKit_Dialog_Light);
        } else {
            setStyle(STYLE_NO_FRAME, R.style.PSPDFKit_Dialog_Light_Panel_FullScreen);
        }
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.setOnKeyListener(this::onDialogKey);
        return d;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed(this, changed);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores only the reference, not the annotation. onViewCreated reads it back under the
        // same key.
        outState.putParcelable("annotation", annotationReference);
    }

    @Override
    public void onStart() {
        super.onStart();

        // If we have a valid dialog reference, request a smaller window for bigger displays.
        Dialog dialog = getDialog();
        // Tablet only: sizes the window from the display. Portrait 1200x1920 gives 1020x1344 (85%
        // by 70%). Landscape 1920x1200 gives 960x1020 (50% by 85%).
        if (dialog != null && dialog.getWindow() != null && DeviceCapabilities.isTablet(getActivity())) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            int dialogWidth;
            int dialogHeight;
            if (height > width) {
                dialogWidth = (int) (width * 0.85d);
                dialogHeight = (int) (height * 0.7d);
            } else {
                dialogWidth = (int) (width * 0.5d);
                dialogHeight = (int) (height * 0.85d);
            }
            dialog.getWindow()
                    .setLayout(dialogWidth, dialogHeight);
        }

        // Listening is paired with onStop, so updates arrive only while the dialog is started.
        if (pdfFragment != null) {
            pdfFragment.addOnAnnotationUpdatedListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pdfFragment != null) {
            pdfFragment.removeOnAnnotationUpdatedListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (restoreDisposable != null) {
            restoreDisposable.dispose();
            restoreDisposable = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null state means a fresh dialog, whose annotation comes from setAnnotation instead.
        if (savedInstanceState != null) {
            annotationReference = savedInstanceState.getParcelable("annotation");
            restoreAnnotation();
        }
    }

    public void onFragmentReady(@NonNull PdfFragment fragment, @NonNull FragmentState fragmentState) {
        attachFragment(fragment, fragmentState);
        restoreAnnotation();
    }

    /**
     * Sets the annotation that should be modeled.
     *
     * @param annotation annotation to model.
     */
    public final void setAnnotation(@NonNull Annotation annotation) {
        // Setting the same annotation again is a no-op, so onAnnotationChanged does not fire
        // twice.
        if (annotationReference != null && annotationReference.refersTo(annotation)) {
            return;
        }
        annotationReference = new AnnotationReference(annotation);
        onAnnotationChanged(annotation);
    }

    /**
     * Called when the annotation that we're modeling reference has changed.
     */
    protected void onAnnotationChanged(
            @NonNull Annotation newWrapper) {}

    /**
     * Requests an instance of {@link Annotation} from the annotation reference that is shown by the dialog.
     */
    public final Maybe<Annotation> requestAnnotation(@NonNull DocumentHandle documentHandle)
    {
        // Requires an annotation to have been set or restored first, since annotationReference is
        // dereferenced directly.
        return annotationReference.getAnnotation(documentHandle);
    }

    @Nullable
    protected AnnotationPreferencesManager getAnnotationPreferences() {
        return annotationPreferencesManager;
    }

    @Nullable
    protected AnnotationConfigurationRegistry getAnnotationConfiguration() {
        return annotationConfigurationRegistry;
    }

    /**
     * Set the current OnDismissListener.
     */
    public void setDismissListener(@Nullable OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private static void logRestoreError(Throwable t) throws Exception {
        PdfLog.w("PSPDFKit.AnnotationEditor", t, "Could not restore annotation from instance state.");
    }

    @Override
    public void onAnnotationCreated(@NonNull Annotation annotation) {}

    @Override
    public void onAnnotationUpdated(@NonNull Annotation annotation) {
        // Updates arrive only while the dialog is started: one of the edited annotation is a
        // change made in it, which the dismiss listener is told of.
        if (annotationReference != null && annotationReference.refersTo(annotation)) {
            changed = true;
        }
    }

    @Override
    public void onAnnotationZOrderChanged(int pageIndex, @NonNull List<Annotation> oldOrder, @NonNull List<Annotation> newOrder) {}

    @Override
    public void onAnnotationRemoved(@NonNull Annotation annotation) {}
}
