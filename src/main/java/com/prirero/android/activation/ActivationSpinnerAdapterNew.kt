/*
 * Feeds a spinner from a list of ActivationInfo values, showing each entry's text after
 * ActivationHelper.translateBranding in both the closed and the dropdown views. Items are the
 * entries themselves, and their ids are their list positions.
 */
package com.prirero.android.activation

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.prirero.android.PrireRoActivity
import com.prirero.android.helpers.ActivationHelper
import com.prirero.android.models.ActivationInfo

class ActivationSpinnerAdapterNew(
	private val prireRoActivity: PrireRoActivity,
	private val entries: List<ActivationInfo.Value>
) : BaseAdapter() {

	override fun getCount(): Int = entries.size

	override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
		// convertView is ignored, so every call inflates a fresh dropdown row.
		val view = prireRoActivity.layoutInflater.inflate(
			android.R.layout.simple_spinner_dropdown_item,
			parent,
			false
		)
		(view.findViewById<View>(android.R.id.text1) as TextView).text =
			ActivationHelper.translateBranding(entries[position].text)
		return view
	}

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
		// The closed spinner uses the platform's single-line item layout, with the same translated
		// text as the dropdown.
		val view = prireRoActivity.layoutInflater.inflate(android.R.layout.simple_spinner_item, parent, false)
		(view.findViewById<View>(android.R.id.text1) as TextView).text =
			ActivationHelper.translateBranding(entries[position].text)
		return view
	}

	override fun getItem(position: Int): ActivationInfo.Value = entries[position]

	/**
	 * Ids are just positions, so they change whenever the list order changes.
	 */
	override fun getItemId(position: Int): Long = position.toLong()
}
