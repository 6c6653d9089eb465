/*
 * Fragment for posting a comment or question to an interactive session. setInteractiveSession must
 * be called before onCreate. onCreate reads the session's comments configuration: confirm type,
 * fp_type (defaulting to "qna_comment"), post method, and an optional repliers nav document.
 * onCreateView builds the view and, when repliers are configured, loads them asynchronously into
 * an adapter for a replier picker. askQuestion builds a message body and sends it in the
 * background. With method "api" it is posted through the API. Otherwise it is written to the event
 * database with sandbox status and upstream replication is flushed. The confirm type controls the
 * progress bar and the success snackbar.
 */
package com.prirero.android.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirero.android.R;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.adapters.listviews.ModelAdapter;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.api.PrireRoNode;
import com.prirero.android.concurrent.SimpleTask;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.ErrorUiNotifier;
import com.prirero.android.models.InteractiveSession;
import com.prirero.android.models.ReplStreamType;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.navdoc.RowNavDoc;
import com.prirero.android.models.navdoc.VoteCommentNavDoc;
import com.prirero.android.services.ReplicationManager;
import com.prirero.android.tasks.precalculaterows.BaseRowsDataCalculator;
import com.prirero.android.ui.views.CommentFragmentView;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.PrireRoLog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommentFragment extends CoreFragment {
    public static final String REPLIER_NAV_NAME = "votecommentreplier_row";
    /**
     * Application instance captured once at class load and used for the active event.
     */
    protected static final PrireRoApplication mApp = PrireRoApplication.getInstance();
    protected static final String TAG = CommentFragment.class.getSimpleName();

    private CommentFragmentView view;
    private InteractiveSession interactiveSession;
    protected String mConfirmType;
    protected String mFpType;
    protected String mPostMethod;
    protected VoteCommentNavDoc mParentNavDoc;
    protected RowNavDoc mRepliersNavDoc;
    protected ModelAdapter mRepliersAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState, boolean giveTitle) {
        super.onCreate(savedInstanceState, false);
        setOwnToolbar(false);

        // Without a session or comments config, all config fields stay null.
        if (interactiveSession != null && interactiveSession.getComments() != null) {
            Map<String, Object> commentsConfig = interactiveSession.getComments();

            mConfirmType = (String) commentsConfig.get("confirm");
            mFpType = (String) commentsConfig.get("fp_type");

            // Both null and empty fp_type fall back to "qna_comment".
            if (TextUtils.isEmpty(mFpType)) {
                mFpType = "qna_comment";
            }

            mPostMethod = (String) commentsConfig.get("method");

            try {
                // A missing or unparseable "repliers" entry leaves mRepliersNavDoc null. In that
                // case onCreateView shows no replier picker; a parse failure is only logged.
                mRepliersNavDoc = ObjectMapperFactory.getObjectMapper().convertValue((Map) commentsConfig.get("repliers"), RowNavDoc.class);
            } catch (Exception e) {
                PrireRoLog.w(TAG, "Unable to parse repliers feature information");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated even when the session is missing. In that case the fragment
        // returns no view, view stays null, and showKeyboard skips its work.
        View rootView = inflateFragmentView(inflater, container, R.layout.fragment_comment);

        // We need valid interactive session to correctly display the Fragment
        if (interactiveSession == null) {
            return null;
        }

        view = new CommentFragmentView(this, interactiveSession, rootView);
        // The parent nav document must be set before this point, because it is only handed to the
        // view here.
        view.setParentNavDoc(mParentNavDoc);
        view.themeViews();
        view.setSendQuestionClickListener(v -> askQuestion());
        view.setupViews();

        if (mRepliersNavDoc != null) {
            view.showReplier();

            view.setReplierRenderingTemplate(mRepliersNavDoc);

            mRepliersAdapter = new ModelAdapter(getActivity(), mRepliersNavDoc);
            // Loads asynchronously; populateRepliers fills the adapter once the data arrives.
            mRepliersNavDoc.getSourceLoader().loadSource(this::populateRepliers);
        }

        return view.getView();
    }

    @Override
    public void setTitle() {
        // do nothing
    }

    protected void onReloadTriggered() {
        view.setupViews();
    }

    public void populateRepliers(final List data) {

        // An empty replier list leaves the adapter and the picker untouched.
        if (data.isEmpty()) {
            return;
        }

        BaseRowsDataCalculator dataCalculator = new BaseRowsDataCalculator(mRepliersNavDoc, data);
        // Row infos are observed on the main thread because they update the adapter and the
        // picker.
        dataCalculator.getRowInfos().observeOn((AndroidSchedulers.mainThread()))
                .subscribe(rowInfos -> {
                    mRepliersAdapter.clear();
                    mRepliersAdapter.addAll(rowInfos);
                    mRepliersAdapter.notifyDataSetChanged();

                    if (view != null) {
                        view.setupReplierPicker(mRepliersAdapter);
                    }
                });

    }

    protected void askQuestion() {
        // Does nothing when the view reports no question text.
        if (!view.hasQuestion()) {
            return;
        }

        SimpleTask task = new SimpleTask() {

            private Map<String, Object> getMessageBody() {
                LinkedHashMap<String, Object> messageBody = new LinkedHashMap<>();
                messageBody.put("fp_owner", mApp.getActiveEvent().getActivatedPerson().getId());
                messageBody.put("interactivesessionid", interactiveSession.getId());
                messageBody.put("is_anonymous", view.getAnonymousStatus());
                messageBody.put("comment", view.getQuestion());
                // Creation time is stored in whole seconds; for example, 5500 ms gives 5.
                messageBody.put("timestamp_created", (int) (System.currentTimeMillis() / 1000));

                // The replier is added as a nested map with label and pid only when one is chosen
                // in the picker.
                if (view.isReplierChosen()) {
                    LinkedHashMap<String, Object> replier = new LinkedHashMap<>();
                    replier.put("label", view.getReplierLabel());
                    replier.put("pid", view.getReplierPid());

                    messageBody.put("replier", replier);
                }
                return messageBody;
            }

            @Override
            protected void doInBackground() throws Exception {
                Map<String, Object> messageBody = getMessageBody();
                PrireRoEvent activeEvent = mApp.getActiveEvent();

                // The match is exact and case-sensitive. Any other method, including null, takes
                // the local database path.
                if ("api".equals(mPostMethod)) {
                    if (!PrireRoNode.askQuestion(activeEvent, messageBody).isSuccessful()) {
                        // Throwing sends the task to onError, so the form is not cleared.
                        throw new Exception("Failed to execute tag cloud entry.");
                    }
                } else {

                    // These three fields are added only on the local database path, never on the
                    // API path.
                    messageBody.put("fp_type", mFpType);
                    messageBody.put("fp_repl", "unsafe");
                    messageBody.put("status", "sandbox");

                    PrireRoDatabase eventDatabase = activeEvent.getEventDatabase();

                    // A failed local save shows a dialog and is rethrown, so replication is
                    // skipped and onError keeps the form filled in.
                    try {
                        eventDatabase.create(messageBody);
                    } catch (Exception e) {
                        PrireRoLog.e(TAG, "Unable to save comment to local db", e);
                        ErrorUiNotifier.showDialog(1460, "general.operation_failed");
                        throw e;
                    }

                    // Replication is flushed only after the local create has succeeded.
                    ReplicationManager.INSTANCE.flushReplication(ReplStreamType.UPSTREAM);
                }
            }

            @Override
            protected void onPreExecute() {
                // The confirm type is matched case-insensitively here, but the snackbar check in
                // onSuccess is case-sensitive. So "INFO" shows the progress bar but no snackbar.
                if ("server".equalsIgnoreCase(mConfirmType) || "info".equalsIgnoreCase(mConfirmType)) {
                    view.showProgressBar();
                }
            }

            @Override
            protected void onSuccess() {
                // The progress bar is hidden unconditionally, whether or not it was shown.
                view.hideProgressBar();
                if ("info".equals(mConfirmType)) {
                    view.displaySnackbar("comment_posted", 0);
                }
                // The comment and the replier are cleared only on success, so a failed send keeps
                // the input for another try.
                view.clearComment();
                view.clearReplier();
            }

            @Override
            protected void onError(Throwable throwable) {
                PrireRoLog.e(TAG, "Unable to send comment", throwable);
                view.hideProgressBar();
            }

        };
        task.execute();
    }

    public void setInteractiveSession(InteractiveSession interactiveSession) {
        this.interactiveSession = interactiveSession;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the keyboard for the question field on every resume.
        showKeyboard();
    }

    private void hideKeyboard() {
        DeviceHelper.forceHideKeyboard(getActivity());
    }

    private void showKeyboard() {
        if (view == null) {
            return;
        }

        DeviceHelper.showKeyboard(getActivity(), view.getHolder().questionEdit);
    }

    /**
     * Must be called before onCreateView, because that is the only place the value is handed to
     * the view.
     */
    public void setParentNavDoc(VoteCommentNavDoc navDoc) {
        mParentNavDoc = navDoc;
    }
}
