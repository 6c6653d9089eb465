/*
 * Fetches legal requirements for a brand, optionally narrowed by a short code, on one background
 * thread and reports the outcome to a callback on the main thread. A 404 or an empty list goes to
 * onDownloadMissing. A parsed non-empty list goes to onDownloadSuccess. Any other status, a
 * missing body or any thrown error is logged under the caller's tag and goes to onDownloadFailed.
 * One private preferences file holds the accepted app and event id sets and the link of the first
 * "event_list" requirement from a download.
 */
package com.prirero.android.legalrequirements

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fasterxml.jackson.core.type.TypeReference
import com.prirero.android.api.DirectoryService
import com.prirero.android.api.RemoteUrlLoader
import com.prirero.android.legalrequirements.data.LegalRequirement
import com.prirero.android.utils.ObjectMapperFactory
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.Executors

/**
 * Downloads legal requirements from the directory service (a 404 or an empty list means none) and
 * keeps the accepted ids in preferences.
 */
object LegalRequirementsManagerImpl : LegalRequirementsManager {
    const val API_LEGAL_REQUIREMENTS = "api/v1/legal/"
    private const val PREFS = "legal.requirements"
    private const val APP_ACCEPTED = "app.accepted.ids"
    private const val EVENT_ACCEPTED = "event.accepted.ids"
    private const val EVENT_LIST_LINK = "event.list.link"

    /**
     * A single thread runs downloads one at a time, in the order they were requested.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Callbacks are posted through this handler so they run on the main thread, not the executor
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getLegalRequirementsForBrand(brand: String, callback: LegalRequirementsManager.LoadLegalRequirementsCallback, tag: String) =
            download(brand, "", callback, tag)

    override fun getLegalRequirementsForBrandAndShortCode(brand: String, shortCode: String, callback: LegalRequirementsManager.LoadLegalRequirementsCallback, tag: String) =
            download(brand, shortCode, callback, tag)

    private fun download(brand: String, shortCode: String, callback: LegalRequirementsManager.LoadLegalRequirementsCallback, tag: String) {
        executor.execute {
            try {
                // For brand "acme" the request goes to the directory service URL followed by
                // "api/v1/legal/acme".
                val loader = RemoteUrlLoader(DirectoryService.getDirectoryServiceUrl() + API_LEGAL_REQUIREMENTS + brand)
                // An empty shortCode sends no query parameters. use closes the response after the
                // when, on every branch including 404 and a throw.
                loader.execute(loader.buildGetRequest(if (shortCode.isEmpty()) null else mapOf("short_code" to shortCode))).use { response ->
                    val body = response.body()
                    when {
                        // 404 is checked before isSuccessful, so it counts as "no requirements"
                        // rather than a failure.
                        response.code() == 404 -> mainHandler.post { callback.onDownloadMissing() }
                        // This throw is caught below, so any other non-2xx code or a null body
                        // becomes onDownloadFailed.
                        !response.isSuccessful || body == null -> throw IOException("HTTP ${response.code()}")
                        else -> {
                            // A body that does not parse as a JSON array of LegalRequirement
                            // throws and also ends in onDownloadFailed.
                            val list: ArrayList<LegalRequirement> = ObjectMapperFactory.getObjectMapper()
                                    .readValue(body.bytes(), object : TypeReference<ArrayList<LegalRequirement>>() {})
                            // Only the first "event_list" entry is stored. If no entry has that
                            // type, the previously stored link is left unchanged.
                            list.firstOrNull { it.type == "event_list" }?.let { link ->
                                prefs().edit().putString(EVENT_LIST_LINK, link.link).apply()
                            }
                            // An empty array is treated like a 404.
                            mainHandler.post { if (list.isEmpty()) callback.onDownloadMissing() else callback.onDownloadSuccess(list) }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Every failure in the task is logged under the caller's tag and reported once
                // through the main handler.
                Timber.tag(tag).e(e)
                mainHandler.post { callback.onDownloadFailed(e) }
            }
        }
    }

    /**
     * With no context, the application instance is used; download relies on this because it has no
     * Context of its own.
     */
    private fun prefs(context: Context? = null) = (context ?: com.prirero.android.PrireRoApplication.getInstance())
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * A copy is stored, so the caller can change its own set afterwards without changing the saved
     * value.
     */
    override fun storeAppLegalRequirementsAcceptedIds(context: Context, ids: Set<String>) =
            prefs(context).edit().putStringSet(APP_ACCEPTED, HashSet(ids)).apply()

    /**
     * A key that was never written yields an empty set, never null.
     */
    override fun getAppLegalRequirementsAcceptedIds(context: Context): Set<String> =
            prefs(context).getStringSet(APP_ACCEPTED, null) ?: emptySet()

    override fun storeEventLegalRequirementsAcceptedIds(context: Context, ids: Set<String>) =
            prefs(context).edit().putStringSet(EVENT_ACCEPTED, HashSet(ids)).apply()

    override fun getEventLegalRequirementsAcceptedIds(context: Context): Set<String> =
            prefs(context).getStringSet(EVENT_ACCEPTED, null) ?: emptySet()

    /**
     * Only the event ids are removed; the app ids and the stored event list link stay.
     */
    override fun clearEventLegalRequirementsAcceptedIds(context: Context) =
            prefs(context).edit().remove(EVENT_ACCEPTED).apply()

    /**
     * Null until a download has contained an "event_list" requirement.
     */
    override fun getStoredEventListLegalDocumentLink(context: Context): String? =
            prefs(context).getString(EVENT_LIST_LINK, null)
}

/**
 * Copy an InputStream to a destination file.
 */
fun File.copyInputStreamToFile(inputStream: InputStream) {
    // Both the input stream and the file stream are closed even if copying fails. The file is
    // overwritten, and any IOException reaches the caller.
    with(inputStream) {
        use { inputStream ->
            FileOutputStream(this@copyInputStreamToFile).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }
    }
}
