/*
 * Declares the public login page's view and presenter on top of the shared activation page
 * contract. The view builds text, spinner and policy inputs, reads a field back by its id, marks
 * or clears one field's error and reports success with a bundle or failure. The presenter reacts
 * to checkbox and text changes and posts form params.
 */
package com.prirero.android.activation.publiclogin

import android.os.Bundle
import com.prirero.android.activation.activationpage.ActivationPageContract
import com.prirero.android.legalrequirements.data.LegalRequirement
import com.prirero.android.models.ActivationInfo

/**
 * MVP contract for the public login page: the page's form, sent to its endpoint.
 */
interface ActivationPublicLoginContract {
    interface View : ActivationPageContract.View {
        fun showActivationSuccess(bundle: Bundle)

        fun showErrorOnTextInputFieldWithTag(id: String, errorMessage: String)

        fun clearErrorOnTextInputFieldWithId(id: String)

        fun showActivationError()

        fun addTextInputField(fieldType: ActivationInfo.Field.FieldType, id: String, label: String, placeholder: String)

        fun addSpinnerInputField(id: String, values: List<ActivationInfo.Value>, label: String)

        fun addPrireRoPolicies(legalRequirements: ArrayList<LegalRequirement>)

        fun getValueFromViewWithTag(id: String): String
    }

    interface Presenter : ActivationPageContract.Presenter {
        fun policyCheckBoxClicked()

        fun textInputValueChanged()

        /**
         * params pair each field id with the value to send.
         */
        fun sendForm(endPoint: String?, params: Map<String, String>)
    }
}
