/*
 * A compound view that inflates action_edit_text into itself and wraps an EditText with an image
 * button beside it. Public methods forward text, hint and content descriptions to those two
 * children, and button clicks go to the optional listener. An internal text watcher tints the
 * button light grey when the field is empty and dark grey otherwise. The lateinit children are set
 * in the constructor, so every method works right after construction.
 */
package com.prirero.android.ui.views

import android.content.Context
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.prirero.android.R

class ActionEditTextView : FrameLayout {

    // region Callbacks

    var listener: Callbacks? = null

    // endregion

    // region Public Methods

    fun addTextChangedListener(watcher : TextWatcher){
        // Added alongside the internal tint watcher, not in place of it.
        editText.addTextChangedListener(watcher)
    }

    fun getText() :String? {
        // toString never yields null, so the result is non-null despite the declared type.
        return editText.text.toString();
    }

    fun setButtonContentDescription(contentDescription : String){
        button.contentDescription = contentDescription
    }

    fun setButtonEnabled(enabled: Boolean) {
        // GONE means a disabled button also takes no layout space.
        button.visibility = if (enabled) VISIBLE else GONE
        button.isClickable = enabled
    }

    fun setEditTextContentDescription(contentDescription: String){
        editText.contentDescription = contentDescription
    }

    fun setHint(hint: String?) {
        editText.hint = hint
    }

    fun setText(text: String?) {
        editText.setText(text)
    }

    // endregion

    // region Attributes

    private val layoutResource: Int = R.layout.action_edit_text

    private lateinit var button: ImageView

    private lateinit var editText: EditText

    // endregion

    // region Constructors

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle) {
        // Inflate view from layout
        inflate(context, layoutResource, this)

        editText = findViewById(R.id.edit_text)
        button = findViewById(R.id.button)
        // listener is read at click time, so it may be set after construction; while it is null,
        // clicks are ignored.
        button.setOnClickListener { listener?.onButtonClick() }

        editText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The tint only updates on a text change, so the button keeps its layout tint
                // until the first edit.
                if(s == null || s.isEmpty()){
                    button.setColorFilter(ContextCompat.getColor(context, R.color.gray_mid), PorterDuff.Mode.SRC_ATOP)
                }else{
                    button.setColorFilter(ContextCompat.getColor(context, R.color.gray_dark), PorterDuff.Mode.SRC_ATOP)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    // endregion

    // region Internal Classes

    interface Callbacks {
        fun onButtonClick()
    }

    // endregion

}
