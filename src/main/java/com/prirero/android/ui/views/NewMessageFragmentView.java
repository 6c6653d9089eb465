/*
 * Picks recipients for a new message and hands the text and participants to whoever sends it.
 * Choosing a suggestion adds an entry with a delete button to the field's container and moves
 * focus to the message box. The map of chosen recipients drives both the entries and the
 * container's visibility. A send follows this order: onMessageDispatching turns the button off,
 * then either onMessageDispatched clears the recipients or notifyMessageSendError shows a failure,
 * and both turn the button back on.
 */
package com.prirero.android.ui.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.prirero.android.R;
import com.prirero.android.databinding.RemovableMessageRecipientBinding;
import com.prirero.android.fragments.NewMessageNavFragment;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.models.ActivatedPerson;
import com.prirero.android.models.Recipient;
import com.prirero.android.models.navdoc.MessageNavDoc;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * New message screen: recipients picked from the autocomplete field show as removable entries
 * below it; the message box sends to them.
 */
public class NewMessageFragmentView extends NavFragmentView<MessageNavDoc, NewMessageNavFragment> implements MessagingView {
    private static final String I18N_PREFIX = "wv.mail.";

    private final NewMessageViewHolder holder;
    /**
     * Keyed by recipient id, so the same person cannot be added twice. Insertion order is the
     * order in which they were picked, and getSelectedParticipants returns them in that order.
     */
    private final Map<String, Recipient> selectedRecipients = new LinkedHashMap<>();
    /**
     * Only the latest snackbar is kept, so that it can be dismissed before the next one shows or
     * once a send finishes.
     */
    private Snackbar snackbar;

    public NewMessageFragmentView(NewMessageNavFragment fragment, MessageNavDoc navDoc, View view) {
        super(fragment, navDoc, view);
        holder = new NewMessageViewHolder(view);
    }

    @Override
    public NewMessageViewHolder getViewHolder() {
        return holder;
    }

    public void setRecipientAdapter(ArrayAdapter<Recipient> adapter) {
        // Suggestions appear from the first typed character.
        holder.recipientAutoCompleteView.setThreshold(1);
        holder.recipientAutoCompleteView.setAdapter(adapter);
    }

    @Override
    public void setupViews() {
        holder.recipientAutoCompleteView.setHint(translateWithoutOverride("add_recipients"));
        // After a pick the field is emptied for the next search. Focus then always moves to the
        // message box, because the map is non-empty at that point even when the pick was a
        // duplicate.
        holder.recipientAutoCompleteView.setOnItemClickListener((parent, v, position, id) -> {
            addRecipient((Recipient) parent.getItemAtPosition(position));
            holder.recipientAutoCompleteView.setText("");
            selectRecipientsOrMessageBody();
        });
        holder.actionEditText.setHint(translateWithoutOverride("write_a_message"));
        setupToolBar();
        themeViews();
    }

    @Override
    protected void themeViews() {
        super.themeViews();
        themeToolBar();
    }

    private void addRecipient(Recipient recipient) {
        // A duplicate pick changes nothing and adds no second entry.
        if (selectedRecipients.containsKey(recipient.getId())) {
            return;
        }
        selectedRecipients.put(recipient.getId(), recipient);
        // The entry is inflated without a parent and then added to the container below.
        RemovableMessageRecipientBinding entry = RemovableMessageRecipientBinding.inflate(LayoutInflater.from(getView().getContext()));
        entry.recipientName.setText(recipient.toString());
        entry.deleteButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // The listener captures this recipient and this entry, so it removes exactly that map key
        // and that view.
        entry.deleteButton.setOnClickListener(v -> {
            selectedRecipients.remove(recipient.getId());
            holder.recipientAutoCompleteView.removeViewFromContainer(entry.getRoot());
            updateRecipientsVisibility();
        });
        holder.recipientAutoCompleteView.addViewToContainer(entry.getRoot(), -1);
        updateRecipientsVisibility();
    }

    private void updateRecipientsVisibility() {
        // GONE hides the empty container so that it takes no space.
        holder.recipientAutoCompleteView.setContainerVisibility(selectedRecipients.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public boolean hasSelectedRecipients() {
        return !selectedRecipients.isEmpty();
    }

    public Set<String> getSelectedRecipientIds() {
        // This is the map's live key set, so it changes as recipients are added, removed or
        // cleared by onMessageDispatched. Removing from it also removes from the map, but leaves
        // the entry view in place.
        return selectedRecipients.keySet();
    }

    /** The chosen recipients and the sender (the active person), id to name. */
    public Map<String, String> getSelectedParticipants() {
        // The sender goes in first, so it leads the insertion order.
        Map<String, String> participants = new LinkedHashMap<>();
        ActivatedPerson me = mApp.getActiveEvent().getActivatedPerson();
        // trim drops the space left when a part is empty, so "Ana" with an empty last name gives
        // "Ana".
        String name = CouchTyper.toString(me.getFName(), "") + " " + CouchTyper.toString(me.getLName(), "");
        participants.put(me.getId(), name.trim());
        for (Recipient recipient : selectedRecipients.values()) {
            // A recipient with the sender's id replaces the sender's name but keeps the first
            // position, because re-putting a key in a LinkedHashMap keeps its place.
            participants.put(recipient.getId(), recipient.toString());
        }
        return participants;
    }

    public void selectRecipientsOrMessageBody() {
        if (hasSelectedRecipients()) {
            holder.actionEditText.requestFocus();
        } else {
            selectRecipientAutoCompleteView();
        }
    }

    public void selectRecipientAutoCompleteView() {
        holder.recipientAutoCompleteView.getEditText().requestFocus();
    }

    /** The app's own text (not the event's) for a key of the mail screens. */
    public String translateWithoutOverride(String key) {
        // For example, "add_recipients" is looked up as "wv.mail.add_recipients".
        return trHelper.findBundled(I18N_PREFIX + key);
    }

    public void displaySnackbar(String message) {
        displaySnackbar(message, Snackbar.LENGTH_LONG);
    }

    public void displaySnackbar(String message, int duration) {
        // The previous snackbar is dismissed so that messages replace each other rather than
        // queue.
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(getView(), message, duration);
        snackbar.show();
    }

    @NonNull
    @Override
    public String getUserInputForSending() {
        final String text = holder.actionEditText.getText();
        // Null becomes "" to keep the @NonNull promise of MessagingView.
        return (text == null) ? "" : text;
    }

    public void clearMessageBody() {
        holder.actionEditText.setText("");
    }

    public void onMessageDispatching() {
        // The send button stays off until onMessageDispatched or notifyMessageSendError turns it
        // back on.
        holder.actionEditText.setButtonEnabled(false);
    }

    /** The message is out: its recipients are cleared for the next one. */
    public void onMessageDispatched() {
        // The message text is left as it is here. clearMessageBody is a separate call.
        if (snackbar != null) {
            snackbar.dismiss();
        }
        holder.actionEditText.setButtonEnabled(true);
        selectedRecipients.clear();
        holder.recipientAutoCompleteView.removeAllContainerViews();
        updateRecipientsVisibility();
    }

    @Override
    public void notifyMessageSendError(Throwable e) {
        // The default logs the error first. Then the button comes back and the failure text is
        // looked up with find, not translateWithoutOverride.
        MessagingView.super.notifyMessageSendError(e);
        holder.actionEditText.setButtonEnabled(true);
        displaySnackbar(trHelper.find("conversation_nav.send_message_failed"));
    }

    public class NewMessageViewHolder extends NavFragmentViewHolder {
        protected final PrireRoEditText recipientAutoCompleteView;
        protected final ActionEditTextView actionEditText;

        public NewMessageViewHolder(View v) {
            super(v);
            // This one field both takes the search text and hosts the removable recipient entries
            // in its container.
            recipientAutoCompleteView = v.findViewById(R.id.autocompleteContainer);
            actionEditText = v.findViewById(R.id.action_edit_text);
        }

        public PrireRoEditText getRecipientAutoCompleteView() {
            return recipientAutoCompleteView;
        }

        public ActionEditTextView getActionEditText() {
            return actionEditText;
        }
    }
}
