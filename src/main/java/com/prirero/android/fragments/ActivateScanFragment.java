package com.prirero.android.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirero.android.databinding.FragmentScanActivationBinding;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.navdoc.WebViewNavDoc;
import com.prirero.android.ui.views.NavFragmentView;

/**
 * The activation QR code scan screen. A scanned text is either an invitation (a link with "code"
 * and "email" parameters) or an activation code (the "code" parameter of a link, else the whole
 * text); subclasses act on each.
 */
public abstract class ActivateScanFragment extends NavFragment<WebViewNavDoc, NavFragmentView> {
    protected FragmentScanActivationBinding binding;

    public abstract void onActivationCodeScanned(String activationCode);

    public abstract void onInvitationEmailScanned(String invitationCode, String invitationEmail);

    /** The screen is being destroyed. */
    public abstract void onFragmentDestroy();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentScanActivationBinding.inflate(inflater, container, false);
        binding.loadingProgressBar.setVisibility(View.GONE);
        binding.scanText.setText(TrHelper.getInstance().findBundled("activation.scan_screen.text"));
        return binding.getRoot();
    }

    /** Dispatches a scanned text; blank texts are ignored. */
    public void onCodeScanned(String text) {
        if (TextUtils.isEmpty(text) || text.trim().isEmpty()) {
            return;
        }
        String scanned = text.trim();
        Uri uri = Uri.parse(scanned);
        String code = uri.isHierarchical() ? uri.getQueryParameter("code") : null;
        String email = uri.isHierarchical() ? uri.getQueryParameter("email") : null;
        binding.loadingProgressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(email)) {
            onInvitationEmailScanned(code, email);
        } else {
            onActivationCodeScanned(TextUtils.isEmpty(code) ? scanned : code);
        }
    }

    @Override
    protected void onReloadTriggered() {
        // A scan screen shows no loaded data.
    }

    @Override
    public void onDestroy() {
        onFragmentDestroy();
        super.onDestroy();
    }
}
