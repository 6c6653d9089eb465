/*
 * Supplies page text snippets and thumbnail bitmaps for bookmarks, using each bookmark's page
 * index to query the document. Text loaded by loadPageText is normalized and cached per page, so
 * getCachedPageText can return it without reloading. renderThumbnail builds render options from
 * the configuration captured at construction, the current drawable providers and the dirty flag.
 * Every change to the providers or the dirty flag bumps revision, so callers can tell whether
 * earlier thumbnails are outdated.
 */
package com.pspdfkit.framework

import android.content.Context
import android.graphics.Bitmap
import android.util.SparseArray

import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.ui.drawable.PdfDrawable
import com.pspdfkit.ui.drawable.PdfDrawableProvider
import com.pspdfkit.utils.Size

import io.reactivex.Maybe

class BookmarkPageHelper(private val pdfDocument: DocumentHandle, private val context: Context, configuration: PdfConfiguration) {
    private val drawableProviders = mutableListOf<PdfDrawableProvider>()
    /**
     * Maps page index to normalized text; only loadPageText fills it.
     */
    private val pageTexts = SparseArray<String?>()

    private val renderConfiguration: PageRenderConfiguration
    private val excludedAnnotationTypes: ArrayList<AnnotationType>

    var revision = 0
        private set


    var isDirty = false
        private set


    init {
        this.renderConfiguration = configuration.createPageRenderConfiguration(pdfDocument)
        this.excludedAnnotationTypes = configuration.excludedAnnotationTypes
    }

     fun setDirty(dirty : Boolean) {
        isDirty = dirty
        // Incremented even when the flag is set to the value it already had.
        revision++
    }

     fun setDrawableProviders(drawableProviders: List<PdfDrawableProvider>) {
        this.drawableProviders.clear()
        this.drawableProviders.addAll(drawableProviders)
        revision++
    }

    fun getCachedPageText(bookmark: Bookmark): String? {
        return bookmark.pageIndex?.let { pageTexts.get(it) };
    }

     fun loadPageText(bookmark: Bookmark): Maybe<String> {
        // A null from the callable, as for a bookmark without a page index, makes the Maybe
        // complete empty.
        return Maybe.fromCallable {
            bookmark.pageIndex?.let {
                var text = pdfDocument.getPageText(it)
                // Line breaks become bullet separators, and one pass collapses each pair of spaces
                // into one; e.g. "Title\r\nBody" turns into "Title • Body".
                text = text.replace("\n", " \u2022 ").replace("\r", "").replace("  ", " ")
                pageTexts.put(it, text)
                text
            }
        }
    }

    fun renderThumbnail(bookmark: Bookmark, thumbnailSize: Size): Maybe<Bitmap> {
        // Deferred so that page size, drawables and the dirty flag are read at subscription, not
        // when the Maybe is created.
        return Maybe.defer {
            bookmark.pageIndex?.let {
                val rotation = 0
                val pageSize = pdfDocument.getPageSize(it)
                val scaleX = thumbnailSize.width / pageSize.width
                val scaleY = thumbnailSize.height / pageSize.height
                // Taking the smaller factor fits the page inside the thumbnail while keeping its
                // aspect ratio; e.g. a 600x800 page in a 150x150 box gives 0.25 and 0.1875, so the
                // bitmap is 112x150.
                val scale = Math.min(scaleX, scaleY)
                val bitmapWidth = (pageSize.width * scale).toInt()
                val bitmapHeight = (pageSize.height * scale).toInt()

                val pageRenderOptionsBuilder = PageRenderOptions.Builder(pdfDocument, it)
                        .setPriority(10)
                        .setRenderConfiguration(renderConfiguration)
                        .setWidth(bitmapWidth)
                        .setHeight(bitmapHeight)
                        .setRotation(rotation)
                        .setExcludedAnnotationTypes(excludedAnnotationTypes)
                        .setDrawables(collectDrawables(context, it))
                        .setDirty(isDirty)

                val pageRenderOptions = pageRenderOptionsBuilder.build()
                AnnotationTypeSets.render(pageRenderOptions).toMaybe()
            } ?: Maybe.empty()
        }
    }

    private fun collectDrawables(context: Context, pageIndex: Int): List<PdfDrawable> {
        val drawables = mutableListOf<PdfDrawable>()
        for (drawableProvider in drawableProviders) {
            val providedDrawables = drawableProvider.getDrawablesForPage(context, pdfDocument, pageIndex)
            // Providers that return null or an empty list add nothing; drawables keep provider
            // order.
            if (providedDrawables != null && !providedDrawables.isEmpty()) {
                drawables.addAll(providedDrawables)
            }
        }
        return drawables
    }
}
