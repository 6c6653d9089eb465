/*
 * Opens a legal document link once the app is visible. The url parameter is wrapped in a
 * LegalRequirement and handed to a PrireRoPolicyCreator built for the fragment's PrireRoActivity.
 * Because the call goes through AppHelper.onActivityVisible, the link waits for the next
 * post-resume while the activity is in the background, and is dropped when no activity exists.
 */
package com.prirero.android.functions

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.prirero.android.PrireRoActivity
import com.prirero.android.helpers.AppHelper
import com.prirero.android.legalrequirements.PrireRoPolicyCreator.PrireRoPolicyCheckBoxListener
import com.prirero.android.legalrequirements.PrireRoPolicyCreator
import com.prirero.android.legalrequirements.data.LegalRequirement

class ShowLegalRequirementsFunction : PrireRoFunction() {
    companion object {
        const val urlParameter = "url"
    }

    override fun execute(fragment: Fragment?) {
        AppHelper.onActivityVisible(object : AppHelper.OnAppVisibleCallBack {
            override fun onAppVisible(currentFragmentManager: FragmentManager?) {
                // A missing url parameter becomes the text "null" through toString instead of
                // stopping here.
                val legalDocumentUrl = parameters[urlParameter].toString()
                // Nothing opens if the fragment is null or its activity is gone or not a
                // PrireRoActivity.
                openPolicyLink(fragment?.activity as? PrireRoActivity ?: return, legalDocumentUrl)
            }
        })
    }

    @VisibleForTesting
    fun openPolicyLink(prireRoActivity: PrireRoActivity, legalDocumentUrl: String) {
        // A new policy creator is built on each call, and no state is kept between openings.
        val legalRequirement = createLegalRequirement(legalDocumentUrl)
        val prireRoPolicyCreator = getPrireRoPolicyCreator(prireRoActivity)
        prireRoPolicyCreator.openPolicyLink(legalRequirement)
    }

    @VisibleForTesting
    fun getPrireRoPolicyCreator(prireRoActivity: PrireRoActivity): PrireRoPolicyCreator {
        // Only the link is opened here, so checkbox changes are not tracked
        val prireRoPolicyCheckBoxListener = object : PrireRoPolicyCheckBoxListener {
            override fun onPolicyCheckBoxClicked() {
            }
        }
        return PrireRoPolicyCreator(prireRoActivity, prireRoPolicyCheckBoxListener)
    }

    @VisibleForTesting
    fun createLegalRequirement(legalDocumentUrl: String): LegalRequirement {
        // Only the link is needed to open the document, so the label is left blank.
        val legalRequirement = LegalRequirement()
        legalRequirement.linkLabel = ""
        legalRequirement.link = legalDocumentUrl
        return legalRequirement
    }
}
