package com.pspdfkit.framework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.processor.PdfProcessorException;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.framework.jni.NativeDocumentSecurityOptions;
import com.pspdfkit.framework.jni.NativePDFVersion;
import com.pspdfkit.framework.jni.NativeProcessorDelegate;
import com.pspdfkit.framework.jni.NativeProcessorErrorType;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.FlowableEmitter;

/**
 * Contains various DocumentProcessor related utilities.
 */
public class DocumentProcessorUtils {

    /**
     * Creates a new native processor delegate that notifies the given emitter about various processing events.
     *
     * @param emitter The emitter that will be notified about any processor events. Completion and error events
     *                will be translated appropriately. {@link FlowableEmitter#onNext} will be called whenever progress indicators
     *                get updated.
     * @return The newly created {@link NativeProcessorDelegate} instance.
     */
    @NonNull
    public static NativeProcessorDelegate createProcessorDelegate(@NonNull final FlowableEmitter<? super PdfProcessor.ProcessorProgress> emitter) {
        return new NativeProcessorDelegate() {
            @Override
            public void progress(int completed, int total) {
                // One progress item is emitted for each update, carrying the completed and total
                // counts.
                emitter.onNext(new PdfProcessor.ProcessorProgress(completed, total));
            }

            // If error() has already terminated the emitter, this later onComplete is ignored by
            // the emitter.
            @Override
            public void completion(boolean success, @Nullable String message) {
                // The success flag is ignored here; failures are reported through error().
                emitter.onComplete();
            }

            @Override
            public boolean isCanceled() {
                // The native processor polls this to stop once the subscriber has cancelled.
                return emitter.isCancelled();
            }

            @Override
            public void error(@NonNull NativeProcessorErrorType type, @NonNull String errorMessage) {
                if (emitter.isCancelled()) {
                    // If our emitter was canceled, we don't care about possible processor errors.
                    // We will just complete our stream (by doing nothing here) when the processor finishes in the completion() callback.
                    return;
                }
                // The error type is only logged; the exception carries just the message.
                PdfLog.w("PSPDFKit.Processor", "Error while processing document [" + type.toString() + "] " + errorMessage);
                emitter.onError(new PdfProcessorException(errorMessage));
            }
        };
    }

    /**
     * Creates a native security options object from a {@link DocumentSaveOptions} instance if the password,
     * the permissions or the PDF version of the given save options differ from the one of the document.
     *
     * @param documentHandle Document handle for the current document.
     * @param saveOptions    The save options to create native security options from.
     * @return A new instance of a {@link NativeDocumentSecurityOptions} if any relevant properties differ or null.
     * @throws InvalidPSPDFKitLicenseException If any of these properties differ and the license lacks the document editor feature.
     */
    @Nullable
    public static NativeDocumentSecurityOptions createSecurityOptions(@Nullable final DocumentHandle documentHandle, @NonNull DocumentSaveOptions saveOptions) {

        // Without a document handle, no security options are produced and nothing is checked.
        if (documentHandle == null) {
            return null;
        }

        // If the passwords or permissions of the save options are different from the document's ones, we create a native security options
        // object.
        if (!PasswordUtils.areEqual(documentHandle.getPassword(), saveOptions.getPassword()) ||
                saveOptions.getPdfVersion().getMajorVersion() != documentHandle.getPdfVersion().getMajorVersion() ||
                saveOptions.getPdfVersion().getMinorVersion() != documentHandle.getPdfVersion().getMinorVersion() ||
                !saveOptions.getPermissions().equals(documentHandle.getPermissions())) {

            // Any difference, for example PDF version 1.7 against 1.6, needs the document editor
            // feature; without it, this throws instead of returning null.
            if (!Modules.getLicenseFeatures().hasDocumentEditor()) {
                throw new InvalidPSPDFKitLicenseException("Changing document password, permissions or PDF version requires document editor feature in your license!");
            }

            // The save options password is passed as both of the first two arguments. The key
            // length follows the target PDF version, whose parts are narrowed to bytes.
            return new NativeDocumentSecurityOptions(saveOptions.getPassword(),
                    saveOptions.getPassword(),
                    saveOptions.getPdfVersion().getMaxEncryptionKeyLength(),
                    PermissionUtils.toNativePermissions(saveOptions.getPermissions()),
                    new NativePDFVersion((byte) saveOptions.getPdfVersion().getMajorVersion(),
                            (byte) saveOptions.getPdfVersion().getMinorVersion()),
                    null);
        }
        // Null means password, version and permissions all match the document.
        return null;
    }
}
