/*
 * Builds a vertical list of consent rows, one per legal requirement, each made of a checkbox and a
 * label whose link text opens a policy dialog. Checking or unchecking a box writes isAccepted back
 * onto the requirement object and then notifies the listener, so the caller reads acceptance from
 * the list it passed in. The checkbox tint is resolved once, at construction. It starts as the app
 * primary colour and is replaced by the container theme's button background colour when that can
 * be read. createPrireRoPolicyView builds the whole view, and openPolicyLink can also be called on
 * its own.
 */
package com.prirero.android.legalrequirements

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirero.android.R
import com.prirero.android.PrireRoActivity
import com.prirero.android.helpers.MustacheHelper
import com.prirero.android.helpers.ThemeHelper
import com.prirero.android.legalrequirements.data.LegalRequirement
import com.prirero.android.legalrequirements.policy.PolicyDialog
import com.prirero.android.models.EventTheme
import com.prirero.android.utils.RenderValues
import com.prirero.android.utils.ScreenUtils
import timber.log.Timber

class PrireRoPolicyCreator(
    val prireRoActivity: PrireRoActivity,
    private val prireRoPolicyCheckBoxListener: PrireRoPolicyCheckBoxListener
) {
    /**
     * Both vertical margins stay 0 in this class, so the outer layout has only horizontal margins.
     */
    private var PRIRERO_POLICY_TOP_MARGIN_DP: Int = 0
    private var PRIRERO_POLICY_BOTTOM_MARGIN_DP: Int = 0
    private val PRIRERO_POLICY_TEXT_COLOR: String = "#FF4A4A4A"
    private val PRIRERO_POLICY_TEXT_SIZE_SP: Float = 12F
    private val PRIRERO_POLICY_LINK_COLOR: String = "#000000"
    private val PRIRERO_POLICY_FILLED_CHECKBOX_COLOR: String = "#fb4f15"
    private val PRIRERO_POLICY_BORDER_CHECKBOX_COLOR: String = "#FF9B9B9B"
    private val PRIRERO_POLICY_LEFT_MARGIN_DP: Int = 30
    private val PRIRERO_POLICY_RIGHT_MARGIN_DP: Int = 30
    private val PRIRERO_POLICY_ROW_TOP_MARGIN_DP: Int = 5
    private val PRIRERO_POLICY_ROW_BOTTOM_MARGIN_DP: Int = 5

    private val themeHelper: ThemeHelper = ThemeHelper.getInstance()

    /**
     * Holds the tint passed to every checkbox; after init it is always non-null.
     */
    private var checkBoxColor: Int? = null

    /**
     * The default is assigned first, so a failure in initCheckBoxColor still leaves a usable
     * colour.
     */
    init {
        checkBoxColor = defaultCheckBoxColor()
        initCheckBoxColor()
    }

    interface PrireRoPolicyCheckBoxListener {
        fun onPolicyCheckBoxClicked()
    }

    /**
     * The link span calls this as well, so a tap on the link and a direct call open the same
     * dialog.
     */
    fun openPolicyLink(legalRequirement: LegalRequirement) {
        openPolicyDialog(legalRequirement.linkLabel, legalRequirement.text, legalRequirement.link)
    }

    private fun createPolicyCheckbox(legalRequirement: LegalRequirement, checkBoxColor: Int?): CheckBox {
        val checkBox = CheckBox(prireRoActivity)

        checkBox.id = R.id.spp_checkbox
        checkBox.buttonTintList = privacyCheckboxColor(checkBoxColor)
        checkBox.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        checkBox.gravity = Gravity.CENTER_VERTICAL
        // The listener also fires when a tap on the text toggles the box, so both paths update
        // isAccepted before notifying.
        checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(checkBox: CompoundButton?, isChecked: Boolean) {
                legalRequirement.isAccepted = isChecked
                prireRoPolicyCheckBoxListener.onPolicyCheckBoxClicked()
            }
        })
        return checkBox
    }

    private fun createPolicyLayout(): LinearLayout {
        val policyLayout = LinearLayout(prireRoActivity)
        policyLayout.orientation = LinearLayout.VERTICAL
        policyLayout.id = R.id.spp_main_layout
        val policyLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        policyLayoutParams.setMargins(
            ScreenUtils.pxFromDp(prireRoActivity, PRIRERO_POLICY_LEFT_MARGIN_DP),
            ScreenUtils.pxFromDp(prireRoActivity, PRIRERO_POLICY_TOP_MARGIN_DP),
            ScreenUtils.pxFromDp(prireRoActivity, PRIRERO_POLICY_RIGHT_MARGIN_DP),
            ScreenUtils.pxFromDp(prireRoActivity, PRIRERO_POLICY_BOTTOM_MARGIN_DP)
        )
        policyLayout.layoutParams = policyLayoutParams
        return policyLayout
    }

    private fun createPolicyRowLayout(): LinearLayout {
        val rowLayout = LinearLayout(prireRoActivity)
        rowLayout.orientation = LinearLayout.HORIZONTAL
        val rowLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        rowLayoutParams.setMargins(
            0,
            ScreenUtils.pxFromDp(prireRoActivity, PRIRERO_POLICY_ROW_TOP_MARGIN_DP),
            0,
            ScreenUtils.pxFromDp(prireRoActivity, PRIRERO_POLICY_ROW_BOTTOM_MARGIN_DP)
        )
        rowLayout.layoutParams = rowLayoutParams
        return rowLayout
    }

    private fun createPolicyText(legalRequirement: LegalRequirement, checkBox: CheckBox): TextView {
        val textView = TextView(prireRoActivity)
        textView.id = R.id.spp_text_view
        // 5dp of horizontal padding separates the text from the checkbox.
        textView.setPadding(
            ScreenUtils.pxFromDp(prireRoActivity, 5),
            ScreenUtils.pxFromDp(prireRoActivity, 0),
            ScreenUtils.pxFromDp(prireRoActivity, 5),
            ScreenUtils.pxFromDp(prireRoActivity, 0)
        )
        textView.setTextColor(Color.parseColor(PRIRERO_POLICY_TEXT_COLOR))
        textView.setLinkTextColor(Color.parseColor(PRIRERO_POLICY_LINK_COLOR))
        textView.textSize = PRIRERO_POLICY_TEXT_SIZE_SP

        // Unescaping must happen before rendering, because the span is later found by a plain
        // indexOf of linkLabel. For example, "Terms & Conditions" rendered with double braces
        // would become "Terms &amp; Conditions" and never match.
        val mustacheTemplate = preventMustacheTemplateHtmlEncoding(legalRequirement.label)
        val policyTextWithLink = fillTemplateWithLinkValue(mustacheTemplate, legalRequirement.linkLabel)
        textView.text = policyTextWithLink
        textView.contentDescription = policyTextWithLink

        val linearParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        linearParams.gravity = Gravity.FILL
        textView.setLayoutParams(linearParams)
        textView.isClickable = true
        // Tapping the text outside the link toggles the row's checkbox
        textView.setOnClickListener {
            // LinkMovementMethod selects a link's range when the link is touched, so -1 for both
            // ends means the tap landed on plain text; this stops a link tap from also toggling
            // the box.
            if (textView.selectionStart == -1 && textView.selectionEnd == -1) {
                checkBox.toggle()
            }
        }
        // Without a movement method the ClickableSpan would never receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()

        // Must run after the text is set, because makeLinkEventually searches textView.text for
        // the label.
        makeTextClickable(textView, legalRequirement)

        return textView
    }

    private fun defaultCheckBoxColor() = prireRoActivity.resources.getColor(R.color.app_primary_color)

    private fun fillTemplateWithLinkValue(mustacheTemplate: String, linkLabel: String): String {
        val mValuesHashMap = HashMap<String, String>()

        mValuesHashMap["link"] = linkLabel

        return MustacheHelper.execute(mustacheTemplate, RenderValues(mValuesHashMap))
    }

    private fun initCheckBoxColor() {
        try {
            // blockingGet holds the constructing thread until the theme is available or errors; an
            // error is caught below.
            val containerTheme: EventTheme = themeHelper.getContainerTheme().blockingGet()

            // Absent fields give a missing node instead of throwing, so a theme without this entry
            // still reaches parseColor, with the default as the fallback argument.
            val colorString = containerTheme.activationScreens.path("button").path("background_color").asText()

            checkBoxColor = themeHelper.parseColor(colorString, defaultCheckBoxColor())
        } catch (ex: Exception) {
            // Any exception keeps the default colour, and only a warning is logged.
            Timber.w(ex)
        }
    }

    /**
     * Only the first occurrence gets the span. In "Terms. See Terms", only the first "Terms" is
     * clickable. If the label is not found, the text stays plain and no link is added.
     */
    private fun makeLinkEventually(textView: TextView, link: String, span: ClickableSpan) {
        val spannableString = SpannableString(textView.text)
        val startIndexInText = textView.text.toString().indexOf(link)

        if (startIndexInText == -1) {
            return
        }
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the clickable range.
        spannableString.setSpan(
            span,
            startIndexInText,
            startIndexInText + link.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.movementMethod = LinkMovementMethod.getInstance()
        // The SPANNABLE buffer type keeps the span attached so it can receive clicks.
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    private fun makeTextClickable(textView: TextView, legalRequirement: LegalRequirement) {
        // The anonymous subclass keeps PolicyClickableSpan's bold styling and only replaces the
        // click action.
        val span = object : PolicyClickableSpan() {
            override fun onClick(widget: View) {
                openPolicyLink(legalRequirement)
            }
        }

        makeLinkEventually(textView, legalRequirement.linkLabel, span)
    }

    /**
     * The link label serves as the dialog title, so the heading matches the text that was tapped.
     */
    private fun openPolicyDialog(titlePolicy: String, textPolicy: String, urlPolicy: String) {
        val policyFragment = PolicyDialog()

        val argument = Bundle()
        argument.putString("title_policy_arg", titlePolicy)
        argument.putString("text_policy_arg", textPolicy)
        argument.putString("url_policy_arg", urlPolicy)
        policyFragment.arguments = argument
        policyFragment.show(prireRoActivity.supportFragmentManager, "policy_dialog")
    }

    /**
     * Triple stash ensures mustache's value evaluated to HTML without escaping
     */
    private fun preventMustacheTemplateHtmlEncoding(mustacheTemplate: String): String {
        return mustacheTemplate.replace("{{link}}", "{{{link}}}")
    }

    private fun privacyCheckboxColor(checkBoxColor: Int?): ColorStateList {
        // States are matched in order and the first match wins, so the disabled state comes first;
        // each colour below pairs by index with one state.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(
                android.R.attr.state_enabled,
                -android.R.attr.state_checked
            ),
            intArrayOf(
                android.R.attr.state_enabled,
                android.R.attr.state_checked
            )
        )

        val colors: IntArray

        // When a colour is given, the disabled, unchecked and checked states all share it.
        if (checkBoxColor != null) {
            colors = intArrayOf(
                checkBoxColor,
                checkBoxColor,
                checkBoxColor
            )
        } else {
            colors = intArrayOf(
                Color.parseColor(PRIRERO_POLICY_BORDER_CHECKBOX_COLOR),
                Color.parseColor(PRIRERO_POLICY_BORDER_CHECKBOX_COLOR),
                Color.parseColor(PRIRERO_POLICY_FILLED_CHECKBOX_COLOR)
            )
        }

        return ColorStateList(states, colors)
    }

    /**
     * Rows follow the list order. An empty list gives an empty layout that still carries its
     * margins.
     */
    fun createPrireRoPolicyView(legalRequirements: ArrayList<LegalRequirement>): View {
        val mainLayoutPrireRoPolicy = createPolicyLayout()

        for (legalRequirement in legalRequirements) {
            val rowLayoutPrireRoPolicy = createPolicyRowLayout()
            val checkBoxPrireRoPolicy = createPolicyCheckbox(legalRequirement, checkBoxColor)

            // The checkbox is built first because a tap on the text toggles it.
            val textViewPrireRoPolicy = createPolicyText(legalRequirement, checkBoxPrireRoPolicy)

            rowLayoutPrireRoPolicy.addView(checkBoxPrireRoPolicy)
            rowLayoutPrireRoPolicy.addView(textViewPrireRoPolicy)

            mainLayoutPrireRoPolicy.addView(rowLayoutPrireRoPolicy)
        }

        return mainLayoutPrireRoPolicy
    }
}
