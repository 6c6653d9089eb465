/*
 * Hosts the email page. It binds the layout, hands the button and progress bar to the base
 * fragment, and relays each text edit and each accepted button click to the presenter. The
 * presenter calls back to fill hints, descriptions and policies, to mark the field in error, and
 * to move on to the success page or the form page. Each of those pages is pushed onto the back
 * stack with its own tag.
 */
package com.prirero.android.activation.emaillogin.main

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.prirero.android.activation.activationpage.ActivationPageFragment
import com.prirero.android.activation.emaillogin.form.ActivationEmailFormFragment
import com.prirero.android.activation.emaillogin.success.ActivationEmailSuccessFragment
import com.prirero.android.databinding.FragmentEmailActivationBinding
import com.prirero.android.legalrequirements.data.LegalRequirement

/**
 * The email page (Standard activation, or account activation by email): an email gets a PIN
 * mailed, any other input is taken as an activation code.
 */
class ActivationEmailFragment : ActivationPageFragment(), ActivationEmailContract.View {

    private lateinit var binding: FragmentEmailActivationBinding
    private lateinit var presenter: ActivationEmailContract.Presenter
    private var emailWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before onCreateView calls presenter.init().
        presenter = ActivationEmailPresenter(arguments, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEmailActivationBinding.inflate(inflater, container, false)
        // These are set before presenter.init(), so they exist when the presenter starts driving
        // the page.
        button = binding.button as MaterialButton
        progressBar = binding.progressBar
        presenter.init()
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Listeners are attached on every start, not once in onCreateView, so initListeners must
        // cope with being run again.
        initListeners()
    }

    private fun initListeners() {
        button.setOnClickListener {
            // A click while the button counts as disabled is ignored, so the presenter only sees
            // clicks it has allowed.
            if (isButtonEnabled) presenter.buttonClicked()
        }
        // Removes the watcher added by an earlier start; otherwise each keystroke would reach the
        // presenter once per start.
        emailWatcher?.let { binding.emailEditText.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit clears the error shown by showErrorOnTextInputField before the
                // presenter sees the new text.
                binding.emailTextInput.isErrorEnabled = false
                presenter.emailInputValueChanged(s.toString())
            }
        }
        emailWatcher = watcher
        binding.emailEditText.addTextChangedListener(watcher)
    }

    override fun addPrireRoPolicies(legalRequirements: ArrayList<LegalRequirement>) {
        binding.prireRoPolicyContainer.addView(createPrireRoPolicyView(legalRequirements))
    }

    override fun onPolicyCheckBoxClicked() {
        presenter.policyCheckBoxClicked()
    }

    override fun displayEmailInputHint(emailInputHint: String?) {
        binding.emailTextInput.hint = emailInputHint
    }

    override fun displayEmailInputDescription(emailInputDescription: String?) {
        binding.emailInputDescription.text = emailInputDescription
        // A null or empty description collapses the view so that it takes no space.
        binding.emailInputDescription.visibility = if (emailInputDescription.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Never null: missing text gives "", and surrounding spaces are trimmed.
     */
    override fun getEmailInputValue(): String = binding.emailEditText.text?.toString()?.trim().orEmpty()

    override fun showErrorOnTextInputField(errorMessage: String) {
        binding.emailTextInput.isErrorEnabled = true
        binding.emailTextInput.error = errorMessage
    }

    override fun showActivationSuccess(bundle: Bundle) {
        val fragment = ActivationEmailSuccessFragment()
        fragment.arguments = bundle
        // Pushed onto the back stack under this tag; the form below is pushed the same way.
        showFragment(fragment, "email_login_success_fragment", true)
    }

    override fun showActivationForm(bundle: Bundle) {
        val fragment = ActivationEmailFormFragment()
        fragment.arguments = bundle
        showFragment(fragment, "email_login_form_fragment", true)
    }
}
