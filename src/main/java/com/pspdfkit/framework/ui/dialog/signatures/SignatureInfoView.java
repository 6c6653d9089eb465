/*
 * Shows the result of validating a digital signature: a throbber at first, then a coloured header
 * with a symbol and a summary text. The constructor themes its context from the sharing dialog
 * style, inflates the layout, inserts a StampPickerToolbar as the header, and wires the positive
 * button to the caller's listener. Callers set the status and summary, then call showContent. For
 * a failed validation they call showValidationError, which uses a red header and hides the
 * summary. Both methods fade the throbber out and the content in.
 */
package com.pspdfkit.framework.ui.dialog.signatures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;
import com.pspdfkit.framework.FrameworkUtils;
import com.pspdfkit.framework.StampPickerToolbar;
import com.pspdfkit.framework.UiUtils;
import com.pspdfkit.signatures.ValidationStatus;

/**
 * The only constructor needs a listener, and there is no (Context, AttributeSet) constructor, so
 * this view can't be inflated from XML.
 */
@SuppressLint({"ViewConstructor"})
public class SignatureInfoView extends FrameLayout {
    // Theme attribute and fallback style used to wrap the context in the constructor.
    public static final int DEFAULT_STYLE_ATTR = R.attr.pspdf__sharingDialogStyle;
    public static final int DEFAULT_STYLE_RES = R.style.PSPDFKit_SharingDialog;
    @NonNull
    private final ViewGroup contentContainer;
    @NonNull
    private final StampPickerToolbar headerView;
    @NonNull
    private final View rootView;
    @NonNull
    private final TextView summaryView;
    @NonNull
    private final View throbberView;

    public interface OnPositiveButtonClickListener {
        void onPositiveButtonClicked(@NonNull SignatureInfoView signatureInfoView);
    }

    public SignatureInfoView(@NonNull Context context, @NonNull final OnPositiveButtonClickListener listener) {
        // Wrapping the context means getContext() and every inflated child resolve attributes
        // against the chosen style.
        super(new ContextThemeWrapper(context, FrameworkUtils.getStyleResourceId(context, DEFAULT_STYLE_ATTR, DEFAULT_STYLE_RES)));
        this.rootView = LayoutInflater.from(getContext()).inflate(R.layout.pspdf__signature_info_dialog, this, true);
        this.contentContainer = (ViewGroup) this.rootView.findViewById(R.id.pspdf__signature_info_content);
        this.throbberView = this.rootView.findViewById(R.id.pspdf__signature_info_throbber);
        this.summaryView = (TextView) this.rootView.findViewById(R.id.pspdf__signature_info_summary);
        this.headerView = new StampPickerToolbar(getContext(), null);
        // Index 0 puts the header above the content container's existing children.
        this.contentContainer.addView(this.headerView, 0);
        // The captured listener receives this view, so it can read or dismiss the dialog that was
        // clicked.
        this.rootView.findViewById(R.id.pspdf__positive_button).setOnClickListener(view -> onPositiveButtonClick(listener, view));
    }

    private void onPositiveButtonClick(OnPositiveButtonClickListener listener, View v) {
        listener.onPositiveButtonClicked(this);
    }

    private void hideThrobber() {
        // INVISIBLE keeps the throbber's layout space, so the content doesn't shift once it is
        // hidden.
        this.throbberView.setVisibility(View.INVISIBLE);
    }

    private void hideThrobberAfterFade() {
        this.throbberView.setVisibility(View.INVISIBLE);
    }

    public void showValidationError() {
        // The end action runs only after the fade to zero alpha finishes, and it hides the
        // throbber through hideThrobberAfterFade.
        this.throbberView.animate().alpha(0.0f).withEndAction(() -> hideThrobberAfterFade());
        this.headerView.setTitleColor(ContextCompat.getColor(getContext(), R.color.pspdf__color_signature_red));
        this.headerView.setTitleTextColor(Color.WHITE);
        this.headerView.setTitle(R.string.pspdf__digital_signature_error_validation_failed);
        this.contentContainer.setVisibility(View.VISIBLE);
        // Alpha is set to zero right after the container becomes visible, so it fades in instead
        // of appearing at once.
        this.contentContainer.setAlpha(0.0f);
        // The error state shows only the header; showContent later doesn't make the summary
        // visible again.
        this.summaryView.setVisibility(View.GONE);
        this.contentContainer.animate().alpha(1.0f);
    }

    public void setStatus(@NonNull ValidationStatus status) {
        // Ordinals: 0 = valid, 1 = valid with warnings, 2 = invalid.
        int ordinal = status.ordinal();
        // Ordinals other than 0 to 2 leave the header unchanged.
        if (ordinal == 0) {
            this.headerView.setTitleColor(ContextCompat.getColor(getContext(), R.color.pspdf__color_signature_green));
            this.headerView.setTitleTextColor(Color.WHITE);
            // The symbol is put in front of the localized label, so a valid status shows a check
            // mark and then the text.
            this.headerView.setTitle(String.format("\u2714 %s", UiUtils.getLocalizedString(getContext(), R.string.pspdf__digital_signature_valid)));
        } else if (ordinal == 1) {
            this.headerView.setTitleColor(ContextCompat.getColor(getContext(), R.color.pspdf__color_signature_yellow));
            // Black for contrast on the yellow header.
            this.headerView.setTitleTextColor(Color.BLACK);
            this.headerView.setTitle(String.format("%s %s", "\u26a0\ufe0e", UiUtils.getLocalizedString(getContext(), R.string.pspdf__digital_signature_valid_warnings)));
        } else if (ordinal == 2) {
            this.headerView.setTitleColor(ContextCompat.getColor(getContext(), R.color.pspdf__color_signature_red));
            this.headerView.setTitleTextColor(Color.WHITE);
            this.headerView.setTitle(String.format("\u2718 %s", UiUtils.getLocalizedString(getContext(), R.string.pspdf__digital_signature_invalid)));
        }
    }

    // The text is visible after showContent, but not after showValidationError.
    public void setSummary(@NonNull CharSequence summary) {
        this.summaryView.setText(summary);
    }

    public void showContent() {
        // Same fade-out as the error path; hideThrobber runs after the throbber reaches zero
        // alpha.
        this.throbberView.animate().alpha(0.0f).withEndAction(() -> hideThrobber());
        this.contentContainer.setVisibility(View.VISIBLE);
        this.contentContainer.setAlpha(0.0f);
        this.contentContainer.animate().alpha(1.0f);
    }
}
