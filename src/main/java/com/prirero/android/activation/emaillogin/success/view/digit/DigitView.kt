package com.prirero.android.activation.emaillogin.success.view.digit

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.prirero.android.databinding.DigitLayoutBinding

/**
 * A six-digit PIN entry: the typing goes to one hidden field, and each box shows one digit of it.
 * Tapping any box brings up the numeric keyboard on the hidden field.
 */
class DigitView(private val activity: Activity, private val listener: DigitViewContract.DigitViewListener) {

    private val binding = DigitLayoutBinding.inflate(activity.layoutInflater)
    private val digits: List<EditText> = binding.run { listOf(digit0, digit1, digit2, digit3, digit4, digit5) }
    private var clearing = false

    val layout: View
        get() = binding.root

    init {
        digits.forEach { box ->
            box.isFocusable = false
            box.isCursorVisible = false
            box.setOnClickListener { showNumericSoftKeyboard() }
        }
        binding.hiddenDigitText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val typed = s.toString().filter { it.isDigit() }.take(digits.size)
                if (typed != s.toString()) {
                    s.replace(0, s.length, typed)
                    return
                }
                digits.forEachIndexed { i, box -> box.setText(typed.getOrNull(i)?.toString() ?: "") }
                if (!clearing) listener.onDigitsChange(typed)
                if (typed.length == digits.size) listener.onDigitsComplete(typed)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    fun showNumericSoftKeyboard() {
        binding.hiddenDigitText.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.hiddenDigitText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Clears the boxes; not a change of the user's, so an error shown stays until the next digit. */
    fun clearAllDigits() {
        clearing = true
        binding.hiddenDigitText.setText("")
        clearing = false
    }

    fun showError() {
        digits.forEach { it.setTextColor(Color.RED) }
    }

    fun clearError() {
        digits.forEach { it.setTextColor(Color.BLACK) }
    }
}
