/*
 * Runs the password step of account-login activation, passing user actions to a presenter and
 * letting the presenter drive what the screen shows. onCreate reads the email from the fragment
 * arguments and builds the presenter. onCreateView then binds the views, calls presenter.init()
 * and only after that attaches listeners. Clicks and text edits are forwarded to the presenter.
 * The presenter reads the typed password back through getPasswordInputValue and updates the screen
 * through the contract's display, show and hide methods.
 */
package com.prirero.android.activation.accountlogin.password

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.prirero.android.R
import com.prirero.android.activation.accountlogin.recoverpassword.ActivationAccountRecoverPasswordFragment
import com.prirero.android.activation.activationpage.ActivationPageFragment

class ActivationAccountPasswordFragment : ActivationPageFragment(), ActivationAccountPasswordContract.View {

    private lateinit var passwordTextInput: TextInputLayout

    private lateinit var forgotPasswordTextView: TextView

    private lateinit var presenter: ActivationAccountPasswordContract.Presenter

    private lateinit var email: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If there are no arguments, or the key is absent, the email becomes an empty string, and
        // that value is what the presenter signs in with.
        email = if (arguments != null) arguments!!.getString(USER_EMAIL_ARG, "") else ""
        val appSchemeId = mApp.appSchemeId
        presenter = ActivationAccountPasswordPresenter(appSchemeId, email, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_account_password_manual_activation, null)
        passwordTextInput = view.findViewById(R.id.passwordTextInput)
        forgotPasswordTextView = view.findViewById(R.id.forgotPasswordTextView)
        // These inherited fields are bound before presenter.init(), whose first calls disable the
        // button and hide the progress bar through this view.
        button = view.findViewById(R.id.button)
        progressBar = view.findViewById(R.id.progressBar)
        // Init runs before the listeners exist, so the starting texts and disabled button are set
        // before any user event can reach the presenter.
        presenter.init()
        initListeners()
        return view
    }

    override fun onStart() {
        super.onStart()
        requestFocus()
    }

    private fun initListeners() {
        button.setOnClickListener {
            // Clicks reach the presenter only while isButtonEnabled is true. The presenter clears
            // that state whenever the password is blank.
            if (isButtonEnabled) {
                presenter.buttonClicked()
            }
        }

        passwordTextInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every edit re-runs the presenter's blank check, so the button state follows the
                // field on each keystroke.
                presenter.passwordInputValueChanged()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })
        forgotPasswordTextView.setOnClickListener { presenter.forgotPasswordClicked() }
    }

    private fun requestFocus() {
        passwordTextInput.requestFocus()
    }

    override fun displayForgotPasswordText(forgotPasswordText: String) {
        forgotPasswordTextView.text = forgotPasswordText
    }

    override fun displayPasswordInputHint(passwordInputHint: String) {
        passwordTextInput.hint = passwordInputHint
        // The content description mirrors the hint, so accessibility services announce the same
        // text that is shown.
        passwordTextInput.editText?.contentDescription = passwordInputHint
    }

    override fun getPasswordInputValue(): String = passwordTextInput.editText?.text.toString()

    override fun hideForgotPasswordText() {
        forgotPasswordTextView.visibility = View.GONE
    }

    override fun showErrorOnPasswordInputField(errorMessage: String) {
        // Error display is switched on before the message is set, so the field shows the message.
        passwordTextInput.isErrorEnabled = true
        passwordTextInput.error = errorMessage
    }

    override fun showForgotPasswordText() {
        forgotPasswordTextView.visibility = View.VISIBLE
    }

    override fun showRecoverPasswordFragment(email: String) {
        val recoverFragment = ActivationAccountRecoverPasswordFragment()
        val arguments = Bundle()
        // The email is stored under the same key this fragment reads in onCreate, so the recover
        // page can receive it the same way.
        arguments.putString(ActivationAccountPasswordFragment.USER_EMAIL_ARG, email)
        recoverFragment.arguments = arguments
        showFragment(recoverFragment, "account_login_recover_fragment", true)
    }

    companion object {
        const val USER_EMAIL_ARG = "user_email"
    }
}
