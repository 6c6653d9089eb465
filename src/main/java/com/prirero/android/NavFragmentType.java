package com.prirero.android;

/**
 * The kind of screen a nav document's "navtype" asks for, and the fragment class that shows it.
 * The classes are named, not referenced, and loaded when a screen is made (a navtype is compared
 * without case and underscores: "webview_nav" is WebViewNav).
 */
public enum NavFragmentType {
    UNKNOWN(null),
    ListNav("fragments.ListNavFragment"),
    CarouselNav("fragments.CarouselNavFragment"),
    EnumNav("fragments.EnumNavFragment"),
    SpotManNav("fragments.EnumNavFragment"),
    SearchNav("fragments.SearchNavFragment"),
    ConversationNav("fragments.ConversationNavFragment"),
    ChatNav("fragments.ConversationNavFragment"),
    NewMessageNav("fragments.NewMessageNavFragment"),
    BlocksListNav("fragments.BlocksListNavFragment"),
    BlocksNav("fragments.BlocksNavFragment"),
    AgendaNav("fragments.agenda.AgendaNavFragment"),
    SessionsNav("fragments.SessionsNavFragment"),
    WebViewNav("fragments.WebViewNavFragment"),
    DocumentNav(null),
    CameraNav("camera.CameraNavUi"),
    NoteNav("notes.NoteNavUi"),
    BottomNav("bottombar.BottomNavigationNavFragment");

    private final String fragmentClassName;

    NavFragmentType(String fragmentClassName) {
        this.fragmentClassName = fragmentClassName == null ? null : "com.prirero.android." + fragmentClassName;
    }

    /** The type of a navtype; UNKNOWN for a null or unknown one. */
    public static NavFragmentType fromNavType(String navType) {
        if (navType != null) {
            String key = navType.replace("_", "");
            for (NavFragmentType type : values()) {
                if (type.name().equalsIgnoreCase(key)) return type;
            }
        }
        return UNKNOWN;
    }

    /** The fragment class of the screen; null for UNKNOWN and DocumentNav (shown by PdfManager). */
    public Class<?> getFragmentClass() {
        if (fragmentClassName == null) return null;
        try {
            return Class.forName(fragmentClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No screen class " + fragmentClassName, e);
        }
    }
}
