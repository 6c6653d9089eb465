/*
 * Each view creation builds its rows from the cached me document: one per account in content, one
 * per installed event in eventContent. A trash tap first tells the listener and then drops its own
 * row. eventRows remembers each event's row so that removeEventRowView can drop it when the
 * removal started elsewhere. The map and the binding live only from onCreateView to onDestroyView.
 */
package com.prirero.android.eventlist.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.prirero.android.R
import com.prirero.android.databinding.FragmentAccountsBinding
import com.prirero.android.databinding.RowAccountBinding
import com.prirero.android.databinding.RowAccountEventBinding
import com.prirero.android.helpers.TrHelper
import com.prirero.android.models.MeDoc
import com.prirero.android.models.PrireRoEvent

/**
 * The accounts screen of the event list: the me document's accounts and installed events, each
 * with a trash button that hands it to the listener (the event list removes it) and drops its row.
 */
class AccountsFragment : Fragment() {

    interface AccountFragmentListener {
        fun onRemoveAccount(type: MeDoc.AccountType)
        fun onRemoveEvent(event: PrireRoEvent)
    }

    /**
     * Set by the host; while it is null a trash tap still hides the row but removes nothing.
     */
    var accountFragmentListener: AccountFragmentListener? = null

    private var binding: FragmentAccountsBinding? = null
    /**
     * Keyed by the event itself, so finding a row depends on PrireRoEvent's equals and hashCode;
     * account rows are not tracked.
     */
    private val eventRows = mutableMapOf<PrireRoEvent, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentAccountsBinding.inflate(inflater, container, false)
        this.binding = binding
        val tr = TrHelper.getInstance()
        binding.accountToolbar.setNavigationIcon(R.drawable.arrow_left)
        binding.accountToolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        binding.title.text = tr.findBundled("eventslist.accounts.title")
        binding.installedTitle.text = tr.findBundled("eventslist.accounts.installed_events")
        // Without a cached me document both lists stay empty.
        val meDoc = MeDoc.getCachedMeDocument()
        meDoc?.accounts?.values?.forEach { account -> addAccountRow(inflater, binding, account) }
        meDoc?.events?.values?.forEach { event -> addEventRow(inflater, binding, event) }
        return binding.root
    }

    private fun addAccountRow(inflater: LayoutInflater, binding: FragmentAccountsBinding, account: MeDoc.AccountType) {
        val row = RowAccountBinding.inflate(inflater, binding.content, false)
        row.account.text = account.id
        row.refresh.visibility = View.GONE
        row.trash.setOnClickListener {
            accountFragmentListener?.onRemoveAccount(account)
            binding.content.removeView(row.root)
        }
        binding.content.addView(row.root)
    }

    private fun addEventRow(inflater: LayoutInflater, binding: FragmentAccountsBinding, event: PrireRoEvent) {
        val row = RowAccountEventBinding.inflate(inflater, binding.eventContent, false)
        val description = event.eventDescription
        // An event whose description lacks a title is shown by its event id.
        row.eventName.text = if (description.containsKey("title")) TrHelper.getInstance().findWithSystemLanguage("title", description) else event.eventId
        row.info.text = event.actcode
        row.info2.text = event.personId
        row.trash.setOnClickListener {
            accountFragmentListener?.onRemoveEvent(event)
            binding.eventContent.removeView(row.root)
        }
        eventRows[event] = row.root
        binding.eventContent.addView(row.root)
    }

    /** Drops the row of an event removed elsewhere (the event list). */
    fun removeEventRowView(event: PrireRoEvent) {
        // A no-op when the view is gone or the event has no row, since remove then gives null.
        eventRows.remove(event)?.let { binding?.eventContent?.removeView(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the rows and the binding with the view keeps a later removeEventRowView from
        // touching a destroyed layout.
        eventRows.clear()
        binding = null
    }
}
