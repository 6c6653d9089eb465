/*
 * Picks the agenda session to focus on from the adapter's list. It returns the session running
 * now, or otherwise the row just before the first session starting later today. If neither is
 * found, it returns an empty string.
 */
package com.prirero.android.adapters.decoration

import com.prirero.android.adapters.recyclerviews.AgendaDayRecyclerAdapter
import com.prirero.android.models.agenda.BaseAgendaRowInfo

import org.joda.time.LocalDate

fun AgendaDayRecyclerAdapter.findCurrentOrNextSessionId(): String {
        // Row timestamps are in seconds, so the clock is converted to match.
        val currentTimestamp = System.currentTimeMillis() / 1000
        val sessionRows = this.list.filter {
            it is BaseAgendaRowInfo && it.startTimestamp != null &&  it.endTimestamp != null
        }

        // findLast means that when sessions overlap, the later row in the list wins.
        var currentSession: BaseAgendaRowInfo? = sessionRows.findLast { it is BaseAgendaRowInfo && it.startTimestamp!! <= currentTimestamp && it.endTimestamp!! >= currentTimestamp} as BaseAgendaRowInfo?

        if(currentSession != null)
            return currentSession!!.id

        var nextSessionIndex = 0

        // Joda builds the date in the default time zone.
        val currentDate = LocalDate(currentTimestamp * 1000)
        sessionRows.forEach {
            if(LocalDate(it.startTimestamp!! * 1000) == currentDate
                    && it.startTimestamp!! > currentTimestamp)
                // For example, a first match at index 3 returns row 2. A match at index 0 is
                // clamped to row 0.
                return sessionRows[  Math.max(0,  nextSessionIndex - 1)].id
            nextSessionIndex++
        }

        return ""
    }
