/*
 * Shows the public activation form, which the presenter fills in at runtime. onCreate builds the
 * presenter and onCreateView binds the containers. Then presenter.init calls back into the
 * add*Field and addPrireRoPolicies methods to fill those containers. Each input is tagged with its
 * field id. The presenter reads values and sets or clears errors through that tag. Text edits,
 * policy checkbox clicks and button clicks all go to the presenter, which decides whether to show
 * success or an error.
 */
package com.prirero.android.activation.publiclogin

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Spinner

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.prirero.android.R
import com.prirero.android.activation.ActivationSpinnerAdapterNew
import com.prirero.android.activation.activationpage.ActivationPageFragment
import com.prirero.android.activation.emaillogin.success.ActivationEmailSuccessFragment
import com.prirero.android.helpers.AppHelper
import com.prirero.android.legalrequirements.data.LegalRequirement
import com.prirero.android.models.ActivationInfo

import java.util.ArrayList

class ActivationPublicLoginFragment : ActivationPageFragment(), ActivationPublicLoginContract.View {

    private lateinit var formContainer: LinearLayout
    private lateinit var prireRoPolicyContainer: LinearLayout
    private lateinit var presenter: ActivationPublicLoginContract.Presenter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter is created here so it already exists when onCreateView calls
        // presenter.init.
        this.presenter = ActivationPublicLoginPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_public_activation, null)

        this.formContainer = view.findViewById(R.id.formContainer)
        this.prireRoPolicyContainer = view.findViewById(R.id.prireRoPolicyContainer)
        // button, titleTextView and descriptionTextView are not declared in this class, so they
        // are bound here into ActivationPageFragment's fields.
        this.button = view.findViewById(R.id.button)
        this.titleTextView = view.findViewById(R.id.titleTextView)
        this.descriptionTextView = view.findViewById(R.id.descriptionTextView)

        // Must run after the containers are bound, because the add*Field callbacks write into
        // formContainer and prireRoPolicyContainer.
        presenter.init()

        return view
    }

    override fun onStart() {
        super.onStart()
        // setOnClickListener replaces any earlier listener, so running this on every onStart does
        // not stack click handlers.
        initListeners()
    }

    /* View Interface */

    /*! Opens fragment containing activation success message
     *
     */
    override fun showActivationSuccess(bundle: Bundle) {
        val activationSuccessFragment = ActivationEmailSuccessFragment()
        // The bundle passes through unchanged as the arguments of the success fragment.
        activationSuccessFragment.arguments = bundle

        showFragment(activationSuccessFragment, "email_login_success_fragment", true)
    }

    override fun showErrorOnTextInputFieldWithTag(id: String, errorMessage: String) {
        // The field is found by the tag it was given when added. If no view has that tag, the safe
        // calls below change nothing.
        val editText = formContainer.findViewWithTag(id) as TextInputLayout?

        editText?.isErrorEnabled = true
        editText?.error = errorMessage
    }

    override fun clearErrorOnTextInputFieldWithId(id: String) {
        val editText = formContainer.findViewWithTag(id) as TextInputLayout?
        editText?.isErrorEnabled = false
        editText?.error = ""
    }

    override fun showActivationError() {
        AppHelper.onActivityVisible(ShowActivationErrorCallback())
    }

    override fun addTextInputField(fieldType: ActivationInfo.Field.FieldType, id: String, label: String, placeholder: String) {
        val inputField = createTextInputFieldWithLabel(fieldType, id, label, placeholder)

        // This lookup requires that the inner edit text was given id.hashCode() as its view id,
        // because that is the id used to find it here.
        val internalTextInputEditText = inputField.findViewById<TextInputEditText>(id.hashCode())

        // The listener is attached before the field is added to the form, so every edit to it
        // reaches the presenter.
        addTextInputListener(internalTextInputEditText)


        formContainer.addView(inputField)
    }

    override fun addSpinnerInputField(id: String, values: List<ActivationInfo.Value>, label: String) {
        val spinnerField = createSpinnerInputField(id, values, label)
        formContainer.addView(spinnerField)
    }

    override fun addPrireRoPolicies(legalRequirements: ArrayList<LegalRequirement>) {
        val prireRoPolicyView = createPrireRoPolicyView(legalRequirements)
        prireRoPolicyContainer.addView(prireRoPolicyView)
    }

    override fun onPolicyCheckBoxClicked() {
        presenter.policyCheckBoxClicked()
    }

    override fun getValueFromViewWithTag(id: String): String {

        // This stays empty when no view has the tag or when the view is neither a text input nor a
        // spinner.
        var value = ""

        val viewWithTag = formContainer.findViewWithTag<View>(id)

        when (viewWithTag) {
            is TextInputLayout -> {
                value = viewWithTag.editText?.text.toString()
            }
            is Spinner -> {
                // Spinner values come from the adapter stored under the same id. The result is the
                // identifier of the selected item, or an empty string if there is no adapter or no
                // item.
                val adapter = activationSpinnerDataAdapters[id] as ActivationSpinnerAdapterNew?
                val selectedItem = adapter?.getItem(viewWithTag.selectedItemPosition)
                value = selectedItem?.identifier ?: ""
            }
        }

        return value
    }

    private fun initListeners() {
        this.button.setOnClickListener {
            // Clicks are dropped while isButtonEnabled is false, so the presenter only sees clicks
            // on an enabled button.
            if (isButtonEnabled)
                presenter.buttonClicked()
        }
    }

    private fun addTextInputListener(textInput: TextInputEditText) {
        textInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // The presenter is told once per text change, and the new text is not passed
                // along.
                presenter.textInputValueChanged()
            }
        })
    }
}
