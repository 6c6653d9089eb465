/*
 * Event login page: reuses the third-party login screen and presenter with the Standard plus type,
 * and supplies its own layout with an email field and a password field.
 */
package com.prirero.android.activation.eventlogin

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.prirero.android.activation.thirdpartylogin.ActivationThirdPartyLoginContract
import com.prirero.android.activation.thirdpartylogin.ActivationThirdPartyLoginFragment
import com.prirero.android.activation.thirdpartylogin.ActivationThirdPartyLoginPresenter
import com.prirero.android.databinding.FragmentEventLoginActivationBinding
import com.prirero.android.helpers.TrHelper
import com.prirero.android.models.ActivationInfo

/**
 * Event login page (Standard plus): an email and a password, with the page's form, sent to the
 * page's endpoint.
 */
class ActivationEventLoginFragment : ActivationThirdPartyLoginFragment() {

    override fun createPresenter(): ActivationThirdPartyLoginContract.Presenter =
            ActivationThirdPartyLoginPresenter(ActivationInfo.Type.StandardPlus, this, listOf(EMAIL, PASSWORD))

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        val binding = FragmentEventLoginActivationBinding.inflate(inflater, container, false)
        // Fills the base fragment's view fields from this layout; the base class holds them, not
        // this binding.
        rootView = binding.root
        formContainer = binding.formContainer
        prireRoPolicyContainer = binding.prireRoPolicyContainer
        titleTextView = binding.titleTextView
        descriptionTextView = binding.descriptionTextView
        button = binding.button as MaterialButton
        progressBar = binding.progressBar
        binding.emailTextInput.tag = EMAIL
        binding.passwordTextInput.tag = PASSWORD
        // The hints come from bundled translations, not from the activation config.
        binding.emailTextInput.hint = TrHelper.getInstance().findBundled("activation.account_login_screen.email_placeholder")
        binding.passwordTextInput.hint = TrHelper.getInstance().findBundled("activation.account_login_screen.password_placeholder")
        watch(binding.emailTextInput.editText)
        watch(binding.passwordTextInput.editText)
    }

    companion object {
        private const val EMAIL = "email"
        private const val PASSWORD = "password"
    }
}
