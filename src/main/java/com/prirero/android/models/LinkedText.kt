package com.prirero.android.models

import android.graphics.Typeface
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import com.fasterxml.jackson.annotation.JsonProperty
import com.prirero.android.appscripts.core.JsEngine
import com.prirero.android.helpers.Themer
import com.prirero.android.utils.Objects
import timber.log.Timber
import java.io.IOException
import java.io.Serializable
import java.util.Arrays
import kotlin.jvm.JvmOverloads

/**
 * Represents a substring of text that provides additional information when pressed
 */
data class LinkedText @JvmOverloads constructor(
    /**
     * The part of the text that is rendered visually to the user
     */
    @JsonProperty("text")
    var label: String = "",
    /**
     * The part of the text which is hidden but provides additional info
     */
    @JsonProperty("metadata")
    var metadata: Any?,
    /**
     * zero based start index from where this link exists in the original text
     */
    @JsonProperty("index")
    var startIndex: Int = 0,

    @JsonProperty("icon_url")
    var iconUrl: String = ""
) : Serializable {

    companion object {
        /**
         * Fixed so serialized instances stay readable while the field layout is unchanged.
         */
        private const val serialVersionUID = 5677583653529076755L
    }

    /**
     * startIndex is the position in targetSpannable and shadows the property. Both spans cover
     * label.length characters from there, which must fit inside the spannable. EXCLUSIVE_EXCLUSIVE
     * keeps text typed at either edge out of the link.
     */
    fun applyStyle(targetSpannable: Spannable, startIndex: Int, action: AppScriptInfo?) {
        val style = StyleSpan(Typeface.BOLD)
        val span = LinkedTextSpan(this)
        span.action = action
        targetSpannable.setSpan(
            /* what = */ span,
            /* start = */ startIndex,
            /* end = */ startIndex + label.length,
            /* flags = */ Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        targetSpannable.setSpan(
            /* what = */ style,
            /* start = */ startIndex,
            /* end = */ startIndex + label.length,
            /* flags = */ Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Compares exactly the four constructor fields. hashCode below uses the same four, so equal
     * objects hash alike.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || LinkedText::class.java != o.javaClass) return false
        val that = o as LinkedText
        return this.startIndex == that.startIndex && Objects.equal(iconUrl, that.iconUrl) &&
            Objects.equal(label, that.label) && Objects.equal(metadata, that.metadata)
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf(startIndex, iconUrl, label, metadata))
    }

    override fun toString(): String {
        return "LinkedText{" +
            "iconUrl='" + iconUrl + '\''.toString() +
            ", label='" + label + '\''.toString() +
            ", metadata=" + metadata +
            ", startIndex=" + startIndex +
            '}'.toString()
    }

    /**
     * Clickable link that runs the action's script on tap. Bold styling comes from the separate
     * StyleSpan.
     */
    class LinkedTextSpan(val linkedText: LinkedText) : ClickableSpan() {

        var action: AppScriptInfo? = null

        override fun onClick(view: View) {
            val params: HashMap<String, Any>
            // A link without an action is shown but does nothing when tapped.
            if (action == null) {
                return
            }
            val jsEngine = JsEngine.getInstance()
            val executor = jsEngine.asExecutor
            try {
                // copying params here because map might be mutated with 'text' param below
                params = action!!.params?.let { HashMap(it) } ?: HashMap()

                // The label is passed to the script as "text" only when the action has params.
                if (action!!.params != null) {
                    // pass the label text to the script
                    params["text"] = linkedText.label
                }
                executor.runScript(
                    AppScripts.getJsSourceCode(action!!.jsPath),
                    params,
                    action!!.jsPath,
                    ScriptCallback()
                )
            } catch (e: IOException) {
                // Only errors loading the script source are caught, and the tap then does nothing.
                Timber.e(e)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Link uses the theme's primary color and drops the default underline.
            ds.color = Themer.getColorPrimary()!!
            ds.isUnderlineText = false
        }
    }
}
