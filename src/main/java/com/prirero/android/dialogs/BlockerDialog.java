/*
 * Shows a modal dialog whose message may be HTML or plain text, and reports the user's choice
 * through a listener that the caller attaches. newInstance stores the title, message, button
 * labels and an int in the arguments, and onCreateDialog reads them back to build a Material
 * dialog. The caller must call setListener before either button is pressed. onDestroyView drops
 * the listener and the dialog, so a recreated fragment needs setListener again.
 */
package com.prirero.android.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prirero.android.R;

import org.apache.commons.lang3.StringEscapeUtils;

public class BlockerDialog extends DialogFragment {

    public static final String TITLE_ARG = "title";
    public static final String MESSAGE_ARG = "message";
    public static final String CANCEL_BUTTON_TEXT_ARG = "cancel_button_text";
    public static final String NEXT_BUTTON_TEXT_ARG = "next_button_text";
    public static final String CPT_ARG = "cpt";

    private BlockerDialogListener blockerDialogListener;
    private Dialog blockerDialog;

    /**
     * Factory that puts the bundle into the fragment's arguments, which the framework keeps across
     * fragment recreation; the bundle must hold a non-null MESSAGE_ARG.
     */
    public static BlockerDialog newInstance(Bundle args) {
        BlockerDialog blockerDialog = new BlockerDialog();
        blockerDialog.setArguments(args);
        return blockerDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String title = getArguments().getString(TITLE_ARG);
        final String message = getArguments().getString(MESSAGE_ARG);
        final String cancelButtonText = getArguments().getString(CANCEL_BUTTON_TEXT_ARG);
        final String nextButtonText = getArguments().getString(NEXT_BUTTON_TEXT_ARG);
        // Bundle.getInt returns 0 when CPT_ARG is absent, and that value is passed back unchanged
        // to onBlockerAgreed.
        final int cpt = getArguments().getInt(CPT_ARG);

        Spanned html = null;
        SpannableString text = null;

        // A message with both '<' and '>' is parsed as HTML. Otherwise Java escape sequences are
        // resolved, so the literal characters backslash-n become a real line break.
        if (message.contains("<") && message.contains(">")) {
            html = Html.fromHtml(message);
        } else {
            text = SpannableString.valueOf(StringEscapeUtils.unescapeJava(message));
        }

        TextView textViewMessage = new TextView(getContext());
        textViewMessage.setPadding(
                (int) getResources().getDimension(R.dimen.blocker_padding),
                (int) getResources().getDimension(R.dimen.blocker_padding),
                (int) getResources().getDimension(R.dimen.blocker_padding),
                (int) getResources().getDimension(R.dimen.blocker_padding));

        if (html != null) {
            textViewMessage.setText(html);
        } else {
            // Only the plain-text path is linkified, because HTML anchors already carry their own
            // link spans.
            Linkify.addLinks(text, Linkify.WEB_URLS);
            textViewMessage.setText(text);
        }

        // Needed on both paths so that link spans respond to taps.
        textViewMessage.setMovementMethod(LinkMovementMethod.getInstance());

        blockerDialog = new MaterialAlertDialogBuilder(getContext())
                .setTitle(title)
                .setView(textViewMessage)
                .setNegativeButton(cancelButtonText, (dialog, which) -> {
                    if (blockerDialogListener != null) {
                        blockerDialogListener.onBlockerNotAgreed();
                    } else {
                        // Pressing a button without a listener throws and crashes, so setListener
                        // is a required step before the dialog is used.
                        throw new RuntimeException("BlockerDialogListener is NULL!");
                    }
                })
                .setPositiveButton(nextButtonText, (dialog, which) -> {
                    if (blockerDialogListener != null) {
                        blockerDialogListener.onBlockerAgreed(cpt);
                    } else {
                        throw new RuntimeException("BlockerDialogListener is NULL!");
                    }
                })
                .create();

        return blockerDialog;
    }

    @Override
    public void onDestroyView() {
        // Clears the dismiss message before the dialog reference is released.
        blockerDialog.setDismissMessage(null);

        blockerDialogListener = null;

        setListener(null);

        blockerDialog = null;

        super.onDestroyView();
    }

    public void setListener(BlockerDialogListener blockerDialogListener) {
        this.blockerDialogListener = blockerDialogListener;
    }

    public interface BlockerDialogListener {
        void onBlockerAgreed(int cpt);
        void onBlockerNotAgreed();
    }
}
