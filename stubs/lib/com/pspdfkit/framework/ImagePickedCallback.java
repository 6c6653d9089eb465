// Stand-in for the PDF SDK's internal button icon import callback (com.pspdfkit.framework.ImagePickedCallback):
// setting a push button's icon rewrites its appearance, which needs the PDF engine; the pending button is dropped.
package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.document.image.ImagePicker;
import com.pspdfkit.forms.PushButtonFormElement;
import com.pspdfkit.utils.PdfLog;

public final class ImagePickedCallback implements ImagePicker.OnImagePickedListener {
    private final PdfJavaScriptHandler handler;

    public ImagePickedCallback(PdfJavaScriptHandler handler, Context context, PushButtonFormElement element, WidgetAnnotation annotation) {
        this.handler = handler;
    }

    @Override public void onImagePicked(Uri image) {
        PdfLog.w("PSPDFKit.JavaScript", "No PDF engine is available to set the button icon.");
        handler.clearPendingButton();
    }

    @Override public void onImagePickerCancelled() { handler.clearPendingButton(); }

    @Override public void onImagePickerUnknownError() { handler.clearPendingButton(); }
}
