/*
 * Shows a chat conversation: posts come from the nav doc's source loader, each raw map is turned
 * into a ConversationRowInfo by a lazily fetched RowInfoCalculator, and the rows go to the adapter
 * or the view on the main thread. Incoming messages arrive three ways: from the app reload
 * receiver (document changes and notifications), from message-dispatch responses, and from direct
 * calls. Each is marked unread and appended. Outgoing messages appear at once, marked as sending.
 * onCreate must build the adapter before onCreateView attaches it and checks its item count to
 * decide whether to load.
 */
package com.prirero.android.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.prirero.android.R;
import com.prirero.android.adapters.recyclerviews.ConversationAdapter;
import com.prirero.android.appreload.BaseAppReloadReceiver;
import com.prirero.android.appreload.receivers.AppReloadReceiver;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.ErrorUiNotifier;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.helpers.NotificationHelper;
import com.prirero.android.helpers.ThemeHelper;
import com.prirero.android.helpers.TimeHelper;
import com.prirero.android.models.ds.SourceConsumer;
import com.prirero.android.models.navdoc.MessageNavDoc;
import com.prirero.android.ui.inflaters.datacalculator.RowInfoCalculator;
import com.prirero.android.ui.inflaters.rowinfo.ConversationRowInfo;
import com.prirero.android.ui.views.ConversationFragmentView;
import com.prirero.android.utils.RenderValues;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ConversationNavFragment extends
        BaseConversationNavFragment<MessageNavDoc, ConversationFragmentView>
        implements MessageSender {

    /**
     * Built in onCreate, before onCreateView attaches it to the view. Its item count decides
     * whether onCreateView starts a load.
     */
    protected ConversationAdapter adapter;
    /**
     * Filled on first use by getRowInfoCalculator. It is reached from computation threads as well
     * as from the main thread.
     */
    private RowInfoCalculator<ConversationRowInfo> rowInfoCalculator;

    @Override
    protected void onReloadTriggered() {
    }

    /**
     * True only when the nav doc's actions include both participant interactions and chat
     * renaming. setNavMenu adds the Details item only in that case.
     */
    private boolean hasDetailsScreen() {
        return getNavDoc().getActions().getParticipantInteractions() != null &&
                getNavDoc().getActions().getRenameChatRoom() != null;
    }

    private void logError(Throwable e) {
        Timber.e(e, "Unable to display message");
    }

    /**
     * Changes the given row in place and returns it. It flags the row as sending, sets the owner
     * to the active person's id and stamps the current time in seconds, so the row can show before
     * onMessageDispatched delivers the response.
     */
    private ConversationRowInfo markAsSending(ConversationRowInfo rowInfo) {

        rowInfo.sending = true;
        rowInfo.fpOwner = mApp.getActiveEvent().getActivatedPerson().getId();
        rowInfo.timestampSeconds = TimeHelper.currentTimeSeconds();

        return rowInfo;
    }

    /**
     * Only the "conversation_update" type is displayed; any other notification type is ignored.
     */
    private void onNotificationData(String type, HashMap<String, Object> data) {
        if ("conversation_update".equals(type)) {
            displayIncomingMessageDoc(data);
        }
    }


    /**
     * The same nav doc is passed both to newInstance and to setNavDoc before the details fragment
     * is added on top.
     */
    private void openConversationDetails() {
        NavFragment f = ConversationDetailsNavFragment.newInstance(getNavDoc());
        f.setNavDoc(getNavDoc());
        FragmentHelper.addTopFragment(f, "ConversationDetails", false);
    }

    /**
     * Converts the row on a computation thread and sets its status to "unread" there. It then
     * appends the row through the view on the main thread; an error is only logged.
     */
    @SuppressLint("CheckResult")
    public void displayIncomingMessageDoc(Map<String, Object> document) {
        Single.just(document)
                .subscribeOn(Schedulers.computation())
                .map(this::preCalculateRow)
                .doOnSuccess((preCalculatedMessage) -> preCalculatedMessage.status = "unread")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::addProcessedMessageDoc, this::logError);
    }


    /**
     * Converts each post on a computation thread and gathers the results into one list. The
     * adapter contents are then replaced with a single setList on the main thread. For example,
     * three posts give a list of three rows and a scroll to index 2.
     */
    @SuppressLint("CheckResult")
    protected void displayPosts(Observable<Map<String, Object>> postList) {
        postList
                .observeOn(Schedulers.computation())
                .map(this::preCalculateRow)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(postData -> {
                    adapter.setList(postData);
                    // Scrolls to the last index so the newest message, at the end, is in view.
                    view.scrollTo(adapter.getItemCount() - 1);
                }, this::logError);
    }

    /**
     * Each callback of the anonymous receiver goes to this fragment's method of the same name.
     */
    @NonNull
    protected BaseAppReloadReceiver getAppReloadReceiver() {
        return new AppReloadReceiver() {
            @Override
            protected void onDocumentChanged(HashMap<String, Object> data) {
                ConversationNavFragment.this.onDocumentChanged(data);
            }

            @Override
            protected void onNotificationData(String type, HashMap<String, Object> data) {
                ConversationNavFragment.this.onNotificationData(type, data);
            }

            @Override
            protected void onNotify() {
                ConversationNavFragment.this.onNotify();
            }
        };
    }

    @Override
    public String getPreviousMessageId() {
        // Uses the id of the adapter's last row, which is the newest message in the order
        // displayPosts keeps.
        return adapter.getLastItem().id;
    }

    public RowInfoCalculator<ConversationRowInfo> getRowInfoCalculator() {
        // Filled once from the nav doc, then reused for every later row.
        if (rowInfoCalculator == null) {
            rowInfoCalculator = getNavDoc().getRowInfoCalculator();
        }

        return rowInfoCalculator;
    }

    @Override
    protected void initAnalyticsTracking() {
        super.initAnalyticsTracking();
        analyticsNavEvent.setDs(getNavDoc().getDataSource());
    }


    /**
     * Ends the analytics load tracking that onCreateView started. It then displays the loaded list
     * and hides the progress bar that onCreateView showed.
     */
    public void onPostsLoaded(List<Map<String, Object>> list) {
        trackDsLoadFinished();
        displayPosts(Observable.fromIterable(list));
        view.hideProgressBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view.setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ConversationAdapter(getNavDoc(), getAllParticipants());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflateFragmentView may wrap the layout under a fragment-owned toolbar, so the returned
        // root need not be the conversation layout itself.
        View rootView = inflateFragmentView(inflater, container, R.layout.fragment_conversation_nav);
        // The conversation is now on screen, so any pending notification for its id is cancelled.
        NotificationHelper.getInstance().cancelNotification(getConversationId());

        // the view registers itself as this fragment's view
        new ConversationFragmentView(this, getNavDoc(), rootView);
        // Relies on the view set by the constructor call just above.
        view.setAdapter(adapter);

        // Sending is wired up only when a conversation id exists. Without one, the data-source
        // context is logged and a toast with code 1283 is shown.
        if (!getConversationId().isEmpty()) {
            view.setOnMessageSendListener(this::sendMessage);
        } else {
            Timber.e("No conversation_id found: " + getNavDoc().getDsContext());
            ErrorUiNotifier.toast(1283, "conversation_nav.send_message_failed");
        }

        // Loads only when the adapter is empty. A view recreated while the adapter still holds
        // rows skips the progress bar and the reload.
        if (adapter.getItemCount() == 0) {
            view.showProgressBar();

            trackDsLoadStart();
            getNavDoc().getSourceLoader().loadSource(new ConversationFragmentSourceConsumer(this));
        }

        return view.getView();
    }

    /**
     * A null map is ignored, and only documents whose "fp_type" is "mail" are displayed.
     */
    public void onDocumentChanged(HashMap<String, Object> data) {
        if (data == null)
            return;
        if ("mail".equals(data.get("fp_type")))
            displayIncomingMessageDoc(data);
    }

    @Override
    public void onMessageDispatched(Map<String, Object> response) {
        displayIncomingMessageDoc(response);
    }

    /**
     * Runs the row calculation on the calling thread. This differs from displayIncomingMessageDoc,
     * which moves that work to a computation thread.
     */
    @Override
    public void onMessageDispatching(Map<String, Object> messageData) {
        view.addProcessedMessageDoc(markAsSending(preCalculateRow(messageData)));
    }

    protected void onNotify() {
        // A notify signal triggers a full reload of the posts list.
        reloadPostsList();
    }

    @Override
    public void onStop() {
        // Hides the keyboard while the activity and view are still available, before super.onStop
        // runs.
        DeviceHelper.hideKeyboard(getActivity(), getView());
        super.onStop();
    }

    @NonNull
    public ConversationRowInfo preCalculateRow(Map<String, Object> data) {
        return getRowInfoCalculator().preCalculateRow(new RenderValues(data));
    }


    /**
     * Reloads without a progress bar or analytics tracking. On failure it only logs a warning
     * built from translated strings with code 1280. On success it replaces the whole adapter list
     * through displayPosts.
     */
    public void reloadPostsList() {
        getNavDoc().getSourceLoader().loadSource(new SourceConsumer() {
            @Override
            public void onError() {
                Timber.w(mTrHelper.find("conversation_nav.load_messages_failed") + " (" + mTrHelper.find("general.error") + " 1280).");
            }

            @Override
            public void onSourceLoaded(@NonNull List<Map<String, Object>> list) {
                displayPosts(Observable.fromIterable(list));
            }
        });
    }

    @Override
    public void setNavMenu() {

        if (hasDetailsScreen()) {
            // Adds a menu item with id 0 that shows a custom action view instead of a plain title.
            MenuItem item = getFragmentToolbar().getMenu().add(Menu.NONE, 0, 0, "Details");

            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            View actionViewLayout = inflater.inflate(R.layout.navigation_menu_item, null);

            ImageView iconView = (ImageView) actionViewLayout.findViewById(R.id.navIcon);
            TypedValue outValue = new TypedValue();
            // Resolves the theme's borderless selectable background so the action view gets touch
            // feedback.
            mApp.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            actionViewLayout.setBackgroundResource(outValue.resourceId);

            // Tints the icon with the theme's navigation_bar.title.font_color, passing Color.WHITE
            // as the fallback to parseColor.
            iconView.setColorFilter(
                    ThemeHelper.getInstance().parseColor(
                            getNavThemeDirectives().path("navigation_bar").path("title").path("font_color").asText(), Color.WHITE),
                    PorterDuff.Mode.SRC_ATOP);
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_info));

            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setActionView(actionViewLayout);
            // A click on the action view opens the conversation details screen.
            item.getActionView().setOnClickListener((view) -> openConversationDetails());
        }
    }

    @Override
    public void setTitle() {
        // Uses the chat name when it is not empty; otherwise the base class picks the title.
        if (!TextUtils.isEmpty(getNavDoc().getChatName()))
            this.setTitle(getNavDoc().getChatName());
        else
            super.setTitle();
    }

    @Override
    public ConversationFragmentView getNavView() {
        // Only narrows the return type to ConversationFragmentView.
        return super.getNavView();
    }
}
