/*
 * Drives the manual account-login page: it enables the button only when the email field is not
 * blank and any required policies are accepted, validates the email format on click, and asks the
 * account data model whether the account exists. The answer arrives as a LiveData result tagged
 * with the email, and one lazily created observer turns it into one outcome: start activation with
 * a returned code, open the password page for an account of the current brand, or open the
 * account-creation page for the other brand. On an error or a brand answer the progress bar is
 * hidden and the button shown again.
 */
package com.prirero.android.activation.accountlogin.login

import android.util.Patterns

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations

import com.prirero.android.activation.account.DsPrireRoAccountExistsResponse
import com.prirero.android.activation.activationpage.ActivationPagePresenter
import com.prirero.android.models.ActivationInfo
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.modules.DataModelsHolder

import kotlin.Pair

class ActivationAccountLoginPresenter(private val appSchemeId: String, val view: ActivationAccountLoginContract.View) : ActivationPagePresenter(view), ActivationAccountLoginContract.Presenter {

    /**
     * Resolved once at construction; its requireLegalConsent and emailPlaceholder steer policy
     * handling and the email hint.
     */
    private val activationType: ActivationInfo.ActivationType = getActivationType(ActivationInfo.Type.AccountLogin.id)

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val checkExistsObserver: Observer<Pair<String, NetworkResult<DsPrireRoAccountExistsResponse>>> by lazy {
        object : Observer<Pair<String, NetworkResult<DsPrireRoAccountExistsResponse>>> {
            override fun onChanged(pair: Pair<String, NetworkResult<DsPrireRoAccountExistsResponse>>?) {
                // ignore results that carry no email
                if(pair == null || pair.first.isEmpty()) return

                // Loading does nothing, so the progress bar shown in buttonClicked stays until
                // Success or Error arrives.
                when (pair.second) {
                    is NetworkResult.Error -> showErrorAccountExists()

                    is NetworkResult.Success -> {
                        val response = (pair.second as NetworkResult.Success<DsPrireRoAccountExistsResponse>).data
                        when (response) {
                            is DsPrireRoAccountExistsResponse.ActivationCode -> view.activateWithActivationCode(response.getActivationCode())

                            is DsPrireRoAccountExistsResponse.CurrentBrand, DsPrireRoAccountExistsResponse.OtherBrand -> {
                                // CurrentBrand maps to true and opens the password page;
                                // OtherBrand maps to false and opens the account-creation page,
                                // both with the same email.
                                val brandResponse = (pair.second as NetworkResult.Success<DsPrireRoAccountExistsResponse>).data
                                val accountExists = when (brandResponse) {
                                    is DsPrireRoAccountExistsResponse.CurrentBrand -> true
                                    else -> false
                                }

                                showNewOrExistingAccount(accountExists, pair.first)
                            }
                        }
                    }
                    is NetworkResult.Loading -> {}
                }
            }
        }
    }

    @VisibleForTesting
    fun addPrireRoPolicies() {
        // An empty requirement list adds nothing to the view.
        if (legalRequirements.isNotEmpty()) {
            view.addPrireRoPolicies(legalRequirements)
        }
    }

    @VisibleForTesting
    fun addPrireRoPoliciesWhenRequired() {
        if (activationType.requireLegalConsent) {
            // Clearing through clearAllPrireRoPolicies before adding keeps a repeated init from
            // appending a second set of policy views.
            clearAllPrireRoPolicies()
            addPrireRoPolicies()
        }
    }

    @VisibleForTesting
    fun areOptionalPoliciesAccepted(): Boolean {
        // Without required consent the policies never block the button.
        if (activationType.requireLegalConsent) {
            return areAllPrireRoPolicesAccepted()
        }
        return true
    }

    override fun buttonClicked() {
        val emailInputValue = view.emailInputValue
        if (!isDeviceOnline()) {
            view.showNoInternetDialog()
        } else if (validateEmailField(emailInputValue)) {
            view.hideButton()
            view.showProgressBar()
            checkAccountExists(emailInputValue)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun checkAccountExists(email: String) {
        // The mapping pairs each result with the email it was requested for, which the observer
        // needs to open the next page; observation is bound to view.lifecycleOwner.
        Transformations.map(DataModelsHolder.accountDataModel.checkExists(
                email,
                appSchemeId,
                getCurrentBrand()
        )) { pair -> Pair(email, pair) }.observe(view.lifecycleOwner, checkExistsObserver)
    }

    override fun emailInputValueChanged(emailInputValue: String) {
        // The argument is not used; enableOrDisableButton reads the field from the view again.
        enableOrDisableButton()
    }

    @VisibleForTesting
    fun enableOrDisableButton() {
        // Example: "   " is blank, so the button is disabled even with policies accepted; "a"
        // without required consent enables it, since the format is checked only on click.
        val enableButton = !view.emailInputValue.isBlank() && areOptionalPoliciesAccepted()
        if (enableButton) {
            view.enableButton()
        } else {
            view.disableButton()
        }
    }

    override fun init() {
        addPrireRoPoliciesWhenRequired()
        view.hideProgressBar()
        view.showButton()
        // The button starts visible but disabled until an email is typed or the fragment's
        // onResume rechecks the field.
        view.disableButton()
        // Falls back to a fixed translation key when the activation type has no email placeholder.
        view.displayEmailInputHint(findTranslation(activationType.emailPlaceholder ?: "activation.account_login_screen.email_placeholder"))
        view.displayButtonText(findTranslation("general.continue"))
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun isEmailValid(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    override fun noButtonDialogClicked() {
        // Undoes the hiding done in buttonClicked so the user can try again after declining.
        view.hideProgressBar()
        view.showButton()
    }

    override fun policyCheckBoxClicked() {
        enableOrDisableButton()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun showErrorAccountExists() {
        // A failed lookup only restores the button and hides the progress bar; no message is shown
        // here.
        view.hideProgressBar()
        view.showButton()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun showNewOrExistingAccount(accountExists: Boolean, email: String) {
        view.hideProgressBar()
        view.showButton()
        if (accountExists) {
            view.showExistingAccount(email)
        } else {
            view.showNewAccount(email)
        }
    }

    @VisibleForTesting
    fun validateEmailField(email: String): Boolean {
        val isValid = isEmailValid(email)
        if (!isValid) {
            // An invalid email shows the field error and returns false, so buttonClicked leaves
            // the button and progress bar as they were.
            view.showErrorOnEmailInputField(findBundledTranslation("account.email.invalid"))
        }
        return isValid
    }
}
