/*
 * Runs the password-recovery page: one email field whose every edit and each enabled button tap go
 * to a presenter, and the presenter answers through the view methods below. The presenter is built
 * in onCreate from the email argument and the app scheme id. It is initialised in onCreateView
 * only after the views are found. Listeners are attached on every onStart, with the previous email
 * watcher removed first. On success the presenter's bundle is handed, as arguments, to a new
 * success fragment.
 */
package com.prirero.android.activation.accountlogin.recoverpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.prirero.android.R
import com.prirero.android.activation.activationpage.ActivationPageFragment
import com.prirero.android.activation.emaillogin.success.ActivationEmailSuccessFragment

class ActivationAccountRecoverPasswordFragment : ActivationPageFragment(), ActivationAccountRecoverPasswordContract.View {
    companion object {
        /**
         * Argument key for a prefilled email; a missing key or missing arguments gives the
         * presenter an empty string.
         */
        const val USER_EMAIL_ARG = "user_email"
    }

    private lateinit var emailTextInput: TextInputLayout

    private lateinit var presenter: ActivationAccountRecoverPasswordContract.Presenter

    /**
     * Last email watcher added, kept so the next initListeners call can detach it; null until the
     * first onStart.
     */
    private var emailWatcher: TextWatcher? = null

    private fun initListeners() {
        button.setOnClickListener {
            // Taps while isButtonEnabled is false are dropped, so the presenter only hears clicks
            // the page currently allows.
            if (isButtonEnabled) presenter.buttonClicked()
        }

        // onStart can run several times for one view, so the old watcher is removed before a new
        // one is added; without this each restart would stack another watcher and the presenter
        // would get duplicate calls per keystroke.
        emailTextInput.editText?.removeTextChangedListener(emailWatcher)
        emailTextInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Sends the whole current text on each change, not just the changed characters.
                presenter.emailInputValueChanged(charSequence.toString())
            }
        }.also { emailWatcher = it })
    }

    /* VIEW */
    override fun displayEmailInputHint(emailInputHint: String) {
        emailTextInput.hint = emailInputHint
    }

    override fun getEmailInputValue(): String {
        // With no EditText, Kotlin's null toString yields the text "null" rather than an empty
        // string.
        return emailTextInput.editText?.text.toString()
    }

    override fun setEmailInputValue(email: String) {
        emailTextInput.apply { editText?.setText(email) }
    }

    override fun showErrorOnEmailInputField(errorMessage: String) {
        // The error display is switched on before the message is set.
        emailTextInput.isErrorEnabled = true
        emailTextInput.error = errorMessage
    }

    override fun showRecoverSuccess(bundle: Bundle) {
        val fragment: Fragment = ActivationEmailSuccessFragment()
        fragment.arguments = bundle
        showFragment(fragment, "email_login_success_fragment", true)
    }

    /* FRAGMENT LIFECYCLE */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = arguments?.getString(USER_EMAIL_ARG) ?: ""
        val eventBundleId = mApp.appSchemeId

        // Built in onCreate so it already exists when onCreateView calls init.
        presenter = ActivationAccountRecoverPasswordPresenter(
                email, eventBundleId, this
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflate view
        val view = inflater.inflate(R.layout.fragment_account_recover_password, null)
        titleTextView = view.findViewById(R.id.titleTextView)
        descriptionTextView = view.findViewById(R.id.descriptionTextView)
        emailTextInput = view.findViewById(R.id.emailTextInput)
        button = view.findViewById(R.id.button)
        progressBar = view.findViewById(R.id.progressBar)

        // Called only after every findViewById above, because the view methods the presenter can
        // call use these fields and would fail on an unassigned lateinit.
        presenter.init()

        return view
    }

    override fun onStart() {
        super.onStart()
        initListeners()
    }
}
