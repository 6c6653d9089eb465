package com.prirero.android.eventlist.data

/**
 * Commands sent to the event list view. Each constant's data, when it has any, travels in
 * EventListAction.arg, so senders and the view must agree on it.
 */
enum class EventListActionType {
    // Finish EventListView and pop from backstack
    POP_FRAGMENT,

    // Change selected event of the event list view
    SWITCH_EVENT,

    // Install a new event from an invitation
    INSTALL_INVITATION,

    // Remove event row from list
    REMOVE_EVENT_ROW,

    // Switch back to BACK/CANCEL type icon (applicable on toolbars with navigation button)
    CLEAR_TOOLBAR_NAVIGATION,

    // Shows the current event
    SHOW_CURRENT_EVENT,

    // Update the showing type of the layout
    UPDATE_LAYOUT,

    // Tells the view to refresh its EventList
    REFRESH_LIST,

    // Tells the view to hide its refreshing progress
    HIDE_REFRESHING_PROGRESS,

    // Show error dialog
    SHOW_ERROR_DIALOG,

    // Hide the watermark of the event list
    HIDE_WATERMARK,

    // Show the watermark of the event list
    SHOW_WATERMARK
}
