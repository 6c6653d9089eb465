package com.pspdfkit.framework

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.pspdfkit.R
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfUiFragment
import com.pspdfkit.ui.document.editor.DocumentEditorProgressDialog
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Manages the redaction processing, without interfering with the host activity.
 */
class RedactionFragment : Fragment() {

    /** The [RedactionHost] of this [RedactionFragment]. */
    private var host: RedactionHost? = null

    /** The [DocumentHandle] on which redaction processing will be applied. */
    private var document: DocumentHandle? = null

    /** Output of the save operation. If not present, the file is saved in place. */
    private var targetUri: Uri? = null

    /** This subject indicates if this [RedactionFragment] has been attached to a [RedactionHost]. */
    private val statusSubject = BehaviorSubject.create<Boolean>()

    /** Displays an indeterminate progress dialog while processing is ongoing. */
    private val progressDialog = DocumentEditorProgressDialog()

    /**
     * With a targetUri, the document is saved there and handed over with that uri. Without one, it
     * is exported in place with applyRedactions set and then reloaded. A failure on either path
     * still continues through startProcessing.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, its fields and the running io work when the activity is recreated.
        retainInstance = true

        val document = document
        if (document == null) {
            // We were not provided with a target document. Exit.
            removeFragment()
            return
        }

        val targetUri = targetUri
        if (targetUri != null) {
            // The target uri is present. We need to save it to the specified location.
            Completable.defer { document.save(targetUri) }
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        // Hand the saved document over once the host is available.
                        processDocument(document.document, targetUri)
                    }, {
                        // A failed save doesn't remove the fragment; it waits for a host like the
                        // other paths.
                        startProcessing()
                    })

        } else {
            // The target uri is not present. We need to save in place.
            document.getDefaultDocumentSaveOptions(false)
                    .apply { applyRedactions = true }
                    .let { exportOptions ->
                        document.exportDocument(exportOptions)
                                .flatMap { Single.just(document.reloadAsync(requireContext())) }
                                .flatMap { reload -> reload.toSingleDefault(true) }
                                .subscribeOn(Schedulers.io())
                                .subscribe({ startWhenReady(document) }, { startProcessing() })
                    }
        }
    }

    /**
     * The base Fragment returns no view, so this fragment stays headless. The dialog is dismissed
     * in removeFragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        progressDialog.showIndeterminateProgressDialog(requireContext(), R.string.pspdf__redaction_redacting)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        // The context must be a FragmentActivity. When it is not a PdfActivity, a PdfUiFragment
        // must be present, because first throws NoSuchElementException otherwise.
        val activity = context as FragmentActivity

        // If this is a PdfActivity, use it as our host.
        if (activity is PdfActivity) {
            // The cast throws if the PdfActivity doesn't implement RedactionHost.
            host = activity as RedactionHost
            // BehaviorSubject keeps the latest value, so a waiter subscribing after this emission
            // still receives true.
            statusSubject.onNext(true)
        }

        // If the current host doesn't exist, try to set it. This will only be null if the host activity is not a PdfActivity.
        if (host == null) {
            // Use the first active PdfUiFragment.
            host = activity.supportFragmentManager.fragments
                    .first { it is PdfUiFragment } as RedactionHost
            statusSubject.onNext(true)
        }

        if (document == null) {
            // We do not have a document handle. Just remove this fragment.
            removeFragment()
        }
    }

    override fun onStop() {
        super.onStop()

        // While stopped, the latest status is false until onStart emits true again.
        statusSubject.onNext(false)
        host = null
    }

    /** Removes this fragment from whatever manager it is in. */
    private fun removeFragment(dismissDialog: Boolean = true) {
        // Clearing the handles lets a later onStart see no document and remove the fragment again.
        document = null
        targetUri = null
        // When the fragment isn't attached, fragmentManager is null and the removal is skipped.
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
        if (dismissDialog) progressDialog.dismiss()
    }

    companion object {

        /**
         * Starts redaction processing. This will add a new fragment to the activity's fragment manager,
         * which will handle processing. The document is saved in place.
         *
         * @param activity to process the document under
         * @param document handle pointing to a [PdfDocument].
         */
        fun start(activity: AppCompatActivity, document: DocumentHandle) = addFragment(activity, document, null)

        /**
         * Starts redaction processing. This will add a new fragment to the activity's fragment manager,
         * which will handle processing.
         *
         * @param activity to process the document under
         * @param document handle pointing to a [PdfDocument].
         * @param targetUri to write the result to.
         */
        fun start(activity: AppCompatActivity, document: DocumentHandle, targetUri: Uri) = addFragment(activity, document, targetUri)

        private fun addFragment(activity: AppCompatActivity, document: DocumentHandle, targetUri: Uri?) {
            val fragmentManager = activity.supportFragmentManager
            // Only one processing fragment per activity; a second start while one exists is
            // ignored.
            if (fragmentManager.findFragmentByTag(TAG) != null) {
                // We can't run multiple processing fragments at once.
                return
            }

            // The document and uri go into fields, not arguments. If the document is missing,
            // onCreate removes the fragment without processing.
            val fragment = RedactionFragment()
            fragment.document = document
            fragment.targetUri = targetUri

            // Run the new processing fragment.
            fragmentManager.beginTransaction().add(fragment, TAG).commit()
        }

        /**
         * Continues with the given [DocumentHandle] as soon as the host has become available.
         */
        private fun RedactionFragment.startWhenReady(document: DocumentHandle) {
            // firstElement reacts to a single matching status only. Consumers run on the main
            // thread because they touch UI.
            statusSubject.filter(ReadyDocumentFilter)
                    .firstElement()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DocumentReadyConsumer(this, document),
                            DocumentReadyErrorConsumer(this),
                            DocumentReadyCompleteAction(this))
        }

        /**
         * Continues with the given document as soon as the host has become available.
         *
         * @param uri where the redacted document has been stored.
         */
        private fun RedactionFragment.processDocument(document: PdfDocument, uri: Uri) {
            statusSubject.filter(ReadyTargetFilter)
                    .firstElement()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TargetReadyConsumer(this, uri, document),
                            TargetReadyErrorConsumer(this),
                            TargetReadyCompleteAction(this))
        }

        /** Runs as soon as the host has become available. */
        private fun RedactionFragment.startProcessing() {
            statusSubject.filter(ReadyHostFilter)
                    .firstElement()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(HostReadyConsumer(this),
                            HostReadyErrorConsumer(this),
                            HostReadyCompleteAction(this))
        }

        /**
         * The tag is what addFragment uses to detect a running processing fragment.
         */
        internal const val TAG = "RedactionProcessorFragment"
    }
}
