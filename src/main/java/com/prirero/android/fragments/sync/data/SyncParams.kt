package com.prirero.android.fragments.sync.data

/**
 * How a sync by code was started, handed to FragmentHelper.startSyncFragmentWithActCode: from the
 * event list or not, for an invitation or not. Each caller sets both.
 */
object SyncParams {
    private var openedFromEventList = false
    private var invitation = false

    fun openedFromEventList(opened: Boolean): SyncParams = apply { openedFromEventList = opened }

    fun isAnInvitation(isInvitation: Boolean): SyncParams = apply { invitation = isInvitation }

    fun isOpenedFromTheEventList() = openedFromEventList

    fun isInvitation() = invitation
}
