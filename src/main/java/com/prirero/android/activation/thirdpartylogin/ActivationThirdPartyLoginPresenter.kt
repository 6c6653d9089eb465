/*
 * Runs a login form built from the activation type's config. init renders the texts, the fields in
 * order and, if required, the policies. Every text or checkbox change re-runs
 * enableOrDisableButton. A click posts the trimmed values through the activation data model. On
 * success the account is saved in MeDoc as a third-party client with those values as credentials,
 * and the event list opens. Any failure restores the button and queues the error dialog until the
 * app is visible.
 */
package com.prirero.android.activation.thirdpartylogin

import androidx.lifecycle.Observer
import com.prirero.android.activation.data.TplInvitationResponse
import com.prirero.android.activation.activationpage.ActivationPagePresenter
import com.prirero.android.activation.publiclogin.ShowActivationErrorCallback
import com.prirero.android.helpers.AppHelper
import com.prirero.android.models.ActivationInfo
import com.prirero.android.models.MeDoc
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.modules.DataModelsHolder
import com.prirero.android.utils.analytics.properties.LoginProperty
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

/**
 * Login through another service, for the page of [type]: its form (plus [extraFields], e.g. email
 * and password) goes to the page's endpoint; the account answered is stored with those
 * credentials and its invitations listed.
 */
class ActivationThirdPartyLoginPresenter(
        private val type: ActivationInfo.Type,
        val view: ActivationThirdPartyLoginContract.View,
        private val extraFields: List<String> = emptyList()
) : ActivationPagePresenter(view), ActivationThirdPartyLoginContract.Presenter {

    /**
     * Resolved once at construction, so the page keeps the config it was created with.
     */
    private val activationType = getActivationType(type.id)
    /**
     * (key, field) pairs in ascending order; sortedBy is stable, so fields with equal order keep
     * the map's order.
     */
    private val fields = activationType.form.toList().sortedBy { (_, field) -> field.order }

    override fun init() {
        view.displayTitleText(activationType.title?.let { findTranslation(it) } ?: "")
        view.displayDescriptionText(activationType.text?.let { findTranslation(it) } ?: "")
        // The type's own continue label wins; otherwise the general one is used.
        view.displayButtonText(findTranslation(activationType.continueLabel ?: "general.continue"))
        fields.forEach { (key, field) ->
            val fieldType = ActivationInfo.Field.FieldType.fromString(field.type)
            // Only Select fields become spinners; every other type is a text input.
            if (fieldType == ActivationInfo.Field.FieldType.Select) {
                view.addSpinnerInputField(key, field.values, findTranslation(field.label))
            } else {
                view.addTextInputField(fieldType, key, findTranslation(field.label), findTranslation(field.placeholder))
            }
        }
        clearAllPrireRoPolicies()
        if (activationType.requireLegalConsent && legalRequirements.isNotEmpty()) view.addPrireRoPolicies(legalRequirements)
        view.hideProgressBar()
        view.showButton()
        // Sets the first button state from the current values; for example, an empty required
        // field leaves it disabled.
        enableOrDisableButton()
    }

    override fun textInputValueChanged() = enableOrDisableButton()

    override fun policyCheckBoxClicked() = enableOrDisableButton()

    override fun buttonClicked() {
        val endpoint = activationType.endpoint
        // Without an endpoint the click does nothing, and the button stays shown.
        if (endpoint.isNullOrEmpty()) return
        if (!isDeviceOnline()) {
            view.showNoInternetDialog()
            return
        }
        // Accepted policies are stored before the request, whether or not the login then succeeds.
        storePrireRoPoliciesIdsAccepted()
        val params = formValues()
        view.hideButton()
        view.showProgressBar()
        // The observer follows the view's lifecycle owner; a result that is neither Success nor
        // Error is only logged.
        DataModelsHolder.activationDataModel.activateViaThirdPartyLogin(endpoint, params)
                .observe(view.lifecycleOwner, Observer { result ->
                    when (result) {
                        is NetworkResult.Success -> onLoginSuccess(endpoint, params, result.data)
                        is NetworkResult.Error -> onLoginError(result)
                        else -> Timber.i("third party login...")
                    }
                })
    }

    private fun formValues(): Map<String, String> =
            (fields.map { it.first } + extraFields).associateWith { view.getValueFromViewWithTag(it).trim() }

    private fun enableOrDisableButton() {
        // Optional form fields are skipped, but every extra field is required. A required field
        // holding only spaces counts as empty and keeps the button disabled.
        val filled = fields.all { (key, field) -> field.optional || view.getValueFromViewWithTag(key).isNotBlank() } &&
                extraFields.all { view.getValueFromViewWithTag(it).isNotBlank() }
        // Consent is checked only when the type requires it.
        if (filled && (!activationType.requireLegalConsent || areAllPrireRoPolicesAccepted())) view.enableButton() else view.disableButton()
    }

    private fun onLoginSuccess(endpoint: String, params: Map<String, String>, response: TplInvitationResponse) {
        trackAnalyticLoginEvent(type, LoginProperty.State.Ok)
        // Uses response.account when accountName is empty; if both are missing, the account key is
        // an empty string.
        val accountName = response.accountName.ifEmpty { response.account ?: "" }
        MeDoc.get()
                .flatMapCompletable { meDoc ->
                    meDoc.accounts[accountName] = MeDoc.AccountType().apply {
                        id = accountName
                        this.type = MeDoc.AccountType.Type.ThirdPartyClient
                        this.endpoint = endpoint
                        // The credentials are a copy of the posted, trimmed params.
                        credentials = HashMap<String, Any>(params)
                    }
                    meDoc.save()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.hideProgressBar()
                    view.showButton()
                    view.showEventListFragment(accountName)
                }, { throwable ->
                    Timber.e(throwable)
                    view.hideProgressBar()
                    view.showButton()
                    // A failed save shows the same dialog as a refused login.
                    AppHelper.onActivityVisible(ShowActivationErrorCallback())
                })
    }

    private fun onLoginError(error: NetworkResult.Error) {
        Timber.e(error.exception)
        // Records the failed login together with the HTTP code.
        trackAnalyticLoginEvent(type, LoginProperty.State.Ko, error.httpCode)
        view.hideProgressBar()
        view.showButton()
        AppHelper.onActivityVisible(ShowActivationErrorCallback())
    }
}
