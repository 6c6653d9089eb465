/*
 * Activation screen where the user types a branding value, with an image, hint and description
 * that the presenter fills in through the display methods. The presenter is built in onCreate and
 * initialised in onCreateView, once the views are bound. The button, text and back-press listeners
 * are added in onStart, and the text watcher and back-press listener are removed again in onStop.
 * Clicks, text changes and back presses go to the presenter, which calls back into this view.
 */
package com.prirero.android.activation.universallogin

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout
import com.prirero.android.R
import com.prirero.android.activation.activationpage.ActivationPageFragment
import com.prirero.android.activation.landingpage.LandingPageFragment

class ActivationUniversalLoginFragment : ActivationPageFragment(), ActivationUniversalLoginContract.View {

    private lateinit var presenter: ActivationUniversalLoginContract.Presenter
    private lateinit var imageView: ImageView
    private lateinit var brandingTextInput: TextInputLayout
    private lateinit var brandingDescriptionTextView: TextView
    /**
     * Kept so that onStop can remove the same watcher onStart added, so a stop/start cycle never
     * leaves two watchers on the field. It is null while the fragment is stopped.
     */
    private var brandingWatcher: TextWatcher? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ActivationUniversalLoginPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_universal_activation, null)

        imageView = view.findViewById(R.id.image)
        brandingTextInput = view.findViewById(R.id.brandingTextInput)
        brandingDescriptionTextView = view.findViewById(R.id.brandingDescriptionTextView)

        // button and progressBar are not declared here; they are set on the base page fragment so
        // that its own logic can use them.
        button = view.findViewById(R.id.button)
        progressBar = view.findViewById(R.id.progressBar)

        // Must run after every view field above is assigned, because the presenter may call the
        // display methods straight away.
        presenter.init()

        return view
    }

    override fun onStart() {
        super.onStart()
        initListeners()
    }

    override fun onStop() {
        super.onStop()
        unregisterBackPressListener()
        brandingWatcher?.let { brandingTextInput.editText?.removeTextChangedListener(it) }
        brandingWatcher = null
    }

    private fun initListeners() {
        button.setOnClickListener {
            // Taps are dropped while the base class reports the button as disabled.
            if (isButtonEnabled) presenter.buttonClicked()
        }
        val watcher = object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                //not used
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                //not used
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Sends the whole current text on every keystroke, not just the changed part.
                presenter.brandingValueChanged(s.toString())
            }

        }
        brandingTextInput.editText?.addTextChangedListener(watcher)
        brandingWatcher = watcher
        registerBackPressedListener()
    }

    private fun unregisterBackPressListener() {
        prireRoActivity.removeBackPressedListener(this)
    }

    override fun displayBrandingDescription(description: String) {
        brandingDescriptionTextView.text = description
    }

    override fun displayBrandingInputHint(brandingHint: String) {
        brandingTextInput.hint = brandingHint
    }

    override fun displayImage() {
        imageView.setImageDrawable(resources.getDrawable(R.drawable.ic_activation_image, null))
        themeHelper.setBackgroundImageFromAsset("splash", imageView)
    }

    override fun getBrandingInputValue() = brandingTextInput.editText?.text.toString()

    override fun onBackPressed(): Boolean {
        presenter.backPressed()
        // The presenter is told first; the base class then decides whether the press is consumed.
        return super.onBackPressed()
    }

    /**
     * The reload only happens when the back stack holds exactly one entry. If fragmentManager is
     * null, both comparisons are false and nothing happens.
     */
    override fun reloadLandingFragment() {
        // only the landing page is left below this one on the back stack
        if (fragmentManager?.backStackEntryCount == 1 && fragmentManager?.getBackStackEntryAt(0) != null) {
            (fragmentManager?.findFragmentByTag("landing_fragment") as LandingPageFragment).reload()
        }
    }
}
