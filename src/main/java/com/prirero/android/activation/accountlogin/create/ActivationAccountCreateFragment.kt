/*
 * Runs the password step of account creation. onCreate builds the presenter from the email
 * argument and mApp.appSchemeId, and onCreateView later binds the views, calls presenter.init()
 * and attaches the listeners. Each keystroke in either password field and each policy checkbox
 * click goes to the presenter. The presenter answers through the View methods here, which set
 * hints, descriptions, colours and the policy list, or show the success page and the error dialog.
 * The presenter must exist before onCreateView runs, because init() immediately calls back into
 * views that onCreateView has just bound.
 */
package com.prirero.android.activation.accountlogin.create

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.prirero.android.R
import com.prirero.android.activation.activationpage.ActivationPageFragment
import com.prirero.android.activation.emaillogin.success.ActivationEmailSuccessFragment
import com.prirero.android.helpers.AppHelper
import com.prirero.android.legalrequirements.data.LegalRequirement

/**
 * Password step of account creation: collects a password, its confirmation and PrireRo policy
 * consent, and forwards every change to the presenter.
 */
class ActivationAccountCreateFragment : ActivationPageFragment(), ActivationAccountCreateContract.View {

    private lateinit var presenter: ActivationAccountCreateContract.Presenter

    private lateinit var prireRoPolicyContainer: LinearLayout

    private lateinit var passwordTextInput: TextInputLayout
    private lateinit var passwordDescriptionTextView: TextView

    private lateinit var passwordConfirmTextInput: TextInputLayout
    private lateinit var passwordConfirmDescriptionTextView: TextView


    companion object {
        /**
         * Argument key under which the caller passes the user's email; the presenter keeps that
         * email and sends it with the sign-up request.
         */
        const val USER_EMAIL_ARG = "user_email"
    }

    override fun addPrireRoPolicies(legalRequirements: ArrayList<LegalRequirement>) {
        val view = createPrireRoPolicyView(legalRequirements)
        prireRoPolicyContainer.addView(view)
    }

    override fun displayPasswordConfirmMatch(message: String) {
        passwordConfirmDescriptionTextView.setTextColor(Color.GREEN)
        passwordConfirmDescriptionTextView.text = message
    }

    override fun displayPasswordConfirmNotMatch(message: String) {
        // Moves the label away from the green used by displayPasswordConfirmMatch, so a previous
        // "Match" state is visibly cleared.
        passwordConfirmDescriptionTextView.setTextColor(Color.parseColor("#FF9B9B9B"))
        passwordConfirmDescriptionTextView.text = message
    }

    override fun displayPasswordConfirmationInputHint(passwordConfirmationInputHint: String) {
        passwordConfirmTextInput.hint = passwordConfirmationInputHint
    }

    override fun displayPasswordDescription(description: String, colorCode: Int) {
        passwordDescriptionTextView.text = description
        // colorCode is a colour resource id resolved through resources, not a packed ARGB value.
        passwordDescriptionTextView.setTextColor(resources.getColor(colorCode))
    }

    override fun displayPasswordInputHint(passwordInputHint: String) {
        passwordTextInput.hint = passwordInputHint
    }

    /**
     * If the layout has no EditText, the safe call yields null and toString() turns it into the
     * text "null".
     */
    override fun getPasswordConfirmationInputValue(): String =
            passwordConfirmTextInput.editText?.text.toString()

    override fun getPasswordInputValue(): String =
            passwordTextInput.editText?.text.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument or missing key becomes an empty email rather than null.
        val email = arguments?.getString(USER_EMAIL_ARG).orEmpty()

        presenter = ActivationAccountCreatePresenter(
                mApp.appSchemeId,
                email,
                this
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // container.
        val root = inflater.inflate(R.layout.fragment_account_login_creation, null)

        prireRoPolicyContainer = root.findViewById(R.id.prireRoPolicyContainer)

        passwordTextInput = root.findViewById(R.id.passwordTextInput)
        passwordDescriptionTextView = root.findViewById(R.id.passwordDescriptionTextView)

        passwordConfirmTextInput = root.findViewById(R.id.passwordConfirmTextInput)
        passwordConfirmDescriptionTextView = root.findViewById(R.id.passwordConfirmDescriptionTextView)

        button = root.findViewById(R.id.button)
        progressBar = root.findViewById(R.id.progressBar)

        // init() runs after every lateinit view above is bound, because it immediately sets hints,
        // labels and button state through them.
        presenter.init()
        initListeners()
        return root
    }

    override fun onPolicyCheckBoxClicked() {
        presenter.policyCheckBoxClicked()
    }

    private fun initListeners() {
        button.setOnClickListener {
            // Taps are ignored while isButtonEnabled is false, so a disabled-looking button cannot
            // start a second sign-up.
            if (isButtonEnabled) presenter.buttonClicked()
        }

        passwordTextInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Sends the whole current text on every edit, not just the changed span, so the
                // presenter always sees the full password.
                presenter.passwordChanged(s.toString())
            }
        })
        passwordConfirmTextInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The typed value is forwarded, but the presenter re-reads both fields from the
                // view to compare them.
                presenter.passwordConfirmChanged(s.toString())
            }
        })
    }

    override fun showActivationSuccess(bundle: Bundle) {
        // The bundle comes entirely from the presenter and becomes the success fragment's
        // arguments.
        val successFragment = ActivationEmailSuccessFragment().apply { arguments = bundle }
        showFragment(successFragment, "email_login_success_fragment", true)
    }

    override fun showErrorDialog(title: String, message: String, labelPositiveButton: String) {
        // The dialog is deferred until AppHelper reports the app visible; if the fragment has lost
        // its activity by then, nothing is shown.
        AppHelper.onActivityVisible(object : AppHelper.OnAppVisibleCallBack {
            override fun onAppVisible(currentFragmentManager: FragmentManager?) {
                val hostActivity = activity ?: return
                // The positive button has an empty handler, so it only dismisses the dialog.
                MaterialAlertDialogBuilder(hostActivity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(labelPositiveButton) { _, _ -> }
                        .show()
            }
        })
    }

}
