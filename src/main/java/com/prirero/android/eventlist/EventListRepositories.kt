package com.prirero.android.eventlist

import com.prirero.android.eventlist.data.EventListRepository

/** The event list presenter's repository. */
fun createEventListRepository() = EventListRepository()
