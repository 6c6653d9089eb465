/*
 * Hosts the activation landing page as the view half of a presenter contract. onCreate builds
 * LandingPagePresenter with this fragment as its view, onCreateView binds every widget and then
 * calls presenter.init, and onStart wires the click handlers. From then on the presenter drives
 * the screen through the show/hide/set callbacks below, which pick the image, labels, footers and
 * scan icon. Footer taps go to the presenter, which can call back into createCustomTabsIntent or
 * createMailIntent to open a link or an email.
 */
package com.prirero.android.activation.landingpage

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent

import com.jakewharton.rxbinding2.view.RxView
import com.prirero.android.R
import com.prirero.android.activation.activationpage.ActivationPageFragment
import com.prirero.android.helpers.ActivationHelper
import com.prirero.android.helpers.MustacheHelper
import com.prirero.android.models.ActivationInfo
import com.prirero.android.reporting.ReportingUtils
import com.prirero.android.utils.ActivationRenderValues

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class LandingPageFragment : ActivationPageFragment(), LandingPageContract.View {

    private var placeFooterInCenter : Boolean = false
    private lateinit var universalImage : ImageView
    private lateinit var backgroundImageView : ImageView
    private lateinit var defaultAppImage : ImageView
    private lateinit var scanIconImageView : ImageView
    private lateinit var universalDescriptionTextView : TextView
    private lateinit var leftFooterTextView: TextView
    private lateinit var centerFooterTextView: TextView
    private lateinit var rightFooterTextView: TextView
    private lateinit var presenter : LandingPageContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built here so that it already exists when onCreateView calls init on
        // it.
        presenter = LandingPagePresenter(this)
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState: Bundle?) : View? {
        val v = inflater.inflate(R.layout.fragment_landing_page, null)
        backgroundImageView = v.findViewById(R.id.backgroundImage)
        universalImage = v.findViewById(R.id.universalImage)
        defaultAppImage = v.findViewById(R.id.defaultAppImage)
        scanIconImageView = v.findViewById(R.id.scanIconImage)
        // titleTextView, descriptionTextView, button and progressBar are not declared in this
        // class; these lines assign fields that come from ActivationPageFragment.
        titleTextView = v.findViewById(R.id.titleTextView)
        descriptionTextView = v.findViewById(R.id.descriptionTextView)
        button = v.findViewById(R.id.button)
        universalDescriptionTextView = v.findViewById(R.id.universalDescriptionTextView)
        progressBar = v.findViewById(R.id.progressBar)
        leftFooterTextView = v.findViewById(R.id.left_footer)
        centerFooterTextView = v.findViewById(R.id.center_footer)
        rightFooterTextView = v.findViewById(R.id.right_footer)
        // init runs only after every findViewById, because presenter callbacks write to these
        // lateinit views and would throw UninitializedPropertyAccessException if a view were not
        // yet bound.
        presenter.init()
        return v
    }

    override fun onStart() {
        super.onStart()
        ReportingUtils.leaveOpenScreenBreadcrumb(BREAD_CRUMB_NAME)
        initListeners()
    }

    /**
     * The Disposables returned by subscribe are not stored, and this annotation turns off the lint
     * check that flags ignored results.
     */
    @SuppressLint("CheckResult")
    private fun initListeners() {
        button.setOnClickListener {
            // isButtonEnabled comes from the base class, and taps are dropped while it is false.
            if(isButtonEnabled){
                presenter.buttonClicked()
            }
        }

        // debounce emits a click only after 500 ms with no further taps, so a burst of taps
        // becomes one click, delivered 500 ms after the last tap. debounce emits on a background
        // scheduler, and observeOn moves the handler back to the main thread before it reads the
        // view.
        RxView.clicks(leftFooterTextView)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A blank label means this footer slot has nothing to show, so taps on it do
                    // nothing.
                    if(leftFooterTextView.text.isNotBlank()){
                        presenter.leftFooterClicked()
                    }
                }

        RxView.clicks(centerFooterTextView)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if(centerFooterTextView.text.isNotBlank()){
                        presenter.centerFooterClicked()
                    }
                }

        RxView.clicks(rightFooterTextView)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if(rightFooterTextView.text.isNotBlank()){
                        presenter.rightFooterClicked()
                    }
                }

        RxView.clicks(universalDescriptionTextView)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Unlike the footers, this label is not checked for blank text before the
                    // presenter is told.
                    presenter.universalAppLabelClicked()
                }

        // The scan icon uses a plain listener with no debounce, so each tap reaches the presenter.
        scanIconImageView.setOnClickListener {
            presenter.scanIconClicked()
        }
    }

    override fun reload() {
        presenter.init()
    }

    override fun showDefaultAppImage() {
        // resources and prireRoActivity need an attached host, so calls made after detaching are
        // ignored.
        if(isAdded){
            universalImage.visibility = View.GONE
            backgroundImageView.visibility = View.GONE
            defaultAppImage.visibility = View.VISIBLE
            defaultAppImage.setImageDrawable(resources.getDrawable(R.drawable.ic_activation_image, null))
            // The theme asset named "splash" is then applied to the same view that was just given
            // the default drawable.
            themeHelper.setBackgroundImageFromAsset("splash", defaultAppImage)
            defaultAppImage.startAnimation(AnimationUtils.loadAnimation(prireRoActivity, R.anim.fade_in))
        }
    }

    override fun showUniversalAppImage() {
        if(isAdded){
            universalImage.visibility = View.VISIBLE
            backgroundImageView.visibility = View.VISIBLE
            defaultAppImage.visibility = View.GONE
            backgroundImageView.setImageDrawable(resources.getDrawable(R.drawable.ic_nuvolette, null))
            universalImage.setImageDrawable(resources.getDrawable(R.drawable.app_launcher_prirero, null))
            universalImage.startAnimation(AnimationUtils.loadAnimation(prireRoActivity, R.anim.fade_in))
        }
    }

    override fun showScanIcon() {
        scanIconImageView.visibility = View.VISIBLE
    }

    override fun hideScanIcon() {
        scanIconImageView.visibility = View.GONE
    }

    override fun themeUniversalAppImageBackgroundColor() {
        // SRC_IN keeps the drawable's alpha and replaces its colour with buttonBackgroundColor, so
        // the cloud shape takes the button colour.
        backgroundImageView.setColorFilter(buttonBackgroundColor, PorterDuff.Mode.SRC_IN)
    }

    override fun showUniversalAppLabel() {
        universalDescriptionTextView.visibility = View.VISIBLE
    }

    override fun setUniversalAppLabel(label: String) {
        universalDescriptionTextView.text = label
    }

    override fun hideUniversalAppLabel() {
        universalDescriptionTextView.visibility = View.GONE
    }

    override fun createCustomTabsIntent(footer: ActivationInfo.Footer) {
        // footer.url is first rendered as a Mustache template with ActivationRenderValues and then
        // given a scheme if it lacks one.
        val url : String = checkUrlIsStartingWithHttp(MustacheHelper.execute(footer.url, ActivationRenderValues()))
        val intent = CustomTabsIntent.Builder().build()
        intent.intent.data = Uri.parse(url)
        // The request is started from the activity, so the result goes to the activity's
        // onActivityResult and not to this fragment's.
        prireRoActivity.startActivityForResult(intent.intent, 27083)
    }

    override fun createMailIntent(footer: ActivationInfo.Footer) {
        val intent = Intent(Intent.ACTION_SEND)
        // Setting the MIME type to message/rfc822 limits the chooser to apps that handle email.
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(footer.email))
        // The subject is built from the translated footer subject with the branding in brackets,
        // so a subject "Help" with branding "Acme" becomes "Help (Acme)".
        intent.putExtra(Intent.EXTRA_SUBJECT, ActivationHelper.translateBranding(footer.subject) + " (" + mApp.appBranding + ")")
        intent.putExtra(Intent.EXTRA_TEXT, ActivationHelper.translateBranding(footer.body))
        // This one is started from the fragment, so its result goes to this fragment. The chooser
        // has no title.
        startActivityForResult(Intent.createChooser(intent, null), 27083)
    }

    override fun showFossLibraryLabel() {
        centerFooterTextView.visibility = View.VISIBLE
    }

    override fun hideFossLibraryLabel() {
        centerFooterTextView.visibility = View.GONE
    }

    override fun placeFooterInCenter() {
        placeFooterInCenter = true
    }

    override fun setLeftFooterLabel(text: String?) {
        leftFooterTextView.text = text
    }

    override fun setCenterFooterLabel(text: String?) {
        centerFooterTextView.text = text
    }

    override fun setRightFooterLabel(text: String?) {
        rightFooterTextView.text = text
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the breadcrumb that onStart opens, under the same name.
        ReportingUtils.leaveCloseScreenBreadcrumb(BREAD_CRUMB_NAME)
    }

    // Prefixes the URL with http:// when it has no http or https scheme
    private fun checkUrlIsStartingWithHttp(url: String) : String{
        return if(url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX)) url else "$HTTP_PREFIX$url"
    }

    companion object {
        /**
         * This single name is used for both the open and the close breadcrumb.
         */
        private const val BREAD_CRUMB_NAME = "log-in"
        private const val HTTP_PREFIX = "http://"
        private const val HTTPS_PREFIX = "https://"
    }
}
