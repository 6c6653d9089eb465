/*
 * Shows and edits a conversation's details: the chat name, a field for adding people, a leave
 * button and the member list. The constructor and each details load rebuild the views through
 * setupViews, and the member rows are built from a map keyed by participant id. Adding, kicking,
 * leaving, viewing a profile and renaming do not change local state directly. Each one runs an app
 * script through executeAs, passing the conversation id and one keyed value. Recipients for the
 * add field come either from the whole audience loaded up front or from a debounced server search,
 * depending on the nav doc's search-on-demand flag.
 */
package com.prirero.android.ui.views;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.prirero.android.R;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.EmptyOnScriptExecutedCallback;
import com.prirero.android.fragments.ConversationDetailsNavFragment;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.Recipient;
import com.prirero.android.models.ds.SourceLoader;
import com.prirero.android.models.navdoc.MessageNavDoc;
import com.prirero.android.models.navdoc.MessageNavDoc.ParticipantDetails;
import com.prirero.android.tasks.SearchExecutor;
import com.prirero.android.utils.image.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ConversationDetailsFragmentView extends NavFragmentView<MessageNavDoc, ConversationDetailsNavFragment> {

    /**
     * Told whether the rename field's text differs from its starting text, so the host can react
     * to unsaved edits; null means nobody is told.
     */
    private Callbacks listener;
    public static final String I18N_MEMBERS = "conversation_nav.details.members";
    public static final String I18N_KICK_PAX = "conversation_nav.details.kick_participant";
    public static final String I18N_ADD_PAX = "conversation_nav.details.add_participants";

    public static final int MENU_KICK_ID = 1;

    private final ConversationDetailsViewHolder viewHolder;

    private ArrayAdapter<Recipient> recipientAdapter;
    private String lastServerSearch;

    /**
     * The running server search, kept so that a newer query can cancel it before starting its own.
     */
    private SearchExecutor currentTask;
    private Disposable searchSubscription;
    /**
     * Lazily built id-to-participant cache over conversationDetails; null until details with
     * participants have loaded.
     */
    private HashMap<String, ParticipantDetails> currentParticipants;
    private MessageNavDoc.ConversationDetails conversationDetails;

    public interface Callbacks {

        void onChatNameStateChanged(boolean modified);
    }

    public ConversationDetailsFragmentView(ConversationDetailsNavFragment fragment, MessageNavDoc navDoc, View view) {
        super(fragment, navDoc, view);
        viewHolder = new ConversationDetailsViewHolder(view);
        setupViews();
    }

    /**
     * Merges the script's own params with the call's params and runs the script's JS source. The
     * call's params go in last, so conversation_id and the given key win over any same-named
     * entries in the script params. If reading the JS source throws IOException, the error is
     * logged and no script runs.
     */
    private void executeAs(AppScriptInfo appScriptInfo, String key, Object val) {
        Map<String, Object> params = new HashMap<>();
        params.put("conversation_id", getNavFragment().getConversationId());
        params.put(key, val);

        AsExecutor exec = AsExecutorProvider.getExecutor();
        try {
            Map<String, Object> paramsToSend = new HashMap<>();
            if (appScriptInfo.getParams() != null) {
                paramsToSend.putAll(appScriptInfo.getParams());
            }
            paramsToSend.putAll(params);
            exec.runScript(
                    AppScripts.INSTANCE.getJsSourceCode(appScriptInfo.getJsPath()),
                    paramsToSend,
                    appScriptInfo.getJsPath(),
                    new EmptyOnScriptExecutedCallback(appScriptInfo.getJsPath())
            );
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    private void callParticipantInteractions(String key, Object val) {
        executeAs(getNavDoc().getActions().getParticipantInteractions(), key, val);
    }

    protected void loadTargetAudience() {
        // The active person's id is captured once, so every recipient callback leaves that person
        // out of the add list.
        final String eventUserPid = PrireRoApplication.getInstance().getActiveEvent().getActivatedPerson().getId();
        getNavDoc().getParticipantList().getSourceLoader().loadSource(
                recipients -> populateRecipients(eventUserPid, recipients));
    }

    public void performSearchOnServer(String s) {
        // An empty query returns here, before the running task is cancelled, so an empty query
        // leaves any search in progress untouched.
        if (TextUtils.isEmpty(s)) {
            return; // nothing to search
        }

        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }

        // The previous task is always cancelled first, even when this query is then skipped. A
        // query containing the last completed one is skipped: with "ann" done, "anna" returns
        // here.
        if (isOldSearch(s)) {
            return;
        }

        // Cleared while the task runs and set again only in onDone, so a query is not treated as
        // old until its results have arrived.
        lastServerSearch = null;
        currentTask = new SearchExecutor(getNavDoc().getParticipantList().getDataSource()) {

            @Override
            protected void onDone(List<Map<String, Object>> recipients) {
                recipientAdapter.clear();
                for (Map<String, Object> item : recipients) {
                    final Recipient recipient = new Recipient(item, getNavDoc().getParticipantList().getMustacheTemplates());
                    // Results are added only when the participant map exists and does not hold the
                    // result's id; while the map is still null, no result is added.
                    if (getCurrentParticipants() != null && !getCurrentParticipants().containsKey(recipient.getId())) {
                        recipientAdapter.add(recipient);
                    }
                }
                recipientAdapter.notifyDataSetChanged();
                // Re-running the filter with no constraint and opening the drop-down in its
                // completion callback makes the new results appear without the user typing again.
                recipientAdapter.getFilter().filter(null, count -> viewHolder.add.showDropDown());
                lastServerSearch = s;
            }
        };
        currentTask.execute(s);
    }

    /**
     * Fills the add list from the full audience, skipping the active user and current members.
     * Before details load the participant map is null and only the active user is skipped.
     */
    public void populateRecipients(String eventUserPid, List recipients) {
        recipientAdapter.clear();
        for (Object rcv : recipients) {
            Map item = (Map) rcv;
            final Recipient recipient = new Recipient(item, getNavDoc().getParticipantList().getMustacheTemplates());
            if (!eventUserPid.equals(recipient.getId()) && (getCurrentParticipants() == null || !getCurrentParticipants().containsKey(recipient.getId()))) {
                recipientAdapter.add(recipient);
            }
        }
    }

    /**
     * Sends the ids as a list under "add_participant"; the single-id helper below wraps one id
     * into a one-element list.
     */
    private void addParticipants(ArrayList<String> pids) {
        callParticipantInteractions("add_participant", pids);
    }

    private void addParticipant(String pid) {
        addParticipants(new ArrayList<>(Collections.singleton(pid)));
    }

    private boolean canKickUsers() {
        // Only a person whose id is in the nav doc's admin list gets the kick menu on member rows.
        return getNavDoc().getAdminPidList().contains(PrireRoApplication.getInstance().getActiveEvent().getPersonId());
    }

    @Override
    public ConversationDetailsViewHolder getViewHolder() {
        return viewHolder;
    }

    private void showKickParticipantAlertDialog(String participantName, String pid) {
        // The bundled message's "{0}" placeholder is replaced with the participant's name.
        String message = trHelper.findBundled("conversation_nav.kick_participant_alert.message").replace(
                "{0}", participantName);

        new MaterialAlertDialogBuilder(getFragment().getPrireRoActivity())
                .setMessage(message)
                .setNegativeButton(trHelper.find("general.dismiss"), null)
                .setPositiveButton(trHelper.find("conversation_nav.details.remove"), (d, w) -> {
                    kickParticipant(pid);
                }).show();
    }

    private void kickParticipant(String pid) {
        kickParticipants(new ArrayList<>(Collections.singleton(pid)));
    }

    private void kickParticipants(ArrayList<String> pids) {
        callParticipantInteractions("kick_participant", pids);
    }

    private void leaveConversation() {
        // Unlike add and kick, this sends the active person's id as a plain string, not a list.
        callParticipantInteractions("leave_conversation", mApp.getActiveEvent().getPersonId());
    }

    private void viewProfile(String personId) {
        callParticipantInteractions("view_profile", personId);
    }

    private void displayPaxIcon(ImageView imageView, String pid) {
        imageView.setImageDrawable(getPaxLetterDrawable(pid));
        loadPhotoImage(imageView, getCurrentParticipants().get(pid).getImageUrl());
    }

    private TextDrawable getPaxLetterDrawable(String pid) {
        // The circle colour is taken from the pid, so a participant keeps the same colour across
        // rebuilds; null is returned when the pid has no participant entry.
        final int color = ColorGenerator.MATERIAL.getColor(pid);
        if (getCurrentParticipants().get(pid) == null) {
            return null;
        }

        // Only the first character of the full name is used, so an empty full name would throw
        // here.
        final String letter = getCurrentParticipants().get(pid).getFullName().substring(0, 1);

        return TextDrawable.builder().buildRound(letter, color);
    }

    private void loadPhotoImage(ImageView imageView, String imageUrl) {
        ImageLoader.displayCircledImage(imageUrl, imageView);
    }

    /**
     * Runs from the constructor and again after each details load, so every step must be safe to
     * repeat. The participant container is emptied before it is refilled.
     */
    @Override
    @SuppressLint("CheckResult")
    public void setupViews() {
        viewHolder.rename.setHint(trHelper.find("conversation_nav.details.rename_hint"));
        viewHolder.rename.setContentDescription(getFragment().getString(R.string.rename_conversation_description));
        viewHolder.rename.setText(getNavDoc().getChatName());
        viewHolder.rename.setTextStateListener(new PrireRoEditText.TextStateCallbacks() {

            @Override
            public void onTextModified() {
                if (listener != null) {
                    listener.onChatNameStateChanged(true);
                }
            }

            @Override
            public void onTextUnchanged() {
                if (listener != null) {
                    listener.onChatNameStateChanged(false);
                }
            }
        });
        recipientAdapter = new ArrayAdapter<>(getNavFragment().getPrireRoActivity(), R.layout.autocomplete_row, R.id.text);

        // A threshold of 1 lets the adapter's own filtering suggest from the first typed
        // character.
        viewHolder.add.setThreshold(1);
        viewHolder.add.setAdapter(recipientAdapter);
        viewHolder.add.setHint(trHelper.find("conversation_nav.details.add_participants"));
        viewHolder.add.setDropDownAnchor(viewHolder.add.getId());
        viewHolder.add.setOnItemClickListener((parent, view, position, id) -> {
            addParticipant(((Recipient) parent.getItemAtPosition(position)).getId());
            // Clearing the field after picking also empties the on-demand search input; the
            // pipeline below filters out empty text.
            viewHolder.add.setText("");
        });

        // Without search on demand, the full audience is reloaded on every setupViews call. With
        // search on demand, the null check keeps repeated calls from adding a second text
        // subscription.
        if (!getNavDoc().isSearchOnDemand()) {
            loadTargetAudience();
        } else if (searchSubscription == null) {
            // Empty text is dropped, typing is debounced for one second, and queries arriving
            // after the fragment has left or been detached are dropped. The result is moved to the
            // main thread, because performSearchOnServer touches the adapter and views.
            searchSubscription = RxTextView.textChanges(viewHolder.add.getEditText())
                    .filter(s -> !TextUtils.isEmpty(s))
                    .debounce(1L, TimeUnit.SECONDS)
                    .filter(s -> getNavFragment().isAdded() && !getNavFragment().isDetached())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(CharSequence::toString)
                    .subscribe(this::performSearchOnServer);
        }

        viewHolder.leave.setText(trHelper.find("conversation_nav.details.leave_group"));
        viewHolder.leave.setOnClickListener(v -> new MaterialAlertDialogBuilder(getFragment().getPrireRoActivity())
                .setTitle(trHelper.find("conversation_nav.leaving_alert.title"))
                .setMessage(trHelper.find("conversation_nav.leaving_alert.message"))
                .setNegativeButton(trHelper.find("general.dismiss"), null)
                .setPositiveButton(trHelper.find("conversation_nav.details.leave"),
                        (d, w) -> leaveConversation()
                ).show());


        viewHolder.membersLabel.setText(trHelper.find("conversation_nav.details.members"));

        viewHolder.participantsContainer.removeAllViews();
        if (getCurrentParticipants() != null) {
            viewHolder.membersCount.setText(String.valueOf(getCurrentParticipants().size()));
            ViewGroup parentView = viewHolder.participantsContainer;

            //inflate linear layout as a child of participantsContainer
            for (int i = 0; i < getCurrentParticipants().size(); i++) {
                // Rows follow the HashMap's iteration order, not the order of the participant list
                // from the details.
                final String pid = (String) getCurrentParticipants().keySet().toArray()[i];
                final String participantName = getCurrentParticipants().get(pid).getFullName();
                PrireRoConversationPersonLayout paxLayout = new PrireRoConversationPersonLayout(
                        viewHolder.getView().getContext());

                paxLayout.setName(participantName);
                if (!TextUtils.isEmpty(getCurrentParticipants().get(pid).getDescription())) {
                    paxLayout.setDescription(getCurrentParticipants().get(pid).getDescription());
                }
                paxLayout.setOnClickListener(click -> {
                    viewProfile(pid);
                });
                displayPaxIcon(paxLayout.getAvatarImageView(), pid);
                // The divider shows on every row except the last; with three members, rows 0 and 1
                // get one.
                paxLayout.setDividerVisibility(i < getCurrentParticipants().size() - 1);

                // The id comparison ignores case, so the admin never gets a kick menu on their own
                // row.
                if (canKickUsers() && !pid.equalsIgnoreCase(PrireRoApplication.getInstance().getActiveEvent().getPersonId())) {
                    //inflate popup menus as a child of paxLayout
                    PopupMenu popup = new PopupMenu(viewHolder.getView().getContext(), paxLayout.getOverflowView());
                    popup.getMenu().add(Menu.NONE, MENU_KICK_ID, Menu.NONE, trHelper.find(I18N_KICK_PAX));
                    popup.setOnMenuItemClickListener(menuItem -> {
                        if (menuItem.getItemId() != MENU_KICK_ID) {
                            return false;
                        }
                        showKickParticipantAlertDialog(participantName, pid);
                        return true;
                    });
                    paxLayout.setOverflowMenu(popup);

                }
                parentView.addView(paxLayout);
            }
        } else {
            viewHolder.membersCount.setText(String.valueOf(0));
        }
    }

    public void onReloadTriggered() {
        // Dropping the cache makes getCurrentParticipants rebuild the map from the newly loaded
        // details instead of keeping the old one.
        currentParticipants = null;
        loadDetails();
    }

    public HashMap<String, ParticipantDetails> getCurrentParticipants() {
        if (conversationDetails == null) {
            return null;
        }

        if (conversationDetails.getParticipants() == null) {
            return null;
        }

        // Built once per cache; if two participants share an id, the later one replaces the
        // earlier.
        if (currentParticipants == null) {
            currentParticipants = new HashMap<>();
            for (ParticipantDetails pd : conversationDetails.getParticipants()) {
                currentParticipants.put(pd.getId(), pd);
            }
        }

        return currentParticipants;
    }

    public boolean isOldSearch(String s) {
        // Substring match: after a completed search for "jo", both "jo" and "john" count as old,
        // while "j" does not.
        return s != null && lastServerSearch != null && s.contains(lastServerSearch);
    }

    public void setListener(Callbacks listener) {
        this.listener = listener;
    }

    @SuppressLint("CheckResult")
    public void loadDetails() {
        // Without a details entry in the nav doc, nothing loads, and the view keeps showing zero
        // members.
        if (getNavDoc().getDetails() == null) {
            // don't have details;
            return;
        }
        SourceLoader.<MessageNavDoc.ConversationDetails>forDataSource(getNavDoc().getDetails().getDataSource(), getNavDoc().getDetails().getId())
                .load(new TypeReference<MessageNavDoc.ConversationDetails>() { })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(conversationDetails -> {
                    // Results arriving after the fragment stops being active are dropped, so views
                    // of an inactive fragment are not rebuilt.
                    if (getNavFragment().isActive()) {
                        this.conversationDetails = conversationDetails;
                        setupViews();
                    }
                }, Timber::e);
    }

    public void saveDetails() {
        // The nav doc's chat name is updated and the rename script runs before the same text is
        // written back to the field. The keyboard is then hidden and focus cleared.
        final String newChatName = viewHolder.rename.getText();
        renameChatRoom(newChatName);
        viewHolder.rename.setText(newChatName);

        DeviceHelper.hideKeyboard(viewHolder.rename.getContext(), viewHolder.rename);
        viewHolder.rename.clearFocus();
    }

    private void renameChatRoom(String newChatName) {
        getNavDoc().setChatName(newChatName);
        executeAs(getNavDoc().getActions().getRenameChatRoom(), "chat_name", newChatName);
    }

    /**
     * Looks up the detail screen's views once; setupViews reads them on every rebuild.
     */
    public class ConversationDetailsViewHolder extends NavFragmentViewHolder {

        public PrireRoEditText rename;
        public PrireRoEditText add;

        private LinearLayout participantsContainer;
        private TextView membersLabel;
        private TextView membersCount;
        PrireRoButton leave;

        public ConversationDetailsViewHolder(View v) {
            super(v);
            rename = v.findViewById(R.id.rename);
            add = v.findViewById(R.id.addParticipant);
            leave = v.findViewById(R.id.leave);
            membersLabel = v.findViewById(R.id.membersLabel);
            membersCount = v.findViewById(R.id.membersCount);
            participantsContainer = v.findViewById(R.id.participantsContainer);
        }
    }
}
