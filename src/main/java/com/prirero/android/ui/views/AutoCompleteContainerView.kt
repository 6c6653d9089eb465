/*
 * A compound view that inflates autocomplete_container and holds an AutoCompleteTextView above a
 * LinearLayout container. Most public methods pass adapter, text, hint, threshold, listeners and
 * enabled state straight to the autocomplete field. The container methods add and remove child
 * views of the linear layout, for example chips for chosen items. Both children are looked up in
 * the constructor, so callers can use any method right after construction.
 */
package com.prirero.android.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListAdapter
import com.prirero.android.R

class AutoCompleteContainerView : FrameLayout {
    // region Public Methods

    fun getAdapter(): ListAdapter? {
        return autocomplete.adapter
    }

    fun getAutocomplete(): AutoCompleteTextView {
        return autocomplete
    }

    fun getText(): String? {
        // The result is never null, although the type allows it.
        return autocomplete.text.toString()
    }

    fun setAdapter(adapter: ArrayAdapter<*>?) {
        autocomplete.setAdapter(adapter)
    }

    fun setContainerVisibility(visibility: Int) {
        container.visibility = visibility
    }

    /**
     * Only the inner field changes; super is not called, so this frame's own enabled state stays
     * as it was.
     */
    override fun setEnabled(enabled: Boolean) {
        autocomplete.isEnabled = enabled
    }

    fun setHint(hint: String?) {
        autocomplete.hint = hint
    }

    /**
     * The listener is attached to the inner field, so it reports focus changes of the text box,
     * not of this frame.
     */
    override fun setOnFocusChangeListener(onFocusChangeListener: OnFocusChangeListener) {
        autocomplete.onFocusChangeListener = onFocusChangeListener
    }

    fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener) {
        autocomplete.onItemClickListener = onItemClickListener
    }

    fun setText(text: String?) {
        autocomplete.setText(text)
    }

    /**
     * Sets how many characters must be typed before suggestions appear.
     */
    fun setThreshold(threshold: Int) {
        autocomplete.threshold = threshold
    }

    fun showDropDown() {
        autocomplete.showDropDown()
    }

    // endregion

    // region Container

    fun addViewToContainer(view: View?, index: Int) {
        // The index goes to LinearLayout.addView; -1 appends at the end.
        container.addView(view, index)
    }

    fun removeAllContainerViews() {
        container.removeAllViews()
    }

    fun removeViewFromContainer(view: View?) {
        container.removeView(view)
    }

    // endregion

    // region Attributes

    private val layoutResource: Int = R.layout.autocomplete_container

    /**
     * Assigned in the constructor after inflation; calling a method before that would throw.
     */
    private lateinit var autocomplete: AutoCompleteTextView

    private lateinit var container: LinearLayout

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

        autocomplete = findViewById(R.id.autocomplete)
        container = findViewById(R.id.container)
    }

    // endregion
}
