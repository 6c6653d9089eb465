/*
 * One batch of event rows together with the account and invitation response it came from.
 */
package com.prirero.android.eventlist.data

import com.prirero.android.models.InvitationResponse
import com.prirero.android.models.MeDoc

data class EventsData(val accountType: MeDoc.AccountType,
                      val eventsRowInfo: List<EventRowInfo>,
                      val invitationResponse: InvitationResponse
)
