/*
 * A base screen in the activation flow that serves as the View for an ActivationPagePresenter,
 * which it creates and initializes in onCreate. The presenter then drives the screen through the
 * display, show, hide, enable and dialog methods, and dialog and policy callbacks are routed back
 * to it. The navigation methods stack a sub-screen into the sync container, or replace the
 * full-screen container with the event list. While started, the screen locks phones to portrait
 * and forces a panning, hidden keyboard mode, then restores the saved mode on stop. Subclasses
 * build dynamic form rows with the protected factory methods, and spinner adapters are kept by
 * tag.
 */
package com.prirero.android.activation.activationpage

import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.prirero.android.R
import com.prirero.android.PrireRoActivity
import com.prirero.android.activation.ActivationSpinnerAdapterNew
import com.prirero.android.activation.accountlogin.landing.ActivationAccountLoginLandingFragment
import com.prirero.android.activation.activationlistpage.ActivationListPageFragment
import com.prirero.android.activation.emaillogin.main.ActivationEmailFragment
import com.prirero.android.activation.eventlogin.ActivationEventLoginFragment
import com.prirero.android.activation.publiclogin.ActivationPublicLoginFragment
import com.prirero.android.activation.singlesignon.ActivationSsoFragment
import com.prirero.android.activation.thirdpartylogin.ActivationThirdPartyLoginFragment
import com.prirero.android.activation.universallogin.ActivationUniversalLoginFragment
import com.prirero.android.dialogs.NoInternetDialog
import com.prirero.android.eventlist.EventListFragment
import com.prirero.android.fragments.ActivationWithScanFragment
import com.prirero.android.fragments.CoreFragment
import com.prirero.android.helpers.ActivationHelper
import com.prirero.android.helpers.DeviceHelper
import com.prirero.android.helpers.FragmentHelper
import com.prirero.android.legalrequirements.PrireRoPolicyCreator
import com.prirero.android.legalrequirements.data.LegalRequirement
import com.prirero.android.legalrequirements.dialog.EventPolicyDialog
import com.prirero.android.models.ActivationInfo
import com.prirero.android.models.navdoc.WebViewNavDoc
import com.prirero.android.utils.ScreenUtils

import timber.log.Timber

/**
 * The lateinit views below are not assigned here, so a subclass must set them before the presenter
 * calls any display, button or progress method, or the access throws.
 */
open class ActivationPageFragment : CoreFragment(), ActivationPageContract.View, PrireRoPolicyCreator.PrireRoPolicyCheckBoxListener {

    protected lateinit var titleTextView: TextView
    protected lateinit var descriptionTextView: TextView
    protected lateinit var button: MaterialButton
    protected lateinit var progressBar: ProgressBar
    /**
     * Mirrors the state last set by enableButton or disableButton, so subclasses can read it
     * without querying the view.
     */
    protected var isButtonEnabled = false
    var buttonBackgroundColor: Int = 0
    var buttonFontTextColor: Int = 0
    lateinit var tintColorStateList: ColorStateList
    /**
     * Holds the window's soft input mode as it was when onStart ran, so onStop can put it back.
     */
    private var currentSoftInputMode: Int = 0

    private lateinit var presenter: ActivationPageContract.Presenter
    /**
     * Keyed by the tag passed to createSpinnerInputField, so a subclass can read a spinner's
     * values by field tag.
     */
    protected var activationSpinnerDataAdapters = HashMap<String, ActivationSpinnerAdapterNew>()

    /**
     * Backed by the view lifecycle, so it is only valid while the fragment has a view; outside
     * that window the platform getter throws.
     */
    override fun getLifecycleOwner(): LifecycleOwner {
        return this.viewLifecycleOwner
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        buttonBackgroundColor = ContextCompat.getColor(requireContext(), R.color.prirero_orange)
        buttonFontTextColor = ContextCompat.getColor(requireContext(), android.R.color.white)
        // The enabled state set comes first and the empty set, which matches any state, comes
        // last. An enabled button gets the orange color and a disabled one gets the disabled
        // color. Reversing the order would make the empty set match every state.
        tintColorStateList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(
                        buttonBackgroundColor,
                        ContextCompat.getColor(requireContext(), R.color.act_disabled_button_color)
                )
        )

        presenter = ActivationPagePresenter(this)
        presenter.init()
    }



    override fun displayDescriptionText(description: String) {
        descriptionTextView.text = description
    }

    override fun displayTitleText(title: String) {
        titleTextView.text = title
    }


    override fun displayButtonText(text: String) {
        button.text = text
        button.contentDescription = text
    }

    override fun showButton() {
        button.visibility = View.VISIBLE
    }

    override fun hideButton() {
        button.visibility = View.GONE
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    /**
     * Both enable and disable apply the same tint list, and the list picks the color from the
     * button's enabled flag.
     */
    override fun enableButton() {
        isButtonEnabled = true
        button.isEnabled = true
        button.backgroundTintList = tintColorStateList
    }

    override fun disableButton() {
        isButtonEnabled = false
        button.isEnabled = false
        button.backgroundTintList = tintColorStateList
    }

    override fun setButtonColor(buttonColor: Int) {
        buttonBackgroundColor = buttonColor
        // Rebuilds the list with the new enabled color, but the button only picks it up on the
        // next enableButton or disableButton call.
        tintColorStateList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(
                        buttonBackgroundColor,
                        ContextCompat.getColor(requireContext(), R.color.act_disabled_button_color)
                )
        )
    }

    override fun setButtonFontColor(buttonFontColor: Int) {
        // Only records the color; no view is changed here.
        buttonFontTextColor = buttonFontColor
    }

    override fun showToastMessage(message: String) {
        val context = context
        // The context is null when the fragment is not attached, and then no toast is shown.
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun showDialog(title: String, message: String, positiveButtonLabel: String, negativeButtonLabel: String) {
        val dialogBuilder = MaterialAlertDialogBuilder(getPrireRoActivity())

        dialogBuilder.setTitle(title)
        dialogBuilder.setMessage(message)
        // An empty label leaves that button off the dialog, so a dialog with two empty labels has
        // only its title and message.
        if (positiveButtonLabel.isNotEmpty()) {
            dialogBuilder.setPositiveButton(positiveButtonLabel) { _, _ -> presenter.onDialogPositiveButtonPressed() }
        }
        if (negativeButtonLabel.isNotEmpty()) {
            dialogBuilder.setNegativeButton(negativeButtonLabel) { _, _ -> presenter.onDialogNegativeButtonPressed() }
        }
        dialogBuilder.show()
    }

    override fun showActivationAccountLoginLandingFragment() {
        showFragment(ActivationAccountLoginLandingFragment(), "account_login_landing_fragment", true)
    }

    override fun showActivationEmailLoginFragment() {
        showFragment(ActivationEmailFragment(), "email_login_fragment", true)
    }

    override fun showActivationEventLoginFragment() {
        showFragment(ActivationEventLoginFragment(), "event_login_fragment", true)
    }

    override fun showActivationListPageFragment() {
        showFragment(ActivationListPageFragment(), "activation_list_page_fragment", true)
    }

    override fun showActivationPublicLoginFragment() {
        showFragment(ActivationPublicLoginFragment(), "public_login", true)
    }

    override fun showActivationSsoFragment() {
        showFragment(ActivationSsoFragment(), "sso_login_fragment", true)
    }

    override fun showActivationThirdPartyLoginFragment() {
        showFragment(ActivationThirdPartyLoginFragment(), "third_party_login", true)
    }

    override fun showActivationUniversalLoginFragment() {
        showFragment(ActivationUniversalLoginFragment(), "universal_login_fragment", true)
    }

    override fun showActivationWithScanFragment() {

        // The same navDoc instance is given to the fragment directly and through its arguments.
        val navFragment = ActivationWithScanFragment()
        val navDoc = WebViewNavDoc()
        navFragment.setNavDoc(navDoc)
        navFragment.setArgumentsNavDoc(navDoc)
        showFragment(navFragment, "scan_qrcode", true)
    }

    override fun showEventListFragment(email: String) {
        // Uses the activity-level manager, not the one used by showFragment, because the event
        // list replaces the full-screen container.
        val fm = activityFragmentManager
        if (fm != null) {
            // The back stack is cleared first, so the activation screens cannot be reached with
            // Back afterwards.
            FragmentHelper.clearFragmentsBackStack(fm)
            val resultFragment = EventListFragment()
            val args = Bundle()
            args.putString("new_account", email)
            resultFragment.arguments = args
            val transaction = fm.beginTransaction()
            // Each of the three known login fragments is removed only if a fragment with that tag
            // is present; missing tags are skipped.
            var oldFragment = fm.findFragmentByTag("landing_fragment")
            if (oldFragment != null) {
                transaction.remove(oldFragment)
            }
            oldFragment = fm.findFragmentByTag("account_login_reset_fragment")
            if (oldFragment != null) {
                transaction.remove(oldFragment)
            }
            oldFragment = fm.findFragmentByTag("account_login_fragment")
            if (oldFragment != null) {
                transaction.remove(oldFragment)
            }

            // This replace is not added to the back stack.
            transaction.replace(R.id.fullscreen_container, resultFragment, "events").commit()
        }
    }

    override fun showEventPolicyDialog(activationCode: String, legalRequirements: ArrayList<LegalRequirement>) {
        // When the dialog reports that every policy was accepted, the presenter receives the
        // activation code captured in this call.
        val dialog = EventPolicyDialog.newInstance(object : EventPolicyDialog.PolicyDialogListener {
            override fun onAllPoliciesAccepted() {
                presenter.eventPoliciesAccepted(activationCode)
            }
        })
        val args = Bundle()
        // The list is stored as a Serializable under "legal_requirements" for the dialog to read
        // from its arguments.
        args.putSerializable("legal_requirements", legalRequirements)
        dialog.arguments = args

        val fm = fragmentManager
        if (fm != null) {
            dialog.show(fm, "event_policy_dialog")
        }
    }

    /**
     * This uses add, not replace, so the current fragment stays underneath the new one in
     * sync_container. The tag is also the back stack entry name, so Back pops the new fragment.
     * Without a fragment manager (not attached), nothing happens.
     */
    override fun showFragment(fragment: Fragment, fragmentTag: String, addToBackStack: Boolean) {
        val fm = fragmentManager
        if (fm != null) {

            val transaction = fm.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(R.id.sync_container, fragment, fragmentTag)
            if (addToBackStack) transaction.addToBackStack(fragmentTag).commit() else transaction.commit()
        }
    }

    override fun showNoInternetDialog() {
        val fm = fragmentManager
        if (fm != null) {
            val noInternetDialog = NoInternetDialog()
            noInternetDialog.show(fm, "no_internet_dialog")
        }
    }


    override fun onStart() {
        super.onStart()

        val view = view
        // A clickable root consumes touches, so taps do not fall through to fragments stacked
        // beneath it by showFragment.
        view?.isClickable = true
        // The current mode must be saved before the forced mode is set; the other order would save
        // the forced mode and onStop would restore it.
        saveCurrentSoftKeyboardInputMode()
        setSoftKeyboardInputMode()
        enableLockScreenInPortrait()
    }

    override fun onStop() {
        super.onStop()
        // Runs in reverse of onStart: hide the keyboard, unlock orientation, then restore the
        // saved input mode.
        DeviceHelper.hideKeyboard(mApp, view)
        disableLockScreenInPortrait()
        restoreSoftInputMode(activity as PrireRoActivity)
    }

    override fun disableLockScreenInPortrait() {
        // Tablets are never locked or unlocked; on phones, clearing the lock lets the activity
        // follow the sensor and user setting again.
        if (!mApp.isTablet) {
            getPrireRoActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    override fun enableLockScreenInPortrait() {
        if (!mApp.isTablet) {
            getPrireRoActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }


    private fun restoreSoftInputMode(prireRoActivity: PrireRoActivity?) {
        if (prireRoActivity != null && prireRoActivity.window != null) {
            prireRoActivity.window.setSoftInputMode(currentSoftInputMode)
        }
    }

    private fun saveCurrentSoftKeyboardInputMode() {
        // Falls back to 0 when there is no activity or window, and that 0 is what onStop would
        // later apply.
        currentSoftInputMode = activity?.window?.attributes?.softInputMode ?: 0
    }

    private fun setSoftKeyboardInputMode() {
        if (activity?.window != null) {
            // Pan keeps the layout size fixed while the keyboard is shown, and ALWAYS_HIDDEN keeps
            // the keyboard closed when the window gains focus.
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    /**
     * Does nothing here; subclasses can override it, because createPrireRoPolicyView registers
     * this fragment as the checkbox listener.
     */
    override fun onPolicyCheckBoxClicked() {}



    protected fun createTextInputFieldWithLabel(fieldType: ActivationInfo.Field.FieldType, tag: String, label: String, placeholder: String): LinearLayout {
        val container = LinearLayout(getPrireRoActivity())
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.LEFT

        // isBlank is also true for whitespace-only labels, so such a label adds no TextView and
        // the field sits directly at the top.
        if (!label.isBlank()) container.addView(createTextLabel(label))
        container.addView(createTextInputField(fieldType, tag, placeholder))

        return container
    }

    private fun createTextLabel(label: String) = TextView(getPrireRoActivity()).apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Dp values are converted to pixels: 35 on the sides and 20 on top, which is slightly
            // wider than the 30 used for inputs below.
            setMargins(ScreenUtils.pxFromDp(getPrireRoActivity(), 35), ScreenUtils.pxFromDp(getPrireRoActivity(), 20), ScreenUtils.pxFromDp(getPrireRoActivity(), 35), ScreenUtils.pxFromDp(getPrireRoActivity(), 0))
        }
        setTextColor(ContextCompat.getColor(getPrireRoActivity(), R.color.gray_dark))
        text = label
    }

    @Suppress("HasPlatformType")
    protected fun createTextInputField(fieldType: ActivationInfo.Field.FieldType, tag: String, placeholder: String): TextInputLayout {
        val inputLayout = TextInputLayout(requireContext())
        inputLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(ScreenUtils.pxFromDp(getPrireRoActivity(), 30), ScreenUtils.pxFromDp(getPrireRoActivity(), 2), ScreenUtils.pxFromDp(getPrireRoActivity(), 30), 0)
        }
        // The tag goes on the outer layout and its hash becomes the inner edit text's id. This
        // lets a field be found either by tag or by id. Two tags with the same hashCode, or one
        // tag used twice, give duplicate ids.
        inputLayout.tag = tag
        // The placeholder is passed through ActivationHelper.translateBranding before it is used
        // as the floating hint.
        inputLayout.hint = ActivationHelper.translateBranding(placeholder)

        val inputField = TextInputEditText(inputLayout.context)
        inputLayout.addView(inputField)
        inputField.id = tag.hashCode()
        inputField.isSingleLine = true
        inputField.maxLines = 1
        inputField.setTextColor(Color.parseColor("#FF4A4A4A"))
        inputField.setHintTextColor(Color.parseColor("#FF9B9B9B"))

        when (fieldType) {
            // Textfield gets the same email-address variation as Email.
            ActivationInfo.Field.FieldType.Textfield -> inputField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            ActivationInfo.Field.FieldType.Number -> inputField.inputType = InputType.TYPE_CLASS_NUMBER
            ActivationInfo.Field.FieldType.Password -> inputField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            ActivationInfo.Field.FieldType.Email -> inputField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> Timber.w("Unknown field type")
        }
        return inputLayout
    }

    protected fun createPrireRoPolicyView(legalRequirements: ArrayList<LegalRequirement>): View {
        // This fragment is passed as the checkbox listener, so policy checkbox clicks arrive at
        // onPolicyCheckBoxClicked.
        val policyCreator = PrireRoPolicyCreator(getPrireRoActivity(), this)
        return policyCreator.createPrireRoPolicyView(legalRequirements)
    }

    protected fun createSpinnerInputField(tag: String, values: List<ActivationInfo.Value>, label: String): View {
        val container = LinearLayout(getPrireRoActivity()).apply {
            orientation = LinearLayout.VERTICAL
        }
        if (!label.isBlank()) container.addView(createTextLabel(label))
        val spinner = Spinner(getPrireRoActivity())
        spinner.id = tag.hashCode()
        spinner.tag = tag
        val spinnerDataAdapter = ActivationSpinnerAdapterNew(getPrireRoActivity(), values)
        // A second spinner created with the same tag overwrites the earlier adapter entry in the
        // map.
        activationSpinnerDataAdapters[tag] = spinnerDataAdapter
        spinner.adapter = spinnerDataAdapter
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // With a label above it, the spinner gets a 15dp top margin; without a label, it gets
            // 50dp.
            if (!label.isBlank()) {
                setMargins(ScreenUtils.pxFromDp(getPrireRoActivity(), 30), ScreenUtils.pxFromDp(getPrireRoActivity(), 15), ScreenUtils.pxFromDp(getPrireRoActivity(), 30), 0)
            } else {
                setMargins(ScreenUtils.pxFromDp(getPrireRoActivity(), 30), ScreenUtils.pxFromDp(getPrireRoActivity(), 50), ScreenUtils.pxFromDp(getPrireRoActivity(), 30), 0)
            }
        }
        spinner.layoutParams = layoutParams
        container.addView(spinner)
        return container
    }


}
