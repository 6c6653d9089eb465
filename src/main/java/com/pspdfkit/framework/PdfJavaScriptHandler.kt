/*
 * Connects JavaScript actions in a document to the UI of a PdfFragment: alerts, page changes, URL
 * launches, mailing the document and importing a push-button icon from the image gallery. Import
 * is asynchronous. The annotation is looked up, observed on the main thread and, if it is a
 * push-button widget, stored in the two fields before the gallery opens. showImagePicker reads
 * those fields to give a picker fragment that is still present a fresh listener, so it only acts
 * between such an import and clearPendingButton.
 */
package com.pspdfkit.framework

import android.app.AlertDialog
import android.content.Context
import com.pspdfkit.R
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.annotations.actions.UriAction
import com.pspdfkit.document.image.ImagePicker
import com.pspdfkit.document.sharing.DocumentSharingManager
import com.pspdfkit.document.sharing.SharingOptions
import com.pspdfkit.forms.PushButtonFormElement
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.utils.PdfLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

//noinspection deprecation
open class PdfJavaScriptHandler constructor(val pdfFragment: PdfFragment) : JsActionCallbacks {

    /**
     * Set only by import, and only when the target widget's form element is a push button. It is
     * always set and cleared together with element.
     */
    private var annotation: WidgetAnnotation? = null
    private var element: PushButtonFormElement? = null

    /**
     * Returns true as soon as the lookup is subscribed, before the annotation is known. A
     * non-widget annotation is ignored and a non-push-button widget only logs an error, so true
     * does not mean the gallery opened.
     */
    override fun import(pageIndex: Int, objectNumber: Int): Boolean {

        if (!Modules.getFeatureAvailability().isImagePickingAvailable()) {
            return false
        }

        val pdfDocument = pdfFragment.getDocument()
        if (pdfDocument != null) {
            val context = pdfFragment.context
            if (context != null) {
                pdfDocument.getAnnotationProvider().getAnnotationAsync(pageIndex, objectNumber).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Any> {
                    @Throws(Exception::class)
                    override fun accept(o: Any) {
                        val annotation = o as Annotation
                        if (annotation is WidgetAnnotation) {
                            val formElement = (annotation as WidgetAnnotation).getFormElement()
                            if (formElement !is PushButtonFormElement) {
                                PdfLog.e("PSPDFKit.JavaScript", "Can't import button icon: importButtonIcon action works only on push buttons.")
                            } else {
                                this@PdfJavaScriptHandler.element = formElement as PushButtonFormElement
                                this@PdfJavaScriptHandler.annotation = annotation
                                // The fixed tag is the same one showImagePicker searches for,
                                // which is how a picker fragment still in the fragment manager is
                                // found again.
                                val imagePicker = ImagePicker(this@PdfJavaScriptHandler.pdfFragment.requireFragmentManager(), "JavaScript.IMAGE_PICKER_FRAGMENT_TAG")
                                imagePicker.setOnImagePickedListener(createListener(context, formElement as PushButtonFormElement, annotation))
                                imagePicker.startImageGallery()
                            }
                        }
                    }
                })
                return true
            }
        }
        return false
    }

    // Re-attaches the image picked listener when an image picker fragment is still present.
    fun showImagePicker() {
        if (!Modules.getFeatureAvailability().isImagePickingAvailable()) {
            return
        }
        val context = pdfFragment.getContext() ?: return

        val formElement = element
        if (formElement != null) {
            val widgetAnnot = annotation
            if (widgetAnnot != null) {
                val imagePickerFragment = pdfFragment.requireFragmentManager().findFragmentByTag("JavaScript.IMAGE_PICKER_FRAGMENT_TAG")
                // This only rebinds the listener. No gallery is started when no fragment with the
                // tag exists.
                if (imagePickerFragment != null) {
                    ImagePicker(pdfFragment.requireFragmentManager(), "JavaScript.IMAGE_PICKER_FRAGMENT_TAG")
                        .setOnImagePickedListener(ImagePickedCallback(this, context, formElement, widgetAnnot))
                }
            }
        }
    }

    /**
     * Returns OK once the dialog is shown, without waiting for the button press. Only a missing
     * context gives CANCEL.
     */
    override fun showAlert(title: String, message: String): JsAlertResult {
        val context = pdfFragment.getContext()
            ?: return JsAlertResult.CANCEL

        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(pdfFragment.requireContext().getLocalizedString(R.string.pspdf__ok), OkClickListener.instance)
            .setOnKeyListener(KeyDismissListener.instance).create().show()
        return JsAlertResult.OK
    }

    override fun getPageIndex(): Int {
        return pdfFragment.getPageIndex()
    }

    override fun goToPage(pageIndex: Int): Boolean {
        // The index is passed on unchecked, and success is always reported.
        pdfFragment.setPageIndex(pageIndex, true)
        return true
    }

    override fun launchUrl(url: String): Boolean {
        // The URL goes through the fragment's own action handling rather than being opened here.
        pdfFragment.executeAction(UriAction(url))
        return true
    }

    override fun mailDoc(jsMailParams: JsMailParams): Boolean {
        val pdfDocument = pdfFragment.getDocument()
        val activity = pdfFragment.getActivity()
        if (pdfDocument != null && activity != null) {
            // Annotations are flattened in the shared copy. Both the document and the activity are
            // required; otherwise the method returns false.
            DocumentSharingManager.shareDocument(JsMailShareTarget(activity, jsMailParams), pdfDocument, SharingOptions(com.pspdfkit.document.processor.PdfProcessorTask.AnnotationProcessingMode.FLATTEN))
            return true
        }
        return false
    }

    override fun print(jsPrintParams: JsPrintParams): Boolean {
        // Printing is not handled, so this always reports false.
        return false
    }

    // The callback when the user picks an image.
    private fun createListener(context: Context, element: PushButtonFormElement, annotation: WidgetAnnotation): ImagePicker.OnImagePickedListener {
        return ImagePickedCallback(this, context, element, annotation)
    }

    // Forgets the push button whose icon was being imported.
    fun clearPendingButton() {
        // Both fields are cleared together, so showImagePicker, which needs both, does nothing
        // afterwards.
        element = null
        annotation = null
    }

}
