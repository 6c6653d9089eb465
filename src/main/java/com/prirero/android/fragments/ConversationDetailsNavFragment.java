/*
 * Shows and edits a conversation's details through ConversationDetailsFragmentView, acting as its
 * Callbacks listener. The fragment builds the view, lets it load the details and passes reloads on
 * to it. It also keeps the toolbar's save item in step with whether the name has changed, and a
 * tap on save asks the view to save.
 */
package com.prirero.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.prirero.android.R;
import com.prirero.android.models.navdoc.MessageNavDoc;
import com.prirero.android.ui.views.ConversationDetailsFragmentView;

/**
 * The details of a conversation (its name and members), opened from the conversation screen. A
 * "save" item shows in the toolbar while the name is edited.
 */
public class ConversationDetailsNavFragment
        extends BaseConversationNavFragment<MessageNavDoc, ConversationDetailsFragmentView>
        implements ConversationDetailsFragmentView.Callbacks {

    /**
     * The menu item id used both to add and to remove the save item.
     */
    static final int MENU_SAVE_ID = 1;

    /**
     * The nav doc is handed to both setNavDoc and setArgumentsNavDoc before the fragment is
     * returned.
     */
    public static ConversationDetailsNavFragment newInstance(MessageNavDoc navDoc) {
        ConversationDetailsNavFragment fragment = new ConversationDetailsNavFragment();
        fragment.setNavDoc(navDoc);
        fragment.setArgumentsNavDoc(navDoc);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateFragmentView(inflater, container, R.layout.fragment_conversation_details_nav);
        // the view registers itself as this fragment's view
        new ConversationDetailsFragmentView(this, getNavDoc(), rootView);
        // The view field is set by the constructor call above, so these calls must come after it.
        view.setListener(this);
        view.loadDetails();
        return view.getView();
    }

    @Override
    protected void onReloadTriggered() {
        if (view != null) {
            view.onReloadTriggered();
        }
    }

    @Override
    public void onChatNameStateChanged(boolean modified) {
        Toolbar toolbar = getFragmentToolbar();
        if (toolbar == null) {
            return;
        }
        // Removing first keeps at most one save item however often this is called; with modified
        // false the item simply stays removed.
        toolbar.getMenu().removeItem(MENU_SAVE_ID);
        if (modified) {
            MenuItem save = toolbar.getMenu().add(Menu.NONE, MENU_SAVE_ID, Menu.NONE,
                    mTrHelper.find("conversation_nav.details.save"));
            save.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            save.setOnMenuItemClickListener(item -> {
                view.saveDetails();
                return true;
            });
        }
    }
}
