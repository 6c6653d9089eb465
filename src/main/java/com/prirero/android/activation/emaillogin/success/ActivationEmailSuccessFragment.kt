/*
 * Shows the screen that follows an email activation step, either a PIN-entry layout or a single
 * open-email button layout. Which one is chosen by showPinLayout, which must be set through
 * showPinLayout() before onCreateView inflates the views. The presenter is built and initialised
 * in onCreate and then fills the views through the display methods. The fragment sends clicks,
 * completed digits and the end of the resend countdown back to the presenter. Opening email first
 * tries the system email-app launcher and falls back to a chooser dialog listing the apps that
 * handle mailto.
 */
package com.prirero.android.activation.emaillogin.success

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prirero.android.R
import com.prirero.android.activation.activationpage.ActivationPageFragment
import com.prirero.android.activation.emaillogin.success.view.digit.DigitView
import com.prirero.android.activation.emaillogin.success.view.digit.DigitViewContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import timber.log.Timber

class ActivationEmailSuccessFragment : ActivationPageFragment(), ActivationEmailSuccessContract.View,
    DigitViewContract.DigitViewListener {

    private lateinit var presenter: ActivationEmailSuccessContract.Presenter
    private lateinit var digitView: DigitView
    private lateinit var invalidPinTextView: TextView
    private lateinit var resendTextView: TextView
    private lateinit var questionTextView: TextView
    private lateinit var openEmailLabel: TextView

    /**
     * Picks the layout onCreateView inflates; while false, digitView, invalidPinTextView and
     * openEmailLabel are never assigned, so the PIN-related view methods would throw on those
     * lateinit fields.
     */
    private var showPinLayout = false

    /**
     * Kept so onDestroyView can stop countdown ticks from writing to views that no longer exist.
     */
    private var resendCountDownDisposable: Disposable? = null

    override fun onDestroyView() {
        resendCountDownDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before onCreateView so that init() can call view methods such as showPinLayout()
        // ahead of inflation.
        presenter = ActivationEmailSuccessPresenter(mApp.appSchemeId, arguments, this)
        presenter.init()
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is only requested in PIN mode, because digitView exists only there.
        if (showPinLayout) {
            digitView.showNumericSoftKeyboard()
        }
    }

    override fun onStart() {
        super.onStart()
        // Listeners are attached here, after onCreateView has bound the views.
        initListeners()
    }

    /**
     * Maps each package name to its user-visible label for every activity resolving a mailto
     * SENDTO intent; several activities from one package collapse into one entry, with the last
     * label kept.
     */
    private fun getEmailAppPackages(packageManager: PackageManager): HashMap<String, String> {

        val emailAppSet = HashMap<String, String>()

        val emailIntent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", "test@mail.example", null)
        )

        val emailApps = packageManager.queryIntentActivities(emailIntent, 0)

        for (app: ResolveInfo in emailApps) {
            val packageName = app.activityInfo.packageName
            emailAppSet[packageName] = app.loadLabel(packageManager).toString()
        }

        return emailAppSet
    }

    private fun initListeners() {
        if (showPinLayout) {
            openEmailLabel.setOnClickListener { presenter.buttonClicked() }
        } else {
            button.setOnClickListener { presenter.buttonClicked() }
        }
        resendTextView.setOnClickListener { presenter.resendClicked() }
    }

    /**
     * Any exception is logged and swallowed, so a failure simply shows no dialog.
     */
    private fun showSelectEmailAppDialog() {
        try {
            val activity = prireRoActivity
            val packageManager = activity.packageManager
            val packageNameMap = getEmailAppPackages(packageManager)

            val builder = MaterialAlertDialogBuilder(prireRoActivity)
            builder.setTitle("Select an email client")
            // Items come from the map's values and the tap looks up keys.elementAt(which), relying
            // on an unmodified HashMap iterating keys and values in the same order.
            builder.setItems(packageNameMap.values.toTypedArray()) { _, which ->
                val launchEmail = packageManager.getLaunchIntentForPackage(
                    packageNameMap.keys.elementAt(
                        which
                    )
                )
                // getLaunchIntentForPackage returns null for a package without a launcher
                // activity; the tap then does nothing.
                launchEmail?.let { startActivity(it) }
            }
            val dialog = builder.create()
            dialog.show()
        } catch (ex: Exception) {
            Timber.w(ex)
        }
    }

    override fun clearPinFields(millisBeforeExecution: Long) {
        // Handler() binds to the calling thread's looper, so the clear runs on that thread after
        // the delay in milliseconds.
        Handler().postDelayed(
            {
                digitView.clearAllDigits()
            },
            millisBeforeExecution
        )
    }

    override fun displayInvalidCodeText(invalidMessage: String) {
        invalidPinTextView.text = invalidMessage
    }

    override fun displayOpenEmailText(open: String?) {
        if (showPinLayout) {
            openEmailLabel.text = open
            openEmailLabel.setTextColor(buttonBackgroundColor)
        } else {
            button.text = open
            button.setBackgroundColor(buttonBackgroundColor)
            button.setTextColor(buttonFontTextColor)
        }
    }

    override fun displayQuestionText(question: String) {
        questionTextView.text = question
    }

    override fun displayResendText(resend: String?) {
        resendTextView.text = resend
        resendTextView.setTextColor(buttonBackgroundColor)
    }

    override fun hideInvalidCodeLayout() {
        invalidPinTextView.visibility = View.INVISIBLE
        digitView.clearError()
    }

    override fun hideResendText() {
        resendTextView.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        var rootView: View

        if (showPinLayout) {
            // Inflated with a null parent, so the root's layout params from XML are not applied
            // against a container.
            rootView = inflater.inflate(R.layout.fragment_email_activation_success_pin, null)
            invalidPinTextView = rootView.findViewById(R.id.invalidPin)
            val digitViewPlaceholder: ViewGroup = rootView.findViewById(R.id.digit_placeholder)
            digitView = DigitView(prireRoActivity, this)
            openEmailLabel = rootView.findViewById(R.id.openEmailLabel)
            digitViewPlaceholder.addView(digitView.layout)

        } else {
            rootView = inflater.inflate(R.layout.fragment_email_activation_success, null)
            questionTextView = rootView.findViewById(R.id.question)
            button = rootView.findViewById(R.id.openEmailButton)
        }

        titleTextView = rootView.findViewById(R.id.title)
        descriptionTextView = rootView.findViewById(R.id.description)
        progressBar = rootView.findViewById(R.id.progressBar)
        resendTextView = rootView.findViewById(R.id.resend)

        // Called only after every findViewById so that the presenter's display calls find their
        // views bound.
        presenter.viewReady()

        return rootView
    }

    /**
     * Any edit clears the error state shown for a previous invalid code.
     */
    override fun onDigitsChange(digits: CharSequence) {
        hideInvalidCodeLayout()
    }

    override fun onDigitsComplete(digits: CharSequence) {
        presenter.validateDigits(digits)
    }

    override fun openEmailApp() {
        // If no activity matches CATEGORY_APP_EMAIL, startActivity throws
        // ActivityNotFoundException and the catch opens the chooser dialog instead.
        val emailAppIntent = Intent(Intent.ACTION_MAIN)
        try {
            emailAppIntent.addCategory(Intent.CATEGORY_APP_EMAIL)
            startActivity(emailAppIntent)
        } catch (noDefaultEmailApp: Exception) {
            showSelectEmailAppDialog()
        }
    }

    override fun showInvalidCodeLayout() {
        invalidPinTextView.visibility = View.VISIBLE
        digitView.showError()
    }

    override fun showPinLayout() {
        showPinLayout = true
    }

    override fun showResendText() {
        resendTextView.visibility = View.VISIBLE
    }

    override fun startResendCountDown(label: String?, countDownStartSecond: Int) {
        // Example with countDownStartSecond 3: interval emits 0, 1, 2, 3 one second apart, take
        // keeps 4 ticks, and map turns them into 3, 2, 1, 0. The label reads "label (00:03)" down
        // to "label (00:00)". The first update appears only after one second.
        resendCountDownDisposable = Observable.interval(1L, TimeUnit.SECONDS)
            .take(countDownStartSecond + 1L) // Add extra second to ensure we get a 0 result
            .map { countDownStartSecond - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    resendTextView.isClickable = false
                    resendTextView.setTextColor(prireRoActivity.resources.getColor(R.color.gray_mid))

                    resendTextView.text = "$label (${DateUtils.formatElapsedTime(it)})"
                    // At zero the link becomes clickable again and the presenter is told the wait
                    // is over.
                    if (it == 0L) {
                        resendTextView.isClickable = true
                        presenter.resendCountDownComplete()
                    }
                },
                Timber::e
            )
    }
}
