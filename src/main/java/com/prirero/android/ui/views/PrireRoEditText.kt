/*
 * Compound text input that inflates a layout holding an auto-complete field, an icon, a divider, a
 * container and a progress bar, and configures them from XML attributes with resource-color
 * defaults. Each setter stores the value in its field and applies it to the matching child view. A
 * text watcher compares the field's content with a baseline, which is the text from XML or from
 * the last setText call. It notifies an optional listener only when the state flips between
 * modified and unchanged. The mode decides only whether the container starts visible.
 */
package com.prirero.android.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ProgressBar
import com.prirero.android.R

/**
 * EditText with a divider, an optional icon and an optional container view
 * (to handle more complex inner view structures).
 */

class PrireRoEditText : FrameLayout {
    private val layoutResource: Int = R.layout.edit_text

    /**
     * Baseline that the watcher compares against. It changes only through the XML attribute or
     * setText, never through typing, and null counts as empty.
     */
    private var text: String? = null
    private var hint: String? = null
    private var iconRes: Int = 0
    private var textColor: Int = resources.getColor(R.color.text_primary)
    private var hintColor: Int = resources.getColor(R.color.gray_mid)
    private var iconColor: Int = resources.getColor(R.color.gray_dark)
    private var dividerColor: Int = resources.getColor(R.color.gray_light)
    /**
     * Not read from XML attributes; only this default or setProgressBarColor sets the tint.
     */
    private var progressBarColor: Int = resources.getColor(R.color.prirero_orange)
    private var maxLines: Int = 1
    private var editTextFocusableInTouchMode: Boolean = true
    private var editTextImeOptions: Int = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
    private var editTextInputType: Int = InputType.TYPE_CLASS_TEXT
    private var mode: Mode = Mode.EDIT_TEXT
    /**
     * Starts UNCHANGED and flips only inside the text watcher or setText, so listener calls mark
     * transitions rather than every keystroke.
     */
    private var textState: TextState = TextState.UNCHANGED
    private var textStateListener: TextStateCallbacks? = null

    val editText: AutoCompleteTextView
    private val iconView: ImageView
    private val dividerView: View
    private val container: LinearLayout
    private val progressBar: ProgressBar

    /**
     * value is the integer matched against the mode XML attribute.
     */
    enum class Mode constructor(val value: Int) {
        EDIT_TEXT(0), SUGGESTIONS(1), PICKER(2);
    }

    enum class TextState {
        MODIFIED, UNCHANGED
    }

    /**
     * Interface used as callback for changes in the text content of the PrireRoEditText
     */
    interface TextStateCallbacks {
        fun onTextModified()
        fun onTextUnchanged()
    }

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {

        // Inflation must come before the findViewById calls below, which need the children to
        // exist under this layout.
        FrameLayout.inflate(context, layoutResource, this)

        editText = findViewById(R.id.edit_text)
        iconView = findViewById(R.id.icon)
        dividerView = findViewById(R.id.divider)
        container = findViewById(R.id.container)
        progressBar = findViewById(R.id.progressBar)

        // The numeric indices are positions within R.styleable.PrireRoEditText. They must follow
        // that array's declared order.
        val attributes = context.theme
                .obtainStyledAttributes(attrs, R.styleable.PrireRoEditText, 0, 0)

        try {
            text = attributes.getString(10)
            hint = attributes.getString(3)
            iconRes = attributes.getResourceId(5, 0)
            textColor = attributes.getColor(11, context.resources.getColor(R.color.text_primary))
            hintColor = attributes.getColor(4, context.resources.getColor(R.color.gray_mid))
            iconColor = attributes.getColor(6, context.resources.getColor(R.color.gray_dark))
            dividerColor = attributes.getColor(9, context.resources.getColor(R.color.gray_light))
            maxLines = attributes.getInt(7, 1)
            editTextFocusableInTouchMode = attributes.getBoolean(2, true)
            editTextImeOptions = attributes.getInt(1, EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE)
            editTextInputType = attributes.getInt(0, InputType.TYPE_CLASS_TEXT)

            // The mode is looked up by value, so 2 selects PICKER; an absent or unmatched value
            // leaves EDIT_TEXT.
            if (attributes.hasValue(8)) {
                val modeValue = attributes.getInt(8, 0)
                for (selectedMode in Mode.values()) {
                    if (modeValue == selectedMode.value) {
                        mode = selectedMode
                        break
                    }
                }
            }
        } finally {
            // Recycling in finally frees the typed array even if a read throws.
            attributes.recycle()
        }

        // The text is set before the watcher is attached, so the initial text raises no callback.
        editText.setText(text)
        editText.hint = hint
        editText.setTextColor(textColor)
        editText.setHintTextColor(hintColor)
        editText.maxLines = maxLines
        editText.isFocusableInTouchMode = editTextFocusableInTouchMode
        editText.imeOptions = editTextImeOptions
        editText.inputType = editTextInputType
        // A resource id of 0 means no icon: the view is removed from layout and no tint is
        // applied.
        if (iconRes != 0) {
            iconView.visibility = View.VISIBLE
            iconView.setImageResource(iconRes)
            iconView.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            iconView.visibility = View.GONE
        }

        dividerView.setBackgroundColor(dividerColor)

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Example with baseline "abc": typing "abcd" moves to MODIFIED and calls
                // onTextModified once. Further edits call nothing until the content is "abc"
                // again, which returns to UNCHANGED and calls onTextUnchanged.
                when (textState) {
                    // When text is null, empty content counts as equal to it.
                    TextState.UNCHANGED -> if (s.toString() != (text ?: "")) {
                        textState = TextState.MODIFIED
                        textStateListener?.onTextModified()
                    }
                    TextState.MODIFIED -> if (s.toString() == (text ?: "")) {
                        textState = TextState.UNCHANGED
                        textStateListener?.onTextUnchanged()
                    }
                    else -> {
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        progressBar.indeterminateTintList = ColorStateList.valueOf(progressBarColor)

        // Only PICKER changes the layout here; EDIT_TEXT and SUGGESTIONS leave the container with
        // its layout-defined visibility.
        if (mode == Mode.PICKER) {
            container.visibility = View.VISIBLE
        }
    }

    /**
     * index follows LinearLayout.addView rules, where -1 appends at the end.
     */
    fun addViewToContainer(view: View?, index: Int) {
        container.addView(view, index)
    }

    val adapter: ListAdapter?
        get() = editText.adapter

    /**
     * Returns what the field shows now, which after typing can differ from the baseline held in
     * text.
     */
    fun getText(): String {
        return editText.text.toString()
    }

    fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    fun removeAllContainerViews() {
        container.removeAllViews()
    }

    fun removeViewFromContainer(view: View?) {
        container.removeView(view)
    }

    /**
     * Suggestions from this adapter appear once the typed length reaches the threshold set through
     * setThreshold.
     */
    fun setAdapter(adapter: ArrayAdapter<out Any?>?) {
        editText.setAdapter(adapter)
    }

    fun setContainerVisibility(visibility: Int) {
        container.visibility = visibility
    }

    fun setContentDescription(contentDescription: String) {
        editText.contentDescription = contentDescription
    }

    fun setDividerColor(color: Int) {
        dividerColor = color
        dividerView.setBackgroundColor(color)
    }

    fun setDropDownAnchor(anchor: Int) {
        editText.dropDownAnchor = anchor
    }

    fun setHint(hint: String?) {
        this.hint = hint
        editText.hint = hint
    }

    fun setHintColor(color: Int) {
        hintColor = color
        editText.setHintTextColor(color)
    }

    fun setIconColor(color: Int) {
        iconColor = color
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    fun setIconRes(iconRes: Int) {
        this.iconRes = iconRes

        // Unlike the constructor, no tint is applied here; whatever color filter the icon view
        // already has stays.
        if (iconRes != 0) {
            iconView.visibility = View.VISIBLE
            iconView.setImageResource(iconRes)
        } else {
            iconView.visibility = View.GONE
        }
    }

    fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
        editText.maxLines = maxLines
    }

    fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener) {
        editText.onItemClickListener = onItemClickListener
    }

    fun setProgressBarColor(color: Int) {
        progressBarColor = color
        progressBar.indeterminateTintList = ColorStateList.valueOf(color)
    }

    /**
     * Sets the text and resets the text state to unchanged.
     *
     * @param text The text to display in the EditText when refreshed
     */
    fun setText(text: String?) {
        // The baseline is updated before the field, so the watcher compares the new content with
        // the new text. The state is then set to UNCHANGED and the listener told, whatever the
        // prior state.
        this.text = text
        editText.setText(text)
        textState = TextState.UNCHANGED
        textStateListener?.onTextUnchanged()
    }

    fun setTextColor(color: Int) {
        textColor = color
        editText.setTextColor(color)
    }

    /**
     * Replaces any earlier listener; it is not called with the current state when registered.
     */
    fun setTextStateListener(textStateListener: TextStateCallbacks) {
        this.textStateListener = textStateListener
    }

    fun setThreshold(threshold: Int) {
        editText.threshold = threshold
    }

    fun showDropDown() {
        editText.showDropDown()
    }

    fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }
}
