/*
 * Screen for composing a message that starts a new conversation: the user picks recipients in an
 * autocomplete field and types a body, and sending goes through MessageSenderDefaults via the
 * MessageSender methods at the end. Recipients come either from one full load of the nav doc's
 * source, which TargetAudienceSourceConsumer delivers to populateRecipients, or, in
 * search-on-demand mode, from debounced server searches run by performSearchOnServer. Both paths
 * refill recipientAdapter and keep the autocomplete disabled while data is loading. After a
 * successful send the fragment either runs the nav doc's on-message-sent script or closes itself.
 */
package com.prirero.android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.prirero.android.R;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.EmptyOnScriptExecutedCallback;
import com.prirero.android.bottombar.BottomNavUtils;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.Recipient;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.navdoc.MessageNavDoc;
import com.prirero.android.tasks.SearchExecutor;
import com.prirero.android.ui.views.NewMessageFragmentView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class NewMessageNavFragment
    extends NavFragment<MessageNavDoc, NewMessageFragmentView>
    implements MessageSender {

    /**
     * Sent as previous_message_id, because every message from this screen is the first of a new
     * conversation.
     */
    public static String PREVIOUS_OF_1ST_MESSAGE = "root";
    /**
     * Quiet time after the last keystroke before an on-demand server search starts.
     */
    protected static final long SEARCH_DELAY_SECONDS = 1L;

    protected static final PrireRoApplication mApp = PrireRoApplication.getInstance();

    protected ArrayAdapter<Recipient> recipientAdapter;
    protected SearchExecutor currentTask;
    /**
     * Text of the last server search that completed. It is null when no search has completed or
     * one is running, which makes isOldSearch return false.
     */
    private String lastServerSearch;

    /**
     * Waits until the activity is visible, then pops this fragment from the fragment manager and
     * one entry from the bottom navigation backstack, and refreshes the bottom navigation.
     */
    private void closeFragment() {
        AppHelper.INSTANCE.onActivityVisible(manager -> {
            manager.popBackStackImmediate();
            BottomNavUtils.popBackstack(1);
            BottomNavUtils.onNavigationUpdated(manager);
        });
    }

    @Override
    public Map<String, String> getAllParticipants() {
        return view.getSelectedParticipants();
    }

    /**
     * Returns a fresh id on each call, so each send starts a separate conversation; sendMessage
     * reads it once per send.
     */
    @Override
    public String getConversationId() {
        return PrireRoDatabase.generateDocumentId();
    }

    @Override
    public String getPreviousMessageId() {
        return PREVIOUS_OF_1ST_MESSAGE;
    }

    /**
     * True when the new text contains the last completed search, e.g. last "ann" and new "anna" or
     * "joann". The earlier results are still in the adapter, so performSearchOnServer skips the
     * server. A null on either side gives false.
     */
    public boolean isOldSearch(String search) {
        return search != null && lastServerSearch != null && search.contains(lastServerSearch);
    }

    /**
     * Replaces the adapter contents with every loaded entry except the active person, so the user
     * cannot address themselves, then re-enables the field that loadTargetAudience disabled.
     */
    public void populateRecipients(String activePersonId, List<Map<String, Object>> data) {
        recipientAdapter.clear();

        for (Map<String, Object> map : data) {
            Recipient recipient = new Recipient(map, getNavDoc().getMustacheTemplates());
            if (!activePersonId.equals(recipient.getId())) {
                recipientAdapter.add(recipient);
            }
        }

        view.getViewHolder().getRecipientAutoCompleteView().setEnabled(true);
        view.selectRecipientsOrMessageBody();
    }

    /**
     * The id is captured now and handed to the consumer, so populateRecipients filters against the
     * person who was active when the load began.
     */
    protected void loadTargetAudience() {
        String activePersonId = getActivePersonId();

        view.getViewHolder().getRecipientAutoCompleteView().setEnabled(false);
        getNavDoc().getSourceLoader().loadSource(new TargetAudienceSourceConsumer(this, activePersonId));
    }

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflateFragmentView(inflater, container, R.layout.fragment_new_message);

        view = new NewMessageFragmentView(this, getNavDoc(), layout);
        recipientAdapter = new ArrayAdapter<>(getActivity(), R.layout.autocomplete_row, R.id.text);

        view.setRecipientAdapter(recipientAdapter);
        view.setupViews();

        // Without on-demand search the whole audience is loaded once up front; with it, nothing
        // loads until the user types.
        if (!getNavDoc().isSearchOnDemand()) {
            loadTargetAudience();
        } else {
            // Empty text never reaches the debounce. Debounce emits on a background scheduler,
            // which is why the stream switches to the main thread before searching, and text that
            // settles while isActive() is false is dropped.
            RxTextView.textChanges(view.getViewHolder().getRecipientAutoCompleteView().getEditText())
              .filter(charSequence -> !TextUtils.isEmpty(charSequence))
              .debounce(SEARCH_DELAY_SECONDS, TimeUnit.SECONDS)
              .filter(charSequence -> isActive())
              .observeOn(AndroidSchedulers.mainThread())
              .map(CharSequence::toString)
              .subscribe(this::performSearchOnServer);
        }

        // Send action checks run in order: recipients first, then message text, and each failing
        // case shows a translated toast; sendMessage runs only when both are present.
        view.getViewHolder().getActionEditText().setListener(() -> {
            if (!view.hasSelectedRecipients()) {
                String noRecipients = view.translateWithoutOverride("please_add_recipients");
                view.displayToast(noRecipients);
            } else if (TextUtils.isEmpty(getNavView().getUserInputForSending())) {
                String noMessage = view.translateWithoutOverride("no_message_text");
                view.displayToast(noMessage);
            } else {
                sendMessage();
            }
        });
        return view.getView();
    }

    /**
     * Runs on the main thread after a successful dispatch, with the map that dispatchMessage
     * returned (the script result or the stored document).
     */
    @Override
    public void onMessageDispatched(Map<String, Object> data) {
        AppHelper.INSTANCE.onActivityVisible(manager -> {
            getNavView().clearMessageBody();
            view.onMessageDispatched();
            view.selectRecipientAutoCompleteView();

            String messageSent = view.translateWithoutOverride("message_sent");
            view.displaySnackbar(messageSent);

            AppScriptInfo aso = getNavDoc().getActions().getOnMessageSent();

            // With an on-message-sent script the fragment stays open and the script runs; without
            // one the fragment closes.
            if (aso != null) {
                AsExecutor executor = AsExecutorProvider.getExecutor();

                try {
                    Map<String, Object> params = new HashMap<>();
                    if (aso.getParams() != null) {
                        params.putAll(aso.getParams());
                    }
                    // Dispatch data is added after the script's own params, so on a key clash the
                    // message value wins.
                    params.putAll(data);
                    executor.runScript(
                        AppScripts.INSTANCE.getJsSourceCode(aso.getJsPath()),
                        params,
                        aso.getJsPath(),
                        new EmptyOnScriptExecutedCallback(aso.getJsPath())
                    );
                } catch (IOException ioex) {
                    // A failure to read or start the script is only logged; the message has
                    // already been sent.
                    Timber.e(ioex);
                }
            } else {
                closeFragment();
            }
        });
    }

    /**
     * Called on the main thread before the blocking dispatch starts; the snackbar has indefinite
     * length so it stays visible however long the dispatch takes.
     */
    @Override
    public void onMessageDispatching(Map<String, Object> data) {
        DeviceHelper.forceHideKeyboard(getActivity());

        String sendingPleaseWait = view.translateWithoutOverride("sending_message");

        view.onMessageDispatching();
        view.displaySnackbar(sendingPleaseWait, Snackbar.LENGTH_INDEFINITE);
    }

    /**
     * In on-demand mode nothing was preloaded, so a reload has nothing to refresh.
     */
    @Override
    protected void onReloadTriggered() {
        if (!getNavDoc().isSearchOnDemand()) {
            loadTargetAudience();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        view.selectRecipientsOrMessageBody();
    }

    /**
     * Runs on the main thread from the debounced text stream. Any running search is cancelled
     * first, so only the latest one is left running.
     */
    public void performSearchOnServer(String newText) {
        if (TextUtils.isEmpty(newText)) {
            return;
        }
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        if (isOldSearch(newText)) {
            return;
        }
        // Cleared until this search completes, so text typed in the meantime is never judged old
        // against results that are about to be replaced.
        lastServerSearch = null;

        view.getViewHolder().getRecipientAutoCompleteView().setEnabled(false);

        currentTask = new SearchExecutor(getNavDoc().getDataSource()) {
            @Override
            protected void onDone(List<Map<String, Object>> list) {
                recipientAdapter.clear();

                for (Map<String, Object> map : list) {
                    Recipient recipient = new Recipient(map, getNavDoc().getMustacheTemplates());

                    // Unlike populateRecipients, these results are filtered against recipients
                    // already selected, not against the active person.
                    if (!view.getSelectedRecipientIds().contains(recipient.getId())) {
                        recipientAdapter.add(recipient);
                    }
                }

                recipientAdapter.notifyDataSetChanged();

                // Filtering with null clears any narrowing the adapter applied for earlier text,
                // so all new results show; the dropdown opens once that asynchronous filtering
                // completes.
                recipientAdapter.getFilter().filter(null, item -> {
                    view.getViewHolder().getRecipientAutoCompleteView().showDropDown();
                });

                view.getViewHolder().getRecipientAutoCompleteView().setEnabled(true);
                // Set only on success, which lets isOldSearch match the next text that contains
                // this one.
                lastServerSearch = newText;
            }
        };

        currentTask.execute(newText);
    }

    @Override
    public NewMessageFragmentView getNavView() {
        return super.getNavView();
    }

    /**
     * The MessageSender methods below all delegate to MessageSenderDefaults with this fragment as
     * the sender, so the shared flow calls back into the overrides above for participants,
     * conversation id and previous message id.
     */
    @Override
    public void addLegacyData(Map<String, Object> data) {
        MessageSenderDefaults.addLegacyData(this, data);
    }

    @Override
    @WorkerThread
    public Map<String, Object> dispatchMessage(Map<String, Object> data) throws IOException {
        return MessageSenderDefaults.dispatchMessage(this, data);
    }

    @Override
    public PrireRoEvent getActiveEvent() {
        return MessageSenderDefaults.getActiveEvent(this);
    }

    @Override
    public String getActivePersonId() {
        return MessageSenderDefaults.getActivePersonId(this);
    }

    @Override
    @NonNull
    public Map<String, Object> getMessageData(String conversationId, String body) {
        return MessageSenderDefaults.getMessageData(this, conversationId, body);
    }

    @Override
    public List<String> getRecipientNames() {
        return MessageSenderDefaults.getRecipientNames(this);
    }

    @Override
    @NonNull
    public String getSender() {
        return MessageSenderDefaults.getSender(this);
    }

    @Override
    public List<String> getTenantList() {
        return MessageSenderDefaults.getTenantList(this);
    }

    @Override
    public void sendMessage() {
        MessageSenderDefaults.sendMessage(this);
    }
}
