package com.prirero.android.activation.singlesignon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.google.android.material.button.MaterialButton
import com.prirero.android.activation.thirdpartylogin.ActivationThirdPartyLoginContract
import com.prirero.android.activation.thirdpartylogin.ActivationThirdPartyLoginFragment
import com.prirero.android.activation.thirdpartylogin.ActivationThirdPartyLoginPresenter
import com.prirero.android.databinding.FragmentSsoActivationBinding
import com.prirero.android.models.ActivationInfo

/**
 * Single sign-on page: the page's form goes to the sign-on endpoint, which answers with the
 * account (as for a third-party login).
 */
class ActivationSsoFragment : ActivationThirdPartyLoginFragment() {

    override fun createPresenter(): ActivationThirdPartyLoginContract.Presenter =
            ActivationThirdPartyLoginPresenter(ActivationInfo.Type.Sso, this)

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        val binding = FragmentSsoActivationBinding.inflate(inflater, container, false)
        rootView = binding.root
        formContainer = binding.formContainer
        prireRoPolicyContainer = binding.prireRoPolicyContainer
        titleTextView = binding.title
        descriptionTextView = binding.description
        button = binding.button as MaterialButton
        // The layout has no progress bar: a detached one keeps the page's calls working.
        progressBar = ProgressBar(inflater.context).apply { visibility = View.GONE }
    }
}
