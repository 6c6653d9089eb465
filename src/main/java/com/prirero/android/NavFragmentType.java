package com.prirero.android;

import androidx.fragment.app.Fragment;

import com.prirero.android.bottombar.BottomNavigationNavFragment;
import com.prirero.android.camera.CameraNavUi;
import com.prirero.android.fragments.BlocksListNavFragment;
import com.prirero.android.fragments.BlocksNavFragment;
import com.prirero.android.fragments.CarouselNavFragment;
import com.prirero.android.fragments.ConversationNavFragment;
import com.prirero.android.fragments.EnumNavFragment;
import com.prirero.android.fragments.ListNavFragment;
import com.prirero.android.fragments.NewMessageNavFragment;
import com.prirero.android.fragments.SearchNavFragment;
import com.prirero.android.fragments.SessionsNavFragment;
import com.prirero.android.fragments.VoteCommentNavFragment;
import com.prirero.android.fragments.WebViewNavFragment;
import com.prirero.android.fragments.agenda.AgendaNavFragment;
import com.prirero.android.notes.NoteNavUi;

/**
 * The kind of screen a nav document's "navtype" asks for, and the fragment class that shows it.
 * A navtype is compared without case and underscores: "webview_nav" is WebViewNav.
 */
public enum NavFragmentType {
    UNKNOWN(null),
    ListNav(ListNavFragment.class),
    CarouselNav(CarouselNavFragment.class),
    EnumNav(EnumNavFragment.class),
    SpotManNav(EnumNavFragment.class),
    SearchNav(SearchNavFragment.class),
    ConversationNav(ConversationNavFragment.class),
    ChatNav(ConversationNavFragment.class),
    NewMessageNav(NewMessageNavFragment.class),
    BlocksListNav(BlocksListNavFragment.class),
    BlocksNav(BlocksNavFragment.class),
    AgendaNav(AgendaNavFragment.class),
    SessionsNav(SessionsNavFragment.class),
    WebViewNav(WebViewNavFragment.class),
    VoteCommentNav(VoteCommentNavFragment.class),
    DocumentNav(null),
    CameraNav(CameraNavUi.class),
    NoteNav(NoteNavUi.class),
    BottomNav(BottomNavigationNavFragment.class);

    private final Class<? extends Fragment> fragmentClass;

    NavFragmentType(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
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
    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }
}
