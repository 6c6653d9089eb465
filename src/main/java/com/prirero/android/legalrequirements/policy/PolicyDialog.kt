package com.prirero.android.legalrequirements.policy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.prirero.android.R

/**
 * One policy's document in a web view under a toolbar with its title: its text, or its link when
 * it has no text. Arguments: "title_policy_arg", "text_policy_arg", "url_policy_arg".
 */
class PolicyDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.policy_dialog, container, false)
        val args = requireArguments()
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = args.getString("title_policy_arg")
        toolbar.setNavigationOnClickListener { dismiss() }
        val webView = view.findViewById<WebView>(R.id.webview)
        val text = args.getString("text_policy_arg").orEmpty()
        if (text.isNotEmpty()) {
            webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null)
        } else {
            webView.loadUrl(args.getString("url_policy_arg").orEmpty())
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The document takes the whole screen: a dialog's window otherwise wraps the web view's unknown height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
