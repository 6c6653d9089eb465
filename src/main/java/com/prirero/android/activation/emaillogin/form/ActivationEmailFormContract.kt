/*
 * Declares the extra-data form's exchange: the presenter adds spinner and text fields by id, reads
 * each value back by that id and is told of text edits; the screen then shows the success page.
 */
package com.prirero.android.activation.emaillogin.form

import android.os.Bundle
import com.prirero.android.activation.activationpage.ActivationPageContract
import com.prirero.android.models.ActivationInfo

/**
 * MVP contract for the extra-data form asked for after an email activation.
 */
interface ActivationEmailFormContract {
    interface View : ActivationPageContract.View {
        fun addSpinnerInputField(id: String, values: List<ActivationInfo.Value>, label: String)

        fun addTextInputField(fieldType: ActivationInfo.Field.FieldType, id: String, label: String, placeholder: String)

        fun getValueFromViewWithTag(id: String): String

        fun showActivationSuccess(bundle: Bundle)
    }

    interface Presenter : ActivationPageContract.Presenter {
        fun textInputValueChanged()
    }
}
