/*
 * Builds a login form inside views bound by bindViews and passes each user action to the
 * presenter. onCreate makes the presenter, then onCreateView binds views and calls
 * presenter.init(), which fills the form through addTextInputField, addSpinnerInputField and
 * addPrireRoPolicies. onStart wires the button. Subclasses override createPresenter and bindViews
 * to run the same flow on other layouts, and values are read back by tag.
 */
package com.prirero.android.activation.thirdpartylogin

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.prirero.android.activation.activationpage.ActivationPageFragment
import com.prirero.android.databinding.FragmentThirdPartyLoginActivationBinding
import com.prirero.android.legalrequirements.data.LegalRequirement
import com.prirero.android.models.ActivationInfo

/**
 * Third-party login page: the page's form, sent to its endpoint (see the presenter). The single
 * sign-on and event login pages are this page on their own layouts.
 */
open class ActivationThirdPartyLoginFragment : ActivationPageFragment(), ActivationThirdPartyLoginContract.View {

    /**
     * Assigned only in bindViews; an override must set all three, or the first access throws an
     * UninitializedPropertyAccessException.
     */
    protected lateinit var rootView: View
    protected lateinit var formContainer: LinearLayout
    protected lateinit var prireRoPolicyContainer: LinearLayout
    private lateinit var presenter: ActivationThirdPartyLoginContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before onCreateView calls presenter.init().
        presenter = createPresenter()
    }

    /**
     * The activation type chosen here selects the form, texts and endpoint the presenter reads.
     */
    protected open fun createPresenter(): ActivationThirdPartyLoginContract.Presenter =
            ActivationThirdPartyLoginPresenter(ActivationInfo.Type.ThirdPartyLogin, this)

    /** Inflates the page and binds rootView, the containers, title, description, button and progress bar. */
    protected open fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        val binding = FragmentThirdPartyLoginActivationBinding.inflate(inflater, container, false)
        rootView = binding.root
        formContainer = binding.formContainer
        prireRoPolicyContainer = binding.prireRoPolicyContainer
        titleTextView = binding.title
        descriptionTextView = binding.description
        button = binding.continueButton as MaterialButton
        progressBar = binding.progressBar
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bindViews(inflater, container)
        // init adds fields and policies into the containers, so bindViews must run first.
        presenter.init()
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Clicks are ignored while isButtonEnabled is false, so buttonClicked runs only after the
        // presenter enabled the button.
        button.setOnClickListener { if (isButtonEnabled) presenter.buttonClicked() }
    }

    override fun addTextInputField(fieldType: ActivationInfo.Field.FieldType, id: String, label: String, placeholder: String) {
        val field = createTextInputFieldWithLabel(fieldType, id, label, placeholder)
        // The inner EditText is looked up by id.hashCode(); if no view has that id, watch gets
        // null and the field is left unwatched.
        watch(field.findViewById(id.hashCode()))
        formContainer.addView(field)
    }

    override fun addSpinnerInputField(id: String, values: List<ActivationInfo.Value>, label: String) {
        formContainer.addView(createSpinnerInputField(id, values, label))
    }

    override fun addPrireRoPolicies(legalRequirements: ArrayList<LegalRequirement>) {
        prireRoPolicyContainer.addView(createPrireRoPolicyView(legalRequirements))
    }

    override fun onPolicyCheckBoxClicked() {
        presenter.policyCheckBoxClicked()
    }

    /**
     * Resolves the view by tag: a TextInputLayout gives its text, and a Spinner gives the
     * identifier of its selected item through the adapter stored under the same id. An unknown
     * tag, a missing adapter or a missing item gives "", never null.
     */
    override fun getValueFromViewWithTag(id: String): String = when (val view = rootView.findViewWithTag<View>(id)) {
        is TextInputLayout -> view.editText?.text?.toString().orEmpty()
        is Spinner -> activationSpinnerDataAdapters[id]?.getItem(view.selectedItemPosition)?.identifier.orEmpty()
        else -> ""
    }

    /** Each edit of [editText] re-checks the form. */
    protected fun watch(editText: EditText?) {
        editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Runs on every keystroke, so the button state follows the text as it is typed.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter.textInputValueChanged()
            }
        })
    }
}
