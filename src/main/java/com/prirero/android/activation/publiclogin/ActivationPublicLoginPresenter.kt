/*
 * Runs the public-login activation screen. It builds input fields from the activation type's form
 * map and keeps the continue button enabled only while every mandatory field has text and all
 * policies are accepted. It then posts the field values to the type's endpoint. init must run
 * first, because it fills formHashMap and the view's fields; with an empty map, validation passes
 * and an empty map is sent. Each network result is paired with the submitted params, so a success
 * can go either to activation by code or to a confirmation bundle built from those params.
 */
package com.prirero.android.activation.publiclogin

import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.prirero.android.activation.activationpage.ActivationPagePresenter
import com.prirero.android.activation.data.DsPublicLoginExtraResponse
import com.prirero.android.helpers.AppHelper
import com.prirero.android.models.ActivationInfo
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.modules.DataModelsHolder
import com.prirero.android.utils.analytics.properties.LoginProperty
import timber.log.Timber

class ActivationPublicLoginPresenter(val view: ActivationPublicLoginContract.View) : ActivationPagePresenter(view),
    ActivationPublicLoginContract.Presenter {

    /**
     * Resolved once at construction. Its endpoint, title, text and form are read later by init and
     * buttonClicked.
     */
    private val activationType = getActivationType(ActivationInfo.Type.PublicLogin.id)
    /**
     * Keys are both form field ids and the view tags used to read values back. addInputFields
     * fills it, and validation and value collection iterate it.
     */
    private var formHashMap: HashMap<String, ActivationInfo.Field> = HashMap()

    override fun buttonClicked() {
        // Only mandatory fields are rechecked here. Policy acceptance is enforced only by
        // enableOrDisableButton keeping the button disabled.
        if (validateMandatoryInputFields()) {
            storePrireRoPoliciesIdsAccepted()
            val fieldsFormValue = getTagValueMap()
            sendForm(activationType.endpoint, fieldsFormValue)
        }
    }

    override fun init() {
        addInputFields(activationType)
        clearAllPrireRoPolicies()
        addPrireRoPolicies()
        // The button stays disabled until the first checkbox click or text change calls
        // enableOrDisableButton.
        view.disableButton()

        with(view) {
            // A server-supplied translation key is preferred, and the built-in screen key is used
            // when title is null.
            displayTitleText(activationType.title?.let { findTranslation(it) }
                ?: findTranslation("activation.public_login_screen.title"))
            displayDescriptionText(activationType.text?.let { findTranslation(it) }
                ?: findTranslation("activation.public_login_screen.text"))
            displayButtonText(findTranslation("general.continue"))
        }
    }

    override fun policyCheckBoxClicked() {
        enableOrDisableButton()
    }

    override fun textInputValueChanged() {
        enableOrDisableButton()
    }

    override fun sendForm(endPoint: String?, params: Map<String, String>) {
        // A null endpoint sends nothing and shows no error.
        if (endPoint != null) {
            // The mapping attaches the submitted params to every emitted result, so the observer
            // can still read fields such as email on success.
            DataModelsHolder.activationDataModel.activateViaPublicLogin(endPoint, params)
                .map { params to it }
                .observe(view.getLifecycleOwner(), activatePublicLoginObserver)
        }
    }

    /**
     * Lazy, so a single observer instance is created on first use and reused by every later
     * sendForm call.
     */
    private val activatePublicLoginObserver: Observer<Pair<Map<String, String>, NetworkResult<DsPublicLoginExtraResponse>>> by lazy {
        Observer { (params, resource) ->
            when (resource) {
                is NetworkResult.Success -> {
                    // Handling is deferred until AppHelper reports a visible activity, and the
                    // supplied FragmentManager is ignored.
                    AppHelper.onActivityVisible(object : AppHelper.OnAppVisibleCallBack {
                        override fun onAppVisible(currentFragmentManager: FragmentManager?) {
                            newActivationSuccess(resource.data, params)
                        }
                    })
                }
                is NetworkResult.Error -> {
                    Timber.e(resource.exception)

                    AppHelper.onActivityVisible(object : AppHelper.OnAppVisibleCallBack {
                        override fun onAppVisible(currentFragmentManager: FragmentManager?) {
                            newActivationError()
                        }
                    })
                }
                is NetworkResult.Loading -> Timber.i("activating via public login...")
            }
        }
    }

    @VisibleForTesting
    fun setFormHashMap(formHashMap: HashMap<String, ActivationInfo.Field>) {
        this.formHashMap = formHashMap
    }

    @VisibleForTesting
    fun onActivationSuccess(email: String, params: HashMap<String, String>) {
        val activationSuccessBundle = getActivationSuccessBundle(email, params)
        view.showActivationSuccess(activationSuccessBundle)
    }

    @VisibleForTesting
    fun onActivationError() {
        view.showActivationError()
    }


    @VisibleForTesting
    fun enableOrDisableButton() {
        if (validateMandatoryInputFields() && areAllPrireRoPolicesAccepted()) {
            view.enableButton()
        } else {
            view.disableButton()
        }
    }

    @VisibleForTesting
    fun addInputFields(activationType: ActivationInfo.ActivationType) {
        // Sorting by key fixes the order in which fields are added to the view, so "email" comes
        // before "name". mapValues runs only for its side effects, and its result is discarded.
        activationType.form.toList().sortedBy { (key, _) -> key }.toMap().mapValues {
            val (key, field) = it
            formHashMap[key] = field
            // Select fields become spinners with the field's values. Every other parsed type
            // becomes a text input of that type.
            if (ActivationInfo.Field.FieldType.fromString(field.type) == ActivationInfo.Field.FieldType.Select)
                view.addSpinnerInputField(key, field.values, field.label)
            else
                view.addTextInputField(
                    ActivationInfo.Field.FieldType.fromString(field.type),
                    key,
                    field.label,
                    field.placeholder
                )
        }
    }

    @VisibleForTesting
    fun addPrireRoPolicies() {
        // add list of PrireRo policies
        if (legalRequirements.isNotEmpty())
            view.addPrireRoPolicies(legalRequirements)
    }


    @VisibleForTesting
    fun validateMandatoryInputFields(doOthersCheck: Boolean = false): Boolean {
        // Returns false at the first non-optional field whose view value is blank, which includes
        // whitespace only. Optional fields never cause failure.
        formHashMap.forEach { (key, field) ->
            val value = view.getValueFromViewWithTag(key)
            if (!field.optional && value.isBlank())
                return false
        }
        return true
    }

    @VisibleForTesting
    fun getTagValueMap(): Map<String, String> {
        val fieldsValue = HashMap<String, String>()
        // Every field is included, so optional fields left blank are sent as their raw view text.
        formHashMap.forEach { (key, field) ->
            fieldsValue[key] = view.getValueFromViewWithTag(key)
        }

        return fieldsValue
    }

    @VisibleForTesting
    fun getActivationSuccessBundle(email: String, params: HashMap<String, String>): Bundle {
        // The bundle is created through bundleFactory and filled with translated texts for the
        // confirmation view.
        return bundleFactory().apply {
            putString(
                "title",
                findBundledTranslation("activation.public_login_screen.confirmation_title")
            )
            putString(
                "message",
                findBundledTranslation("activation.public_login_screen.confirmation_text")
            )
            putString("user_email", email)
            putString(
                "button_text",
                findBundledTranslation("activation.public_login_screen.confirmation_open_email_button")
            ) // open email button
            putString(
                "question_text",
                findBundledTranslation("activation.public_login_screen.confirmation_secondary_text")
            ) // Still didn't receive your invite? text
            putString(
                "resend_text",
                findBundledTranslation("activation.public_login_screen.confirmation_secondary_button_title")
            )
            putBoolean("is_public_activation", true)
            // The submitted params travel as a serializable HashMap, while form_values_arg is
            // always an empty map.
            putSerializable("public_login_params", params)
            putSerializable("form_values_arg", HashMap<String, String>())

        }
    }

    @VisibleForTesting
    fun bundleFactory(): Bundle = Bundle()

    @VisibleForTesting
    fun grabPublicLoginExtraActivationCode(dsPublicLoginExtraResponse: DsPublicLoginExtraResponse): String =
        if (dsPublicLoginExtraResponse.url.isNotEmpty()) {
            dsPublicLoginExtraResponse.url.substringAfterLast("?", "")
        } else {
            ""
        }

    @VisibleForTesting
    fun newActivationSuccess(dsPublicLoginExtraResponse: DsPublicLoginExtraResponse, params: Map<String, String>) {
        // Ok is tracked before branching, so it is recorded whether activation continues by code
        // or shows the confirmation.
        trackAnalyticLoginEvent(ActivationInfo.Type.PublicLogin, LoginProperty.State.Ok)
        val activationCode = grabPublicLoginExtraActivationCode(dsPublicLoginExtraResponse)
        // A non-empty code activates directly instead of showing the email confirmation screen.
        if (activationCode.isNotEmpty()) {
            activateByCode(activationCode)
        } else {
            // Email falls back to "" when absent. The cast succeeds for params from
            // getTagValueMap, which builds a HashMap, and throws ClassCastException for any other
            // Map type.
            onActivationSuccess((params["email"] ?: ""), params as HashMap)
        }
    }

    @VisibleForTesting
    fun newActivationError() {
        // The failure is tracked as Ko before the error view is shown.
        trackAnalyticLoginEvent(ActivationInfo.Type.PublicLogin, LoginProperty.State.Ko)

        onActivationError()
    }
}
