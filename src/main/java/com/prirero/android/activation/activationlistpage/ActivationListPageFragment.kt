/*
 * Shows the activation list page. onCreate creates the presenter. onCreateView inflates the
 * layout, binds the title, description and button container, then calls presenter.init. Each
 * addButton call builds one styled MaterialButton and appends it to the container. A click on that
 * button reports its activation type and page index back to the presenter.
 */
package com.prirero.android.activation.activationlistpage

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.prirero.android.R
import com.prirero.android.activation.activationpage.ActivationPageFragment
import com.prirero.android.utils.ScreenUtils

class ActivationListPageFragment : ActivationPageFragment(), ActivationListPageContract.View {

    private lateinit var presenter: ActivationListPageContract.Presenter
    private lateinit var activationListButton: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist before onCreateView, which calls init on it.
        presenter = ActivationListPagePresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_activation_list_page, null)
        activationListButton = view.findViewById(R.id.activationListButton)

        titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        descriptionTextView = view.findViewById<TextView>(R.id.descriptionTextView)

        // init runs only after the views and container are bound, so any view calls it makes find
        // these fields set.
        presenter.init()
        return view
    }

    override fun addButton(label: String?, activationType: String, activationPageIndex: Int) {
        val button = MaterialButton(requireContext())
        val buttonLayoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // A 30 dp bottom margin, converted to pixels, spaces out the stacked buttons.
        buttonLayoutParams.setMargins(0, 0, 0, ScreenUtils.pxFromDp(activity, 30))
        button.layoutParams = buttonLayoutParams
        button.setTextColor(Color.WHITE)
        button.textSize = 16f
        button.isAllCaps = false
        // A null label shows placeholder text instead of an empty button.
        button.text = label ?: "NULL TITLE!"
        button.setSingleLine(true)
        // These padding values are raw pixels, while the margin above is converted from dp.
        button.setPadding(16, 0, 16, 0)
        button.backgroundTintList = tintColorStateList
        addButtonListener(button, activationType, activationPageIndex)
        activationListButton.addView(button)
    }

    private fun addButtonListener(button: Button, activationType: String, activationPageIndex: Int) {
        // Each listener captures its own type and index, so every button reports the values it was
        // added with.
        button.setOnClickListener {
            presenter.buttonClicked(activationType, activationPageIndex)
        }
    }
}
