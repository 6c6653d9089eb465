/*
 * Shows a dialog that cannot be cancelled and asks for the app lock's code, checking each entry
 * against AppLockManager's stored hash and attempt count. A right code resets the attempts, then
 * dismisses and calls setLockDismissed, so the manager marks the active event unlocked and runs
 * its one-time listener.
 */
package com.prirero.android.lock.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prirero.android.databinding.FragmentAppLockBinding;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.lock.app.managers.AppLockManager;

/**
 * Asks for the app lock's code (typed, then the keyboard's done or enter key). A wrong code uses up
 * one of the settings' attempts; with none left the code is no longer accepted.
 */
public class ShowAppLockFragment extends DialogFragment {

    private FragmentAppLockBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside touches cannot close the dialog, so only a right code dismisses it.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAppLockBinding.inflate(inflater, container, false);
        binding.headerLayout.setTitle(TrHelper.getInstance().find("app_lock.show.title"));
        binding.alert.setText(AppLockManager.getInstance().getSettings().getLockSubtitle());
        binding.password.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's done action comes with a null event, while an enter key sends down
            // and up, so onOk runs once per press.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                onOk();
            }
            return true;
        });
        binding.password.requestFocus();
        return binding.getRoot();
    }

    private void onOk() {
        AppLockManager locks = AppLockManager.getInstance();
        int left = locks.getNumOfLeftAttempts();
        // With 3 attempts, three wrong codes store 2, 1, 0; from then on even the right code is
        // refused.
        if (left <= 0) {
            binding.passwordTextInputLayout.setError(TrHelper.getInstance().find("app_lock.show.no_attempts_left"));
        } else if (locks.isCode(String.valueOf(binding.password.getText()))) {
            // -1 makes getNumOfLeftAttempts read max_failed_attempts from the settings again.
            locks.setNumOfLeftAttempts(-1);
            dismiss();
            locks.setLockDismissed();
        } else {
            locks.setNumOfLeftAttempts(left - 1);
            binding.password.setText("");
            binding.passwordTextInputLayout.setError(TrHelper.getInstance().find("app_lock.show.wrong_code"));
        }
    }
}
