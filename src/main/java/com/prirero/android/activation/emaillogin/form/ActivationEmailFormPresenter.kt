/*
 * Turns the email activation response in the fragment arguments into form fields. It keeps the
 * continue button enabled only while every mandatory field has a non-blank value. On continue, it
 * packs the translated confirmation texts, the user email, the token and the entered values into a
 * bundle for the success screen. init must run first: it stores the token and email and fills
 * formHashMap, which later validation and value collection iterate. Values are never cached, and
 * each check asks the view for the current value by field id.
 */
package com.prirero.android.activation.emaillogin.form

import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.prirero.android.activation.activationpage.ActivationPagePresenter
import com.prirero.android.activation.data.DsEmailActivationResponse
import com.prirero.android.models.ActivationInfo.Field
import com.prirero.android.models.ActivationInfo.Type

class ActivationEmailFormPresenter(val bundle: Bundle?,
                                   val view: ActivationEmailFormContract.View) :
    ActivationPagePresenter(view), ActivationEmailFormContract.Presenter {

    /**
     * This is resolved once per presenter from the standard activation type. Its optional texts
     * fall back to fixed translation keys when they are null.
     */
    private val activationType = getActivationType(Type.Standard.id)
    private var temporaryToken: String = ""
    private var userEmail: String = ""
    /**
     * Keys are field ids, which also serve as the view tags used to read values back.
     */
    private var formHashMap: HashMap<String, Field> = HashMap()

    override fun init() {
        val emailActivationResponse = bundle?.getParcelable<DsEmailActivationResponse>(
            ActivationEmailFormFragment.EMAIL_ACTIVATION_RESPONSE_ARG)

        // With no response in the arguments, init does nothing: no fields, title or button text
        // are set, and the token and email stay "".
        if (emailActivationResponse != null) {
            temporaryToken = emailActivationResponse.token
            // The bundle can't be null here, because the response was read from it.
            userEmail = bundle!!.getString(ActivationEmailFormFragment.EMAIL_USER_ARG, "")

            addInputFields(emailActivationResponse.form)
            // The button starts disabled, and the first text change re-evaluates it.
            view.disableButton()

            if (emailActivationResponse.createAccount) {
                view.displayTitleText(findTranslation(activationType.emailFormCreateTitle ?:
                "activation.email_login_screen.email_form_create"))
            } else {
                view.displayTitleText(findTranslation(activationType.emailFormUpdateTitle ?:
                "activation.email_login_screen.email_form_update"))
            }

            view.displayButtonText(findTranslation("general.continue"))
        }
    }

    @VisibleForTesting
    fun addInputFields(form: HashMap<String, Field>) {
        // Entries are sorted by ascending order, and toMap keeps that order, so views are added
        // top to bottom. For example, orders 2 and 1 put the order-1 field first. formHashMap is a
        // plain HashMap, so later iteration over it doesn't follow this order.
        form.toList().sortedBy { it.second.order }.toMap().forEach { (fieldId, field) ->
            formHashMap[fieldId] = field

            val fieldFieldType = Field.FieldType.fromString(field.type)

            // Only Select becomes a dropdown. Every other parsed type becomes a text input that
            // receives that type.
            if (fieldFieldType == Field.FieldType.Select) {
                view.addSpinnerInputField(fieldId, field.values, field.label)
            } else {
                view.addTextInputField(fieldFieldType, fieldId, field.label, field.placeholder)
            }
        }
    }

    @VisibleForTesting
    fun bundleFactory(): Bundle {
        return Bundle()
    }

    override fun buttonClicked() {
        // The fields are validated again on click rather than relying on the button state.
        if (validateMandatoryInputFields()) {
            val tagValueMap = getTagValueMap()
            showEmailActivationSuccess(temporaryToken, tagValueMap)
        }
    }

    @VisibleForTesting
    fun enableOrDisableButton() {
        if (validateMandatoryInputFields()) {
            view.enableButton()
        } else {
            view.disableButton()
        }
    }

    @VisibleForTesting
    fun getEmailLoginActivationSuccessBundle(temporaryToken: String, formValues: HashMap<String, String>): Bundle {
        val bundle = bundleFactory()

        // These keys are read by the success screen. is_account_activation is always false from
        // this flow.
        bundle.run {
            putString("title",
                findTranslation(activationType.confirmationTitle ?:
                "activation.email_login_screen.confirmation_title"))
            putString("message",
                findTranslation(activationType.confirmationText ?:
                "activation.email_login_screen.confirmation_text"))
            putString("user_email", userEmail)
            putString("button_text",
                findTranslation(activationType.confirmationOpenEmailButton ?:
                "activation.email_login_screen.confirmation_open_email_button"))
            putString("question_text",
                findTranslation(activationType.confirmationSecondaryText ?:
                "activation.email_login_screen.confirmation_secondary_text"))
            putString("resend_text",
                findTranslation(activationType.confirmationSecondaryButtonTitle ?:
                "activation.email_login_screen.confirmation_secondary_button_title"))
            putBoolean("is_account_activation", false)
            putString("temporary_pin_token", temporaryToken)
            putSerializable("form_values_arg", formValues)
        }

        return bundle
    }

    @VisibleForTesting
    fun getTagValueMap(): HashMap<String, String> {
        val tagValueMap = hashMapOf<String, String>()
        // There is one entry per field, so optional fields left empty appear with "".
        formHashMap.forEach { (fieldId, _) ->
            tagValueMap[fieldId] = view.getValueFromViewWithTag(fieldId)
        }
        return tagValueMap
    }

    override fun textInputValueChanged() {
        enableOrDisableButton()
    }

    @VisibleForTesting
    fun setFormHashMap(form: HashMap<String, Field>) {
        // This replaces the reference, so later changes to the passed map are seen by validation.
        this.formHashMap = form
    }

    @VisibleForTesting
    fun setToken(token: String) {
        this.temporaryToken = token
    }

    @VisibleForTesting
    fun showEmailActivationSuccess(temporaryToken: String, formValues: HashMap<String, String>) {
        val showEmailLoginActivationSuccess =
            getEmailLoginActivationSuccessBundle(temporaryToken, formValues)
        // The button is shown before the success screen is requested with the bundle.
        view.showButton()
        view.showActivationSuccess(showEmailLoginActivationSuccess)
    }

    @VisibleForTesting
    fun validateMandatoryInputFields(): Boolean {
        // Returns false at the first non-optional field whose value is blank, which includes
        // whitespace-only input such as "  ". Because forEach is inline, the return exits the
        // whole method. An empty form counts as valid.
        formHashMap.forEach { (fieldId, field) ->
            val valueViewWithTag = view.getValueFromViewWithTag(fieldId)
            if (!field.optional && valueViewWithTag.isBlank()) {
                return false
            }
        }
        return true
    }
}
