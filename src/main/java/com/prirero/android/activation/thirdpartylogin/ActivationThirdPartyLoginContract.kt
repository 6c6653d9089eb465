package com.prirero.android.activation.thirdpartylogin

import com.prirero.android.activation.activationpage.ActivationPageContract
import com.prirero.android.legalrequirements.data.LegalRequirement
import com.prirero.android.models.ActivationInfo

/**
 * MVP contract for a login through another service (third-party login, single sign-on, event
 * login): the page's form is sent to its endpoint, which answers with the account to list.
 */
interface ActivationThirdPartyLoginContract {
    interface View : ActivationPageContract.View {
        fun addTextInputField(fieldType: ActivationInfo.Field.FieldType, id: String, label: String, placeholder: String)

        fun addSpinnerInputField(id: String, values: List<ActivationInfo.Value>, label: String)

        fun addPrireRoPolicies(legalRequirements: ArrayList<LegalRequirement>)

        /** A form field's value ("" for none). */
        fun getValueFromViewWithTag(id: String): String
    }

    interface Presenter : ActivationPageContract.Presenter {
        fun textInputValueChanged()

        fun policyCheckBoxClicked()
    }
}
