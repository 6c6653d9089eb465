package com.prirero.android.lock.event.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.databinding.FragmentLockBinding;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.lock.data.LockProperties;
import com.prirero.android.lock.event.data.Injection;
import com.prirero.android.lock.event.managers.EventLockManager;
import com.prirero.android.lock.event.managers.ResetEventDataManager;
import com.prirero.android.lock.event.set.SetLockFragment;
import com.prirero.android.models.MeDoc;
import com.prirero.android.prirero.android.metadata.Constants;
import com.prirero.android.tasks.LocalDbTask;

import java.util.Map;

import timber.log.Timber;

/**
 * Asks for the event's lock code. A wrong code uses up one of the settings' attempts; with none
 * left the code is no longer accepted until a reset. Where the settings allow a fingerprint and the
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
        Injection.provideLockDataRepository().refreshData();
        LockProperties props = Injection.provideLockDataRepository().getSettings();
        binding.lockTitle.setText(props.getLockTitle() != null ? props.getLockTitle() : TrHelper.getInstance().find("event_lock.show.title"));
        binding.lockDescription.setText(props.getLockSubtitle());
        binding.eventName.setText(PrireRoApplication.getInstance().getActiveEvent().getEventName());
        binding.okButton.setOnClickListener(v -> onOk());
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
        if (left <= 0) {
            binding.passwordTextInputLayout.setError(TrHelper.getInstance().find("event_lock.show.no_attempts_left"));
            return;
        }
        if (SetLockFragment.hash(String.valueOf(binding.password.getText())).equals(storedCode())) {
            unlock();
        } else {
            attempts.setNumOfLeftAttempts(left - 1);
            binding.password.setText("");
            binding.passwordTextInputLayout.setError(TrHelper.getInstance().find("event_lock.show.wrong_code"));
        }
    }

    /** The right code, or a recognised finger: the attempts start again and the lock goes. */
    void unlock() {
        ResetEventDataManager.getInstance().setNumOfLeftAttempts(-1);
        PrireRoActivity activity = (PrireRoActivity) requireActivity();
        dismiss();
        EventLockManager.getInstance().lockDismissed(activity);
    }

    @Nullable
    private String storedCode() {
        try {
            Object data = MeDoc.getCachedMeDocument().getLockData(PrireRoApplication.getInstance().getActiveEvent());
            return data instanceof Map ? (String) ((Map<?, ?>) data).get("code") : null;
        } catch (LocalDbTask.LocalDbException e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    public void dismiss(ShowLockContract.OnDismissed onDismissed) {
        PrireRoActivity activity = (PrireRoActivity) requireActivity();
        dismiss();
        onDismissed.onDismissed(activity);
    }
}
