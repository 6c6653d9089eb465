/*
 * Shows a dialog that cannot be cancelled and checks a typed code against the SHA-256 hash the
 * event lock keeps in the cached me document. The attempts left come from EventLockManager, and
 * each wrong code writes one fewer through ResetEventDataManager. At zero or below the code is no
 * longer checked, and a dialog offers to send a reset link. The right code, or unlock called by
 * FingerprintDialog, resets the attempts to -1, dismisses the screen and hands the activity to
 * EventLockManager.lockDismissed. dismiss(OnDismissed) lets callers close the screen and continue
 * with its activity.
 */
package com.prirero.android.lock.event.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoNode;
import com.prirero.android.concurrent.SimpleTask;
import com.prirero.android.databinding.FragmentLockBinding;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.lock.data.LockProperties;
import com.prirero.android.lock.data.ResetCodeInfo;
import com.prirero.android.lock.event.data.Injection;
import com.prirero.android.lock.event.managers.EventLockManager;
import com.prirero.android.lock.event.managers.ResetEventDataManager;
import com.prirero.android.lock.event.set.SetLockFragment;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.prirero.android.metadata.Constants;
import com.prirero.android.tasks.LocalDbTask;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;
import timber.log.Timber;

/**
 * Asks for the event's lock code. A wrong code uses up one of the settings' attempts; with none
 * left the code is no longer accepted: a reset link can be mailed to the participant, and the link
 * lets a new code be set (EventLockManager.resetLockCode). Where the settings allow a fingerprint and the
 * device has an enrolled one, the fingerprint dialog is offered over it.
 */
public class ShowLockFragment extends DialogFragment implements ShowLockContract.View {

    private FragmentLockBinding binding;

    public static ShowLockFragment newInstance() {
        return new ShowLockFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentLockBinding.inflate(inflater, container, false);
        // Read again so the title, subtitle and fingerprint choice follow the active event's
        // current settings.
        Injection.provideLockDataRepository().refreshData();
        LockProperties props = Injection.provideLockDataRepository().getSettings();
        binding.lockTitle.setText(props.getLockTitle() != null ? props.getLockTitle() : TrHelper.getInstance().find("event_lock.show.title"));
        binding.lockDescription.setText(props.getLockSubtitle());
        binding.eventName.setText(PrireRoApplication.getInstance().getActiveEvent().getEventName());
        binding.okButton.setOnClickListener(v -> onOk());
        // Only on first creation: after recreation the child fragment manager restores a dialog
        // already shown, so showing it again would stack a second one. It is also not offered once
        // no attempts are left, leaving only the reset route.
        if (savedInstanceState == null && props.isFingerprintAllowed() && fingerprintSupported()
                && EventLockManager.getInstance().getNumOfLeftAttempts() > 0) {
            new FingerprintDialog().show(getChildFragmentManager(), Constants.Tag.FINGERPRINT_DIALOG);
        }
        return binding.getRoot();
    }

    private boolean fingerprintSupported() {
        try {
            return DeviceHelper.isFingerprintSupported(requireContext());
        } catch (SecurityException e) { // no fingerprint permission: the code only
            Timber.w(e);
            return false;
        }
    }

    private void onOk() {
        EventLockManager manager = EventLockManager.getInstance();
        ResetEventDataManager attempts = ResetEventDataManager.getInstance();
        int left = manager.getNumOfLeftAttempts();
        // With 0 or fewer left, the typed text is not checked at all; the error and the reset
        // offer appear on every press.
        if (left <= 0) {
            binding.passwordTextInputLayout.setError(TrHelper.getInstance().find("event_lock.show.no_attempts_left"));
            askForReset();
            return;
        }
        // When no code is stored, storedCode gives null and every code counts as wrong.
        if (SetLockFragment.hash(String.valueOf(binding.password.getText())).equals(storedCode())) {
            unlock();
        } else {
            // Writes one less than the count just read, e.g. 3 left and a wrong code write 2.
            attempts.setNumOfLeftAttempts(left - 1);
            // The field is cleared so the next try starts empty.
            binding.password.setText("");
            binding.passwordTextInputLayout.setError(TrHelper.getInstance().find("event_lock.show.wrong_code"));
        }
    }

    private void askForReset() {
        TrHelper tr = TrHelper.getInstance();
        // The cancel button has no listener; it only closes the prompt.
        new MaterialAlertDialogBuilder(requireContext())
                .setMessage(tr.find("event_lock.reset.message"))
                .setNegativeButton(tr.find("general.cancel"), null)
                .setPositiveButton(tr.find("event_lock.reset.send"), (dialog, which) -> sendResetLink())
                .show();
    }

    /** The node mails the link's token to the participant; the token is kept as the pending reset. */
    private void sendResetLink() {
        PrireRoEvent event = PrireRoApplication.getInstance().getActiveEvent();
        // A fresh random token for each request: the node receives it, and it is kept locally so
        // the link can be matched.
        String token = UUID.randomUUID().toString();
        new SimpleTask() {
            @Override
            protected void doInBackground() throws Exception {
                // try-with-resources closes the response; a status outside 200 to 299 becomes an
                // IOException and goes to onError.
                try (Response response = PrireRoNode.requestLockReset(event, Collections.singletonMap("token", token))) {
                    if (!response.isSuccessful()) throw new IOException("The lock reset was refused: " + response.code());
                }
                // Stored only after the node accepted, so a refused or failed request leaves any
                // earlier pending reset in place.
                ResetEventDataManager.getInstance().set(new ResetCodeInfo(event.getEventId(), event.getPersonId(), token));
            }

            @Override
            protected void onSuccess() {
                binding.lockDescription.setText(TrHelper.getInstance().find("event_lock.reset.sent"));
            }

            @Override
            protected void onError(Throwable e) {
                Timber.e(e);
                binding.passwordTextInputLayout.setError(TrHelper.getInstance().find("event_lock.reset.failed"));
            }
        }.execute();
    }

    /** The right code, or a recognised finger: the attempts start again and the lock goes. */
    void unlock() {
        // -1 is the value ResetEventDataManager documents as "before a wrong code was typed".
        ResetEventDataManager.getInstance().setNumOfLeftAttempts(-1);
        // Captured before dismiss so the manager still gets the activity.
        PrireRoActivity activity = (PrireRoActivity) requireActivity();
        dismiss();
        EventLockManager.getInstance().lockDismissed(activity);
    }

    @Nullable
    private String storedCode() {
        try {
            Object data = MeDoc.getCachedMeDocument().getLockData(PrireRoApplication.getInstance().getActiveEvent());
            // Anything but a map, e.g. no lock data for the event, gives null.
            return data instanceof Map ? (String) ((Map<?, ?>) data).get("code") : null;
        } catch (LocalDbTask.LocalDbException e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    public void dismiss(ShowLockContract.OnDismissed onDismissed) {
        // Same order as unlock: activity first, then dismiss, then the callback.
        PrireRoActivity activity = (PrireRoActivity) requireActivity();
        dismiss();
        onDismissed.onDismissed(activity);
    }
}
