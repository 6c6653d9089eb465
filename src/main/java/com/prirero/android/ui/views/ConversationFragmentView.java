/*
 * Shows a conversation as a message list that stacks from the bottom, with a reply box underneath.
 * The constructor sets a version number in the nav doc's data source params before anything loads.
 * The owning fragment must supply the adapter through setAdapter and the send handler through
 * setOnMessageSendListener. After that, addProcessedMessageDoc appends each message and scrolls to
 * the newest one.
 */
package com.prirero.android.ui.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.R;
import com.prirero.android.adapters.recyclerviews.ConversationAdapter;
import com.prirero.android.fragments.ConversationNavFragment;
import com.prirero.android.helpers.ErrorUiNotifier;
import com.prirero.android.helpers.Themer;
import com.prirero.android.models.navdoc.MessageNavDoc;
import com.prirero.android.ui.inflaters.rowinfo.ConversationRowInfo;

public class ConversationFragmentView extends NavFragmentView<MessageNavDoc, ConversationNavFragment> implements MessagingView {

    public static final String DATA_SOURCE_VERSION_KEY = "version";
    public static final int CONVERSATION_VERSION = 3;

    private ConversationViewHolder holder;
    private ConversationAdapter adapter;

    public ConversationFragmentView(ConversationNavFragment fragment, MessageNavDoc doc, View view) {
        super(fragment, doc, view);
        holder = new ConversationViewHolder(view);
        updateDataSourceParams();
    }

    private void updateDataSourceParams() {
        // Puts version 3 into the data source params under "version", replacing any value already
        // there.
        getNavDoc().getDataSource().getParams().put(DATA_SOURCE_VERSION_KEY, CONVERSATION_VERSION);
    }

    @Override
    public ConversationViewHolder getViewHolder() {
        return holder;
    }

    public class ConversationViewHolder extends NavFragmentViewHolder {

        protected final LinearLayoutManager layoutManager;
        protected final RecyclerView listView;
        protected final ImageView image;
        protected final ActionEditTextView actionEditText;

        public ConversationViewHolder(final View v) {
            super(v);
            listView = v.findViewById(R.id.list);
            image = v.findViewById(R.id.image);
            actionEditText = v.findViewById(R.id.action_edit_text);

            layoutManager = new LinearLayoutManager(v.getContext());
            // Stacking from the end keeps a short conversation pinned to the bottom, next to the
            // reply box.
            layoutManager.setStackFromEnd(true);
            listView.setLayoutManager(layoutManager);
        }

        public LinearLayoutManager getLayoutManager() {
            return layoutManager;
        }
    }

    public void addProcessedMessageDoc(ConversationRowInfo conversationRowInfo) {
        adapter.addMessage(conversationRowInfo);
        // Scrolls to the last index. After the 5th message that is
        // position 4. setAdapter must have run first.
        scrollTo(adapter.getItemCount() - 1);
    }

    @Override
    public void setupViews() {
        holder.actionEditText.setHint(trHelper.find("wv.mail.write_a_reply"));
        holder.actionEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The reply box is enabled only while it holds text; after it is cleared to empty,
                // it is disabled.
                boolean enable = s.length() > 0;
                holder.actionEditText.setEnabled(enable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setupToolBar();
        themeViews();
    }

    @Override
    protected void themeViews() {
        super.themeViews();

        themeToolBar();

        final JsonNode options = getNavThemeDirectives();
        Themer.themeRecyclerView("list", holder.listView, options, false);
    }

    @Override
    public void reThemeViews() {
        super.reThemeViews();
    }

    @NonNull
    @Override
    public String getUserInputForSending() {
        // The text is read first and then the box is cleared, so the caller gets the message and
        // the field is empty for the next one. A null text is returned as "".
        final String text = holder.actionEditText.getText();
        holder.actionEditText.setText("");
        return (text == null) ? "" : text;
    }

    @Override
    public void notifyMessageSendError(Throwable e) {
        // Runs the interface's default handling first, then shows the error dialog for a failed
        // send.
        MessagingView.super.notifyMessageSendError(e);
        ErrorUiNotifier.showDialog(1282, "conversation_nav.send_message_failed");
    }

    public void scrollTo(int position) {
        // Positions 0 and below are ignored: with an empty adapter the -1 from
        // addProcessedMessageDoc does nothing, and a single message at position 0 does not scroll
        // either.
        if (position > 0) { //Disregard 0 index.
            holder.listView.smoothScrollToPosition(position);
        }
    }

    public void setAdapter(ConversationAdapter adapter) {
        // The adapter is stored and attached to the list; addProcessedMessageDoc uses the stored
        // reference.
        this.adapter = adapter;
        holder.listView.setAdapter(this.adapter);
    }

    public void setOnMessageSendListener(ActionEditTextView.Callbacks listener) {
        holder.actionEditText.setListener(listener);
    }
}
