/*
 * Binds the comment screen's views for its fragment. Labels come from the translation helper,
 * mostly under the "votecomment_nav." keys, and theming follows the parent nav doc when one is
 * set. The replier row stays hidden until showReplier. setupReplierPicker fills a dialog from a
 * ModelAdapter, and the row picked there is held as chosenReplier and named through the replier
 * nav doc's "title" template. The fragment reads the comment, the anonymous flag and the replier
 * pid through the getters, and resets them with clearComment and clearReplier.
 */
package com.prirero.android.ui.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.prirero.android.R;
import com.prirero.android.adapters.listviews.ModelAdapter;
import com.prirero.android.fragments.CommentFragment;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.helpers.Themer;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.InteractiveSession;
import com.prirero.android.models.navdoc.RowNavDoc;
import com.prirero.android.models.navdoc.VoteCommentNavDoc;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;

/**
 * Comment box of an interactive session: the comment, an "anonymous" switch and, when the session
 * names repliers, the person the comment is for, picked from a list.
 */
public class CommentFragmentView extends CoreFragmentView {
    private static final String I18N_PREFIX = "votecomment_nav.";

    private final TrHelper trHelper = TrHelper.getInstance();
    /**
     * Built once in the constructor; getHolder and getViewHolder both return it.
     */
    private final CommentViewHolder holder;
    private VoteCommentNavDoc parentNavDoc;
    private RowNavDoc replierNavDoc;
    private BaseRowInfo chosenReplier;

    public CommentFragmentView(CommentFragment fragment, InteractiveSession interactiveSession, View view) {
        super(fragment, view);
        holder = new CommentViewHolder(view);
        // The replier row starts hidden, so sessions without repliers show only the comment and
        // the switch.
        holder.replierContainer.setVisibility(View.GONE);
    }

    public CommentViewHolder getHolder() {
        return holder;
    }

    @Override
    public CommentViewHolder getViewHolder() {
        return holder;
    }

    public void setParentNavDoc(VoteCommentNavDoc parentNavDoc) {
        this.parentNavDoc = parentNavDoc;
    }

    /** The directives of the screen the comment box is in, else the default ones. */
    @Override
    public JsonNode getNavThemeDirectives() {
        return parentNavDoc != null ? getThemeHelper().getEventTheme().getNav(parentNavDoc) : super.getNavThemeDirectives();
    }

    @Override
    public void themeViews() {
        JsonNode directives = getNavThemeDirectives();
        Themer.themeBackgroundView("background", getView(), directives);
        Themer.themeTextView("text", holder.textAnonymous, directives);
        Themer.themeTextView("text", holder.labelTo, directives);
    }

    @Override
    public void setupViews() {
        holder.questionEdit.setHint(trHelper.find("qna.input.hint"));
        holder.textAnonymous.setText(trHelper.find("qna.input.anonymous"));
        holder.labelTo.setText(trHelper.find(I18N_PREFIX + "to"));
        holder.sendButton.setText(trHelper.find(I18N_PREFIX + "send"));
        // The prompt is set only while no replier is picked, so running setupViews again keeps the
        // picked replier's name.
        if (chosenReplier == null) {
            holder.replier.setText(trHelper.find(I18N_PREFIX + "choose_replier"));
        }
    }

    public void setSendQuestionClickListener(View.OnClickListener listener) {
        holder.sendButton.setOnClickListener(listener);
    }

    public void showReplier() {
        holder.replierContainer.setVisibility(View.VISIBLE);
    }

    /** The rows nav doc whose "title" template names a replier. */
    public void setReplierRenderingTemplate(RowNavDoc replierNavDoc) {
        this.replierNavDoc = replierNavDoc;
    }

    /** A tap on the replier opens the list of repliers; the one picked is the comment's replier. */
    public void setupReplierPicker(ModelAdapter adapter) {
        holder.replierContainer.setOnClickListener(v -> new MaterialAlertDialogBuilder(v.getContext())
                .setTitle(trHelper.find(I18N_PREFIX + "choose_replier"))
                .setAdapter(adapter, (dialog, which) -> {
                    // which is the tapped position in the dialog list, and the adapter's row at
                    // that position becomes the replier; its label is rendered right away.
                    chosenReplier = adapter.getItem(which);
                    holder.replier.setText(getReplierLabel());
                })
                .show());
    }

    public boolean hasQuestion() {
        // getQuestion trims the text, so a comment of only spaces counts as no question.
        return !TextUtils.isEmpty(getQuestion());
    }

    public String getQuestion() {
        return holder.questionEdit.getText().toString().trim();
    }

    public boolean getAnonymousStatus() {
        return holder.toggleAnonymous.isChecked();
    }

    public boolean isReplierChosen() {
        return chosenReplier != null;
    }

    public String getReplierLabel() {
        String template = replierNavDoc != null ? replierNavDoc.getMustacheTemplate("title") : null;
        // With no replier nav doc or no "title" template, the label is the replier's "_id". This
        // method and getReplierPid both read chosenReplier, so they need a picked replier; check
        // isReplierChosen first.
        return template != null ? MustacheHelper.execute(template, chosenReplier.rawData) : getReplierPid();
    }

    public String getReplierPid() {
        return CouchTyper.toString(chosenReplier.rawData.get("_id"));
    }

    public void clearComment() {
        holder.questionEdit.setText("");
    }

    public void clearReplier() {
        chosenReplier = null;
        // Puts the prompt back in place of the previous replier's name.
        holder.replier.setText(trHelper.find(I18N_PREFIX + "choose_replier"));
    }

    /** Shows the text of a key of the comment screens. */
    public void displaySnackbar(String key, int duration) {
        // The key is prefixed, so "x" looks up "votecomment_nav.x"; duration is a Snackbar length
        // constant or a number of milliseconds.
        Snackbar.make(getView(), trHelper.find(I18N_PREFIX + key), duration).show();
    }

    /**
     * Looks up the comment box's views once from the fragment's root view; an id absent from the
     * layout leaves its field null.
     */
    public class CommentViewHolder extends FragmentViewHolder {
        public final EditText questionEdit;
        final SwitchCompat toggleAnonymous;
        final TextView textAnonymous;
        final TextView labelTo;
        final TextView replier;
        final LinearLayout replierContainer;
        final Button sendButton;

        public CommentViewHolder(View v) {
            super(v);
            questionEdit = v.findViewById(R.id.edit_question);
            toggleAnonymous = v.findViewById(R.id.toggle_anonymous);
            textAnonymous = v.findViewById(R.id.text_anonymous);
            labelTo = v.findViewById(R.id.label_to);
            replier = v.findViewById(R.id.replier);
            replierContainer = v.findViewById(R.id.replier_container);
            sendButton = v.findViewById(R.id.button_send_question);
        }
    }
}
