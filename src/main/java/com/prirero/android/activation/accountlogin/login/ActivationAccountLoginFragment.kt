/*
 * Hosts the manual account-login step of activation: the user types an email, ticks any policy
 * check boxes and presses a button that the presenter turns into an account lookup. The presenter
 * answers by calling back into this view to show an email error, open the password page for an
 * existing account, open the account-creation page for a new one, or start sync with an activation
 * code. The presenter is built in onCreate, and onCreateView binds the views, runs presenter.init
 * and only then attaches listeners, so init finds every view bound.
 */
package com.prirero.android.activation.accountlogin.login

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.android.material.textfield.TextInputLayout
import com.prirero.android.R
import com.prirero.android.activation.accountlogin.create.ActivationAccountCreateFragment
import com.prirero.android.activation.accountlogin.password.ActivationAccountPasswordFragment
import com.prirero.android.activation.activationpage.ActivationPageFragment
import com.prirero.android.dialogs.YesNoDialog
import com.prirero.android.fragments.sync.data.SyncParams
import com.prirero.android.helpers.FragmentHelper
import com.prirero.android.legalrequirements.data.LegalRequirement

import java.util.ArrayList

class ActivationAccountLoginFragment : ActivationPageFragment(), ActivationAccountLoginContract.View {

    private lateinit var presenter: ActivationAccountLoginContract.Presenter
    private lateinit var emailTextInput: TextInputLayout
    private lateinit var prireRoPolicyContainer: LinearLayout

    override fun activateWithActivationCode(activationCode: String) {
        // Sync is started flagged as not opened from the event list and not an invitation.
        val syncParams: SyncParams = SyncParams.openedFromEventList(false).isAnInvitation(false)
        FragmentHelper.startSyncFragmentWithActCode(activationCode, syncParams)
    }

    override fun addPrireRoPolicies(legalRequirements: ArrayList<LegalRequirement>) {
        // Builds one view for the whole list and appends it, so each call adds another view to the
        // container.
        val prireRoPolicyCheckBox = createPrireRoPolicyView(legalRequirements)
        prireRoPolicyContainer.addView(prireRoPolicyCheckBox)
    }

    override fun displayEmailInputHint(emailInputHint: String) {
        emailTextInput.hint = emailInputHint
        // The hint is also set as the edit field's content description so accessibility services
        // announce it.
        emailTextInput.editText?.contentDescription = emailInputHint
    }

    override fun getEmailInputValue(): String {
        return emailTextInput.editText?.text.toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_account_login_manual_activation, null)
        emailTextInput = rootView.findViewById(R.id.emailTextInput)
        prireRoPolicyContainer = rootView.findViewById(R.id.prireRoPolicyContainer)
        button = rootView.findViewById(R.id.button)
        progressBar = rootView.findViewById(R.id.progressBar)

        presenter.init()
        initListeners()

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ActivationAccountLoginPresenter(
                mApp.appSchemeId,
                this
        )
    }

    private fun initListeners() {
        button.setOnClickListener {
            // Taps reach the presenter only while the inherited isButtonEnabled flag is true;
            // otherwise they are ignored.
            if (isButtonEnabled) {
                presenter.buttonClicked()
            }
        }
        emailTextInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
                // Every change reports the full current text; the presenter then re-reads the
                // field itself to decide whether the button is enabled.
                presenter.emailInputValueChanged(text.toString())
            }

            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(text: Editable) {
            }
        })
    }

    override fun showErrorOnEmailInputField(errorMessage: String) {
        // Turns on the layout's error area and shows the message under the email field.
        emailTextInput.isErrorEnabled = true
        emailTextInput.error = errorMessage
    }

    override fun showExistingAccount(email: String) {
        val fragment = ActivationAccountPasswordFragment()

        val bundle = Bundle()
        // The email is passed to the next page under the key user_email, the same key the
        // account-creation page receives.
        bundle.putString("user_email", email)
        fragment.arguments = bundle

        showFragment(fragment, "account_password_fragment", true)
    }

    override fun showNewAccount(email: String) {
        val fragment = ActivationAccountCreateFragment()

        val bundle = Bundle()
        bundle.putString("user_email", email)
        fragment.arguments = bundle

        showFragment(fragment, "account_login_creation_fragment", true)

    }

    override fun showReopenEventDialog(activationCode: String, title: String, message: String) {
        // Yes starts activation with the code straight away; No goes back to the presenter, which
        // hides the progress bar and shows the button again.
        val onYesClicked: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _, _ -> activateWithActivationCode(activationCode) }
        val onNoClicked: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _, _ -> presenter.noButtonDialogClicked() }

        YesNoDialog().showSelf(title, message, onYesClicked, onNoClicked)
    }

    override fun onPolicyCheckBoxClicked() {
        // Tapping a policy check box makes the presenter recheck whether the button may be
        // enabled.
        presenter.policyCheckBoxClicked()
    }

    // Re-evaluate the button state for an email that may already be filled in.
    override fun onResume() {
        super.onResume()

        presenter.emailInputValueChanged(getEmailInputValue())
    }
}
