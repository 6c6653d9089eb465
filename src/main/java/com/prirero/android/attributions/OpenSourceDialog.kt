/*
 * show waits for AppHelper to report a visible activity, then adds the dialog through that
 * activity's fragment manager. Each time the view is created, onCreateView parses the raw licence
 * JSON into BlackDuckLicenses and lists one row per component. Tapping a row builds an HTML page
 * from every licence text that names that component and loads it into the WebView. Nothing is
 * cached across views, so each recreation parses the file again.
 */
package com.prirero.android.attributions

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirero.android.R
import com.prirero.android.attributions.data.BlackDuckLicenses
import com.prirero.android.attributions.data.ComponentLicense
import com.prirero.android.databinding.OpenSourceDialogBinding
import com.prirero.android.databinding.RowOpenSourceBinding
import com.prirero.android.helpers.AppHelper
import com.prirero.android.helpers.TrHelper
import com.prirero.android.utils.ObjectMapperFactory

/**
 * The open source libraries the app uses, from the licence report in res/raw: tapping one shows
 * its licence texts below the list.
 */
class OpenSourceDialog : DialogFragment() {

    /** Shown once the activity is visible. */
    fun show() {
        AppHelper.onActivityVisible(object : AppHelper.OnAppVisibleCallBack {
            override fun onAppVisible(currentFragmentManager: androidx.fragment.app.FragmentManager?) {
                // When no fragment manager is given, the dialog is not shown.
                currentFragmentManager?.let { show(it, TAG) }
            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AppCompatDialog(requireContext())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = OpenSourceDialogBinding.inflate(inflater, container, false)
        // use closes the raw stream after reading, even when parsing throws.
        val licenses = resources.openRawResource(R.raw.open_source_licenses).use {
            ObjectMapperFactory.getObjectMapper().readValue(it, BlackDuckLicenses::class.java)
        }
        binding.toolbar.title = TrHelper.getInstance().findBundled("general.open_source_libraries")
        binding.policiesList.layoutManager = LinearLayoutManager(requireContext())
        // The click lambda captures this view's binding and parsed licences, so taps reuse the
        // single parse.
        binding.policiesList.adapter = ComponentsAdapter(licenses.componentLicenses) { component ->
            val texts = licenses.licenseTexts
                .filter { text -> text.components.contains(component.component) }
                .joinToString("<hr>") { text ->
                    "<h4>${TextUtils.htmlEncode(text.name)}</h4><pre>${TextUtils.htmlEncode(text.text)}</pre>"
                }
            binding.policyWebView.loadDataWithBaseURL(null, texts, "text/html", "utf-8", null)
        }
        return binding.root
    }

    private class ComponentsAdapter(
        private val components: List<ComponentLicense>,
        private val onClick: (ComponentLicense) -> Unit
    ) : RecyclerView.Adapter<ComponentsAdapter.Holder>() {

        class Holder(val binding: RowOpenSourceBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(RowOpenSourceBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = components.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val component = components[position]
            // Project name and version, separated by a space.
            holder.binding.title.text = "${component.component.projectName} ${component.component.versionName}"
            // Each bind replaces the listener, so a recycled row reports the component it
            // currently shows.
            holder.binding.root.setOnClickListener { onClick(component) }
        }
    }

    companion object {
        /**
         * Fragment tag passed to show.
         */
        private const val TAG = "open_source_dialog"
    }
}
