/*
 * Event carrying the blockers to show, empty by default; getContentIfNotHandled returns it only
 * once.
 */
package com.prirero.android.fragments.sync.data

import com.prirero.android.dto.BlockersInfo

data class BlockersSync(val blockers: List<BlockersInfo.Blocker> = listOf()) : SyncEvent() {
    override val type: SyncEventType = SyncEventType.SHOW_BLOCKERS
}
