package com.prirero.android.legalrequirements

import android.content.Context
import com.prirero.android.legalrequirements.data.LegalRequirement

/** The legal requirements of a brand (app) or of an event, and the ids the user accepted. */
interface LegalRequirementsManager {

    /** Called on the main thread: the requirements, none defined, or a failed download. */
    interface LoadLegalRequirementsCallback {
        fun onDownloadSuccess(legalRequirementsDownloaded: ArrayList<LegalRequirement>)
        fun onDownloadMissing()
        fun onDownloadFailed(throwable: Throwable)
    }

    fun getLegalRequirementsForBrand(brand: String, callback: LoadLegalRequirementsCallback, tag: String)

    fun getLegalRequirementsForBrandAndShortCode(brand: String, shortCode: String, callback: LoadLegalRequirementsCallback, tag: String)

    fun storeAppLegalRequirementsAcceptedIds(context: Context, ids: Set<String>)

    fun getAppLegalRequirementsAcceptedIds(context: Context): Set<String>

    fun storeEventLegalRequirementsAcceptedIds(context: Context, ids: Set<String>)

    fun getEventLegalRequirementsAcceptedIds(context: Context): Set<String>

    fun clearEventLegalRequirementsAcceptedIds(context: Context)

    fun getStoredEventListLegalDocumentLink(context: Context): String?
}
