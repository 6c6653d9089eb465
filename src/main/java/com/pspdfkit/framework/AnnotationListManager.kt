package com.pspdfkit.framework

import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.utils.PdfLog
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.EnumSet

/**
 * Loads listable annotations of listedAnnotationTypes page by page and keeps the items, the
 * adapter and the listener in step.
 */
internal class AnnotationListManager(
        /** The types of annotations that will be loaded into the list. */
        var listedAnnotationTypes: EnumSet<AnnotationType>,
        /** Adapter used to display the annotation items. */
        private val adapter: AnnotationListAdapter,
        /** Listener for changes to the annotation list. */
        private val listener: AnnotationListListener) {

    /** The currently used document. */
    var document: PdfDocument? = null

    /** The currently used configuration. */
    var configuration: PdfConfiguration? = null

    /**
     * Copied into each item when it is created. A change affects only items built by later
     * reloads.
     */
    var enabled: Boolean = true

    /** The currently loaded annotation items. */
    private val annotations = mutableListOf<AnnotationListItem>()

    /** Disposable used to manage the current reload process. */
    private var disposable: Disposable? = null

    /**
     * Removes all loaded annotation items that can be removed.
     */
    fun removeAllItems() {
        // Walks backwards because removeAnnotation can drop entries, which keeps the indices still
        // to visit valid. Form items are reset but stay in the list.
        for (i in annotations.size - 1 downTo 0) {
            removeAnnotation(annotations[i])
        }
        adapter.setItems(annotations)
        // The loading flag is true while a reload is still running.
        listener.onAnnotationsChanged(annotations, disposable != null)
    }

    /**
     * Reloads the list of annotations.
     */
    fun reload() {
        val document = document ?: return

        // Ends any running load before clearing, so its pages are not added to the fresh list.
        disposable.disposeAndRun()
        disposable = null
        annotations.clear()

        adapter.clear()
        adapter.setLoading(true)
        listener.onAnnotationsChanged(emptyList(), true)

        // Don't load more than 2000 pages into the annotation list.
        val maxPageIndex = document.pageCount.coerceAtMost(2000)
        // For example, 2500 pages loads pages 0 to 1999 and logs this warning.
        if (document.pageCount > maxPageIndex) {
            PdfLog.w("PSPDFKit", "Only loading annotations from first 2000 pages into annotation list.")
        }

        // flatMapSingle doesn't keep page order, so pages can arrive in the order their loads
        // finish.
        disposable = Observable.range(0, maxPageIndex)
                .flatMapSingle { index ->
                    loadPageAnnotations(document, index)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // Runs on completion, error and disposal alike, so loading is always reported
                    // as finished.
                    adapter.setLoading(false)
                    listener.onAnnotationsChanged(annotations, false)
                    disposable = null
                }
                .filter { it.isNotEmpty() }
                .subscribe({
                    annotations.addAll(it)
                    adapter.addItems(it)
                    listener.onAnnotationsChanged(annotations, true)
                }, {
                    PdfLog.w("PSPDFKit", "Failed to load annotations into annotation list.")
                })
    }

    fun stopLoading() {
        disposable.disposeAndRun()
        disposable = null
        listener.onAnnotationsChanged(annotations, false)
    }

    /**
     * Removes the passed annotation item from the document, if it can be removed.
     */
    private fun removeAnnotation(annotation: AnnotationListItem) {
        // Without a configuration, nothing is removed.
        val configuration = configuration ?: return
        if (!annotation.canBeRemoved(configuration)) {
            return
        }
        when (annotation) {
            is AnnotationListItem.AnnotationItem -> {
                // Delete the annotation
                val document = document ?: return
                // The removal isn't awaited. The list entry goes away immediately, whatever the
                // async result.
                document.annotationProvider.removeAnnotationFromPageAsync(annotation.annotation).subscribe()
                annotations.remove(annotation)
            }
            is AnnotationListItem.FormItem -> {
                // Clear the field
                annotation.formElement.formField.reset()
            }
        }
    }

    /**
     * Moves [currentListItem] to the position currently held by [destinationListItem].
     * [zIndexOffset] selects the list item next to the destination whose z-index is used.
     */
    fun moveAnnotation(currentListItem: AnnotationListItem, destinationListItem: AnnotationListItem, zIndexOffset: Int) {
        val configuration = configuration ?: return

        if (!currentListItem.canBeReordered(configuration)) {
            throw IllegalStateException("Annotations can't be reordered.")
        }
        // Only annotation and form items carry an annotation whose z-index can change.
        if (currentListItem !is AnnotationListItem.AnnotationItem && currentListItem !is AnnotationListItem.FormItem) {
            throw IllegalStateException("Only list items that are annotations can be swapped.")
        }
        val document = document ?: return

        var currentIndex = annotations.indexOf(currentListItem)
        var targetIndex = annotations.indexOf(destinationListItem)

        val moveAnnotation = currentListItem.annotation
        // targetIndex + zIndexOffset must be a valid index. With offset 1, the moved annotation
        // takes that z-index; otherwise it takes one less, e.g. 7 gives 6.
        val destinationAnnotation = annotations[targetIndex + zIndexOffset].annotation
        if (moveAnnotation != null && destinationAnnotation != null) {
            // Get the current position of the destination annotation.
            document.annotationProvider.getZIndexAsync(destinationAnnotation).flatMapCompletable { destinationZIndex ->
                if (zIndexOffset == 1) {
                    document.annotationProvider.setZIndexAsync(moveAnnotation, destinationZIndex)
                } else {
                    document.annotationProvider.setZIndexAsync(moveAnnotation, destinationZIndex - 1)
                }
            }
                    .subscribe()
        }

        // The list order changes at once, independent of the async z-index update. Moving the same
        // item onto itself changes nothing.
        if (currentIndex < targetIndex) {
            // The moved item comes before the target: shift it forward until it reaches the target's position.
            while (currentIndex < targetIndex) {
                // For example, from 1 to 4: swaps (1,2), (2,3), (3,4), leaving the item at 4.
                Collections.swap(annotations, currentIndex, currentIndex + 1)
                currentIndex++
            }
        } else if (currentIndex >= ++targetIndex) {
            // The moved item comes after the target: shift it back, the last swap happens at the target index.
            while (true) {
                // For example, from 5 to 2: targetIndex is now 3; swaps (5,4), (4,3), (3,2),
                // leaving the item at 2.
                Collections.swap(annotations, currentIndex, currentIndex - 1)
                if (currentIndex == targetIndex) {
                    break
                }
                currentIndex--
            }
        }
    }

    /**
     * Sends the same notifications as removeAllItems, for a single item.
     */
    fun removeItem(item: AnnotationListItem) {
        removeAnnotation(item)
        adapter.setItems(annotations)
        listener.onAnnotationsChanged(annotations, disposable != null)
    }

    /**
     * Loads annotation for the given page index.
     */
    private fun loadPageAnnotations(document: PdfDocument, pageIndex: Int): Single<List<AnnotationListItem>> {
        // Widgets with a form element become FormItem; all other listable annotations become
        // AnnotationItem.
        return document.annotationProvider.getAnnotationsAsync(pageIndex)
                .flatMap { pageAnnotations -> Observable.fromIterable(pageAnnotations) }
                .filter { annotation -> listedAnnotationTypes.contains(annotation.type) && AnnotationUtils.isListable(annotation) }
                .map { annotation ->
                    if (annotation is WidgetAnnotation) {
                        val formElement = annotation.formElement
                        if (formElement != null) {
                            AnnotationListItem.FormItem(annotation, formElement, enabled)
                        } else {
                            AnnotationListItem.AnnotationItem(annotation, enabled)
                        }
                    } else {
                        AnnotationListItem.AnnotationItem(annotation, enabled)
                    }
                }
                .toList()
    }

    /** Notified of updates to the list of annotations. */
    interface AnnotationListListener {
        /**
         * Called whenever the annotations in the list or their loading state change.
         */
        fun onAnnotationsChanged(annotations: List<AnnotationListItem>, loading: Boolean)
    }
}
