/*
 * A child dialog of ShowLockFragment that cannot be cancelled and listens for a fingerprint while
 * it is resumed. onResume starts authentication with a fresh CancellationSignal and onPause
 * cancels it, so the sensor is only used while the dialog is in front. A recognised finger calls
 * the parent's unlock. An unrecognised finger or an error leaves a message and keeps the dialog
 * open, and both buttons just dismiss it back to the code field.
 */
package com.prirero.android.lock.event.show;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prirero.android.databinding.FingerprintDialogBinding;
import com.prirero.android.helpers.TrHelper;

/**
 * Offered over the lock screen where the lock settings allow a fingerprint: a recognised finger
 * unlocks the event as the right code does; "use master" (or cancel) goes back to the code.
 */
@SuppressWarnings("deprecation")
public class FingerprintDialog extends DialogFragment {

    private FingerprintDialogBinding binding;
    /**
     * Replaced in each onResume: a cancelled signal stays cancelled, so it cannot be reused for
     * the next authentication.
     */
    private CancellationSignal listening;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FingerprintDialogBinding.inflate(inflater, container, false);
        TrHelper tr = TrHelper.getInstance();
        binding.fingerprintHint.setText(tr.find("event_lock.fingerprint.hint"));
        binding.useMasterButton.setText(tr.find("event_lock.fingerprint.use_master"));
        binding.cancel.setText(tr.find("general.cancel"));
        binding.useMasterButton.setOnClickListener(v -> dismiss());
        binding.cancel.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        listening = new CancellationSignal();
        FingerprintManager manager = (FingerprintManager) requireContext().getSystemService(Context.FINGERPRINT_SERVICE);
        // No crypto object and flags 0. With a null handler the callbacks arrive on the main
        // thread, which lets them update the binding.
        manager.authenticate(null, listening, 0, new FingerprintManager.AuthenticationCallback() {
            // getParentFragment is the ShowLockFragment that showed this dialog through its child
            // fragment manager; unlock dismisses that screen.
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                ((ShowLockFragment) getParentFragment()).unlock();
            }

            // Scanning goes on after a finger that is not recognised; only the message changes.
            @Override
            public void onAuthenticationFailed() {
                binding.noFingerprintAlertTextView.setText(TrHelper.getInstance().find("event_lock.fingerprint.not_recognized"));
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancellation, including the one onPause causes, is not shown as text; any other
                // error shows the system's message.
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    binding.noFingerprintAlertTextView.setText(errString);
                }
            }
        }, null);
    }

    @Override
    public void onPause() {
        // Stops listening when the dialog leaves the front, e.g. when the app goes to the
        // background.
        listening.cancel();
        super.onPause();
    }
}
