/*
 * Shows a dialog that cannot be cancelled, with two code fields, and turns a confirmed code into a
 * stored SHA-256 hex hash. The hash goes to the event lock, or to the app lock when the fragment
 * was built by newAppLockInstance. The app-lock flag lives only in the fragment arguments, so it
 * survives recreation, and isAppLock reads it each time. onCreateView loads the matching settings
 * and wires OK to onOk, which checks the length, then the match, stores the hash and dismisses
 * before telling the owning manager. ShowLockFragment reuses hash to compare a typed code with the
 * stored one.
 */
package com.prirero.android.lock.event.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.databinding.FragmentLockNewBinding;
import com.prirero.android.helpers.TimeHelper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.lock.app.managers.AppLockManager;
import com.prirero.android.lock.data.LockProperties;
import com.prirero.android.lock.event.data.Injection;
import com.prirero.android.lock.event.managers.EventLockManager;
import com.prirero.android.models.MeDoc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Asks for a new lock code twice; at least the settings' minimum length. The event lock keeps its
 * code (hashed) in the me document, until the settings' expiration_time has passed (then the next
 * start asks for a new one); the app lock in AppLockManager.
 */
public class SetLockFragment extends DialogFragment {
    /**
     * Argument key: newInstance sets no arguments, so the flag's absence means the event lock.
     */
    private static final String APP_LOCK_ARG = "app_lock";

    private FragmentLockNewBinding binding;

    public static SetLockFragment newInstance() {
        return new SetLockFragment();
    }

    public static SetLockFragment newAppLockInstance() {
        SetLockFragment fragment = new SetLockFragment();
        Bundle args = new Bundle();
        args.putBoolean(APP_LOCK_ARG, true);
        fragment.setArguments(args);
        return fragment;
    }

    /** The stored form of a code. */
    public static String hash(String code) {
        try {
            StringBuilder hex = new StringBuilder();
            // Takes SHA-256 of the code's UTF-8 bytes and turns each of the 32 digest bytes into
            // two lowercase hex digits. The result is always 64 characters, and equal codes give
            // equal strings, which is what ShowLockFragment compares.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps the leading zero, e.g. byte 0x0a gives "0a" rather than "a", and a
                // negative byte is formatted unsigned, e.g. -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    private boolean isAppLock() {
        return getArguments() != null && getArguments().getBoolean(APP_LOCK_ARG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close the dialog; only a valid OK dismisses it.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentLockNewBinding.inflate(inflater, container, false);
        LockProperties props = settings();
        TrHelper tr = TrHelper.getInstance();
        // A title from the settings wins; otherwise a translated default is chosen by lock kind.
        binding.lockTitle.setText(props.getLockTitle() != null ? props.getLockTitle() : tr.find(isAppLock() ? "app_lock.set.title" : "event_lock.set.title"));
        binding.lockDescription.setText(props.getLockSubtitle());
        binding.eventName.setText(PrireRoApplication.getInstance().getActiveEvent() != null
                ? PrireRoApplication.getInstance().getActiveEvent().getEventName() : "");
        binding.okButton.setOnClickListener(v -> onOk(props));
        return binding.getRoot();
    }

    /**
     * For the event lock the repository is read again first, so the active event's current
     * settings are used rather than whatever was loaded earlier.
     */
    private LockProperties settings() {
        if (isAppLock()) {
            return AppLockManager.getInstance().getSettings();
        }
        Injection.provideLockDataRepository().refreshData();
        return Injection.provideLockDataRepository().getSettings();
    }

    private void onOk(LockProperties props) {
        String code = String.valueOf(binding.password.getText());
        String confirm = String.valueOf(binding.passwordConfirm.getText());
        // Errors from a previous press are cleared so only the current problem shows.
        binding.passwordTextInputLayout.setError(null);
        binding.passwordConfirmTextInputLayout.setError(null);
        // Requires at least one character even when the settings allow less: a minimum of 0 or 1
        // rejects only "", and a minimum of 6 rejects "12345". Length is checked before the match,
        // so only one error appears.
        if (code.length() < Math.max(1, props.getMinLength())) {
            binding.passwordTextInputLayout.setError(TrHelper.getInstance().find("event_lock.set.too_short"));
            return;
        }
        if (!code.equals(confirm)) {
            binding.passwordConfirmTextInputLayout.setError(TrHelper.getInstance().find("event_lock.set.mismatch"));
            return;
        }
        // Taken while the fragment is still attached, before dismiss removes it.
        PrireRoActivity activity = (PrireRoActivity) requireActivity();
        if (isAppLock()) {
            AppLockManager.getInstance().storeCode(hash(code));
            dismiss();
            AppLockManager.getInstance().setLockDismissed();
            return;
        }
        MeDoc meDoc = MeDoc.getCachedMeDocument();
        Map<String, Object> lock = new HashMap<>();
        // The lock entry holds the hash, not the typed code.
        lock.put("code", hash(code));
        // expiration_time is in seconds, as the settings' other times (replication intervals); 0: never.
        lock.put("expires_at", props.getExpirationTime() > 0 ? TimeHelper.currentTimeSeconds() + props.getExpirationTime() : 0L);
        meDoc.setLockData(PrireRoApplication.getInstance().getActiveEvent(), lock);
        // The save runs asynchronously and a failure is only logged; the dialog closes without
        // waiting for it.
        meDoc.save().subscribe(() -> { }, e -> Timber.e(e, "Unable to save the lock code"));
        dismiss();
        // The manager is told after dismiss, with the activity captured above.
        EventLockManager.getInstance().setLockDismissed(activity);
    }
}
