/*
 * Shows the landing page of account-login activation and passes its two taps to a presenter, which
 * calls back to open either the manual account-login page or the email page. The presenter is
 * built in onCreate, views are bound and presenter.init runs in onCreateView, and click listeners
 * are attached in onStart, so the presenter exists before it is initialised and the views exist
 * before listeners use them.
 */
package com.prirero.android.activation.accountlogin.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.prirero.android.R
import com.prirero.android.activation.accountlogin.login.ActivationAccountLoginFragment
import com.prirero.android.activation.activationpage.ActivationPageFragment
import com.prirero.android.activation.emaillogin.main.ActivationEmailFragment

class ActivationAccountLoginLandingFragment : ActivationPageFragment(), ActivationAccountLoginLandingContract.View {

    private lateinit var presenter: ActivationAccountLoginLandingContract.Presenter
    private lateinit var loginManuallyTextView: TextView

    override fun showActivationAccountLoginFragment() {
        showFragment(ActivationAccountLoginFragment(), "account_login_fragment", true)
    }

    /**
     * The caller's bundle is set as the email fragment's arguments as it is.
     */
    override fun showActivationEmailFragment(bundle: Bundle) {
        val fragment = ActivationEmailFragment()
        fragment.arguments = bundle
        showFragment(fragment, "email_login_fragment", true)
    }

    override fun displayLoginManuallyText(text: String) {
        loginManuallyTextView.text = text
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates without a parent, then fills fields inherited from ActivationPageFragment
        // before presenter.init, so anything init writes through this view finds them bound.
        val rootLayout = inflater.inflate(R.layout.fragment_account_login_activation_landing, null)
        titleTextView = rootLayout.findViewById(R.id.title)
        descriptionTextView = rootLayout.findViewById(R.id.description)
        loginManuallyTextView = rootLayout.findViewById(R.id.loginManually)
        button = rootLayout.findViewById(R.id.button)

        presenter.init()

        return rootLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ActivationAccountLoginLandingPresenter(this)
    }

    private fun initListeners() {
        // Runs on every onStart; setOnClickListener replaces the previous listener, so coming back
        // to this page does not stack handlers.
        button.setOnClickListener { presenter.buttonClicked() }
        loginManuallyTextView.setOnClickListener { presenter.loginManuallyClicked() }
    }

    override fun onStart() {
        super.onStart()
        initListeners()
    }
}
