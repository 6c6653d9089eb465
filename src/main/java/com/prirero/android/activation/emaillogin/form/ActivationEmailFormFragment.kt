/*
 * Renders a server-described activation form as a column of labelled text inputs and dropdowns,
 * and passes user actions to a presenter. The presenter is built in onCreate from the fragment
 * arguments. It then drives onCreateView by calling back addTextInputField or addSpinnerInputField
 * for each field, so the container must exist before init runs. Each text change and each enabled
 * button press goes back to the presenter, which reads values through getValueFromViewWithTag and
 * finally asks for the success screen.
 */
package com.prirero.android.activation.emaillogin.form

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
import com.prirero.android.activation.activationpage.ActivationPageFragment
import com.prirero.android.activation.emaillogin.success.ActivationEmailSuccessFragment
import com.prirero.android.models.ActivationInfo

class ActivationEmailFormFragment : ActivationPageFragment(), ActivationEmailFormContract.View {

    private lateinit var formContainer: LinearLayout
    private lateinit var presenter: ActivationEmailFormContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments are expected to carry the EMAIL_ACTIVATION_RESPONSE_ARG and EMAIL_USER_ARG
        // entries, which the presenter reads in init.
        presenter = ActivationEmailFormPresenter(arguments, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_email_form_activation, null)

        formContainer = view.findViewById(R.id.formContainer)
        button = view.findViewById(R.id.button)
        titleTextView = view.findViewById(R.id.titleTextView)
        descriptionTextView = view.findViewById(R.id.descriptionTextView)

        // This call must stay after formContainer and the inherited views are assigned, because
        // init adds fields to the container and sets the title and button text right away.
        presenter.init()
        return view
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, and setOnClickListener replaces the earlier listener, so
        // repeated starts don't stack handlers.
        initListeners()
    }

    override fun addSpinnerInputField(id: String, values: List<ActivationInfo.Value>, label: String) {
        val spinnerWithLabel = createSpinnerInputField(id, values, label)
        formContainer.addView(spinnerWithLabel)
    }

    override fun addTextInputField(fieldType: ActivationInfo.Field.FieldType,
                                   id: String,
                                   label: String,
                                   placeholder: String) {
        val inputFieldWithLabel = createTextInputFieldWithLabel(fieldType, id, label, placeholder)
        // The inner edit text is looked up with id.hashCode() as its view id, so
        // createTextInputFieldWithLabel must assign that same id. If no view is found,
        // findViewById returns null and the cast throws.
        val textInputWithoutLabel = inputFieldWithLabel.findViewById<View>(id.hashCode()) as TextInputEditText
        addTextInputListener(textInputWithoutLabel)
        formContainer.addView(inputFieldWithLabel)
    }

    /**
     * Fields are found by a tag equal to the field id. A text layout yields its text, and a
     * spinner yields the identifier of its selected item from the adapter registered under the
     * same id. A missing view, another view type, or a missing adapter or item yields "".
     */
    override fun getValueFromViewWithTag(id: String): String {
        val view = formContainer.findViewWithTag<View>(id)
        var valueId = ""

        if (view is TextInputLayout) {
            valueId = view.editText?.text.toString()
        } else if (view is Spinner) {
            val selectedItem = activationSpinnerDataAdapters[id]?.getItem(view.selectedItemPosition)
            valueId = selectedItem?.identifier ?: ""
        }
        return valueId
    }

    override fun showActivationSuccess(bundle: Bundle) {
        val loginSuccessFragment = ActivationEmailSuccessFragment()
        loginSuccessFragment.arguments = bundle
        showFragment(loginSuccessFragment, "email_login_success_fragment", true)
    }

    private fun initListeners() {
        button.setOnClickListener {
            // Clicks are dropped while the button is disabled, so the presenter only sees presses
            // made after its validation enabled the button.
            if (isButtonEnabled) {
                presenter.buttonClicked()
            }
        }
    }

    private fun addTextInputListener(textInput: TextInputEditText) {
        textInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Only text inputs get this watcher, so changing a spinner selection doesn't
            // re-validate. Every keystroke re-checks all mandatory fields.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter.textInputValueChanged()
            }
        })
    }

    /**
     * The presenter uses these keys to read the fragment arguments.
     */
    companion object {
        const val EMAIL_ACTIVATION_RESPONSE_ARG = "email_activation_response_arg"
        const val EMAIL_USER_ARG = "email_user_arg"
    }
}
