/*
 * Runs the reset-password page, where a token from the arguments goes to the presenter along with
 * two password fields. Edits to the first field send its text to the presenter, while edits to the
 * confirmation field only signal a change, and the presenter reads both values through the
 * getters. The presenter pushes back hints, a coloured strength description and a match or
 * no-match message. Back on the only remaining fragment opens the event list instead of the base
 * handling.
 */
package com.prirero.android.activation.accountlogin.resetpassword

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.prirero.android.R
import com.prirero.android.activation.accountlogin.login.ActivationAccountLoginFragment
import com.prirero.android.activation.activationpage.ActivationPageFragment
import com.prirero.android.helpers.AppHelper
import com.prirero.android.helpers.FragmentHelper

class ActivationAccountResetPasswordFragment : ActivationPageFragment(), ActivationAccountResetPasswordContract.View {

    companion object {
        /**
         * Argument key for the reset token; when absent the presenter gets an empty string.
         */
        const val TOKEN_ARG = "token"
    }

    private lateinit var passwordTextInput: TextInputLayout
    private lateinit var passwordDescriptionTextView: TextView
    private lateinit var passwordConfirmTextInput: TextInputLayout
    private lateinit var passwordConfirmDescriptionTextView: TextView

    private lateinit var presenter: ActivationAccountResetPasswordContract.Presenter

    /* FRAGMENT LIFECYCLE */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val token = arguments?.getString(TOKEN_ARG) ?: ""

        presenter = ActivationAccountResetPasswordPresenter(
                token, this
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflate view
        val view = inflater.inflate(R.layout.fragment_account_reset_password, null)
        titleTextView = view.findViewById(R.id.titleTextView)
        descriptionTextView = view.findViewById(R.id.descriptionTextView)
        passwordTextInput = view.findViewById(R.id.passwordTextInput)
        passwordDescriptionTextView = view.findViewById(R.id.passwordDescriptionTextView)
        passwordConfirmTextInput = view.findViewById(R.id.passwordConfirmTextInput)
        passwordConfirmDescriptionTextView = view.findViewById(R.id.passwordConfirmDescriptionTextView)
        button = view.findViewById(R.id.button)
        progressBar = view.findViewById(R.id.progressBar)

        // presenter initialisation
        presenter.init()
        // Listeners are added once per created view, not in onStart, and never removed, so a
        // rebuilt view gets fresh watchers on its own new fields.
        initListeners()

        return view
    }

    /**
     * True when the activity's fragment manager holds exactly one fragment, meaning nothing sits
     * beneath this page; the !! throws if that manager is null.
     */
    private fun hasOnlyOneFragment(): Boolean {
        val fragmentManager = activityFragmentManager!!
        return fragmentManager.fragments.size == 1
    }

    private fun initListeners() {
        button.setOnClickListener {
            if (isButtonEnabled) {
                presenter.buttonClicked()
            }
        }

        passwordTextInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Forwards the full new password text; a null sequence would arrive as the text
                // "null".
                presenter.passwordChanged(s.toString())
            }
        })

        passwordConfirmTextInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Carries no text; the presenter must read both fields through the getters below
                // to compare them.
                presenter.passwordConfirmChanged()
            }
        })
    }

    override fun showAccountLoginFragment() {
        // The stack is emptied before the login page is shown, so it is added with no earlier
        // pages beneath it.
        FragmentHelper.clearFragmentsBackStack(activityFragmentManager)
        showFragment(ActivationAccountLoginFragment(), "account_login_fragment", false)
    }

    override fun showErrorDialog(title: String, message: String, positiveButtonLabel: String) {
        // The dialog is built only once AppHelper reports the app visible. By then this fragment
        // may be detached, so a null activity skips the dialog quietly.
        AppHelper.onActivityVisible(object : AppHelper.OnAppVisibleCallBack {
            override fun onAppVisible(currentFragmentManager: FragmentManager?) {
                val hostActivity = activity ?: return
                MaterialAlertDialogBuilder(hostActivity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveButtonLabel) { dialog, _ -> dialog.dismiss() }
                        .show()
            }
        })
    }

    override fun displayPasswordInputHint(passwordInputHint: String) {
        passwordTextInput.hint = passwordInputHint
    }

    override fun displayPasswordDescription(description: String, colorCode: Int) {
        passwordDescriptionTextView.text = description
        // colorCode is a colour resource id resolved through resources, not a raw colour value
        // like those used for the confirmation text.
        passwordDescriptionTextView.setTextColor(resources.getColor(colorCode))
    }

    override fun displayPasswordConfirmationInputHint(passwordConfirmationInputHint: String) {
        passwordConfirmTextInput.hint = passwordConfirmationInputHint
    }

    override fun displayPasswordConfirmMatch(message: String) {
        // A match turns the confirmation text green, while a mismatch below uses opaque grey.
        passwordConfirmDescriptionTextView.setTextColor(Color.GREEN)
        passwordConfirmDescriptionTextView.text = message
    }

    override fun displayPasswordConfirmNotMatch(message: String) {
        passwordConfirmDescriptionTextView.setTextColor(Color.parseColor("#FF9B9B9B"))
        passwordConfirmDescriptionTextView.text = message
    }

    override fun getPasswordInputValue(): String {
        // Yields the text "null" if the layout has no EditText.
        return passwordTextInput.editText?.text.toString()
    }

    override fun getPasswordConfirmationInputValue(): String {
        return passwordConfirmTextInput.editText?.text.toString()
    }

    override fun onStart() {
        super.onStart()
        // Without this registration, onBackPressed below does not handle back presses. onStop
        // removes it, so it is made again on every start.
        registerBackPressedListener()
    }

    override fun onBackPressed(): Boolean {
        // With this page alone, the event list is shown and false is returned; otherwise the base
        // class decides.
        return if (hasOnlyOneFragment()) {
            FragmentHelper.displayEventListFragment(activityFragmentManager)
            false
        } else super.onBackPressed()
    }
}
