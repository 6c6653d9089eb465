package com.prirero.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.prirero.android.R;
import com.prirero.android.databinding.FragmentLoadingBinding;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.helpers.UrlCacher;

/**
 * A screen over the current one while something loads: a title, a spinner and, when the load can
 * be cancelled, a cancel button. It removes itself once the load completes or is cancelled.
 */
public class LoadingFragment extends CoreFragment implements UrlCacher.LoadingStatusReceiver {

    private static final String ARG_CANCELLABLE = "cancellable";
    private static final String ARG_TITLE = "title";

    private volatile boolean cancellationRequested;
    private volatile boolean loadingComplete;

    public static LoadingFragment newInstance(boolean cancellable, @Nullable String title) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CANCELLABLE, cancellable);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a tablet the screen has its own toolbar above the content, unless setOwnToolbar(false).
        View root = inflateFragmentView(inflater, container, R.layout.fragment_loading);
        FragmentLoadingBinding binding = FragmentLoadingBinding.bind(root.getId() == R.id.fragment_toolbar_layout_id
                ? ((ViewGroup) root).getChildAt(1) : root);
        Bundle args = requireArguments();
        String title = args.getString(ARG_TITLE);
        binding.loadingTitle.setText(TextUtils.isEmpty(title) ? TrHelper.getInstance().find("general.loading_data") : title);
        if (args.getBoolean(ARG_CANCELLABLE)) {
            binding.cancelButton.setVisibility(View.VISIBLE);
            binding.cancelButton.setText(TrHelper.getInstance().find("general.cancel"));
            binding.cancelButton.setOnClickListener(v -> {
                cancellationRequested = true;
                removeSelf();
            });
        }
        return root;
    }

    /** The title on screen is the loading title; the bar's title stays the screen's below. */
    @Override
    public void setTitle() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load may have ended before this screen was shown.
        if (loadingComplete) {
            removeSelf();
        }
    }

    @Override
    public void onLoadingComplete() {
        loadingComplete = true;
        new Handler(Looper.getMainLooper()).post(this::removeSelf);
    }

    @Override
    public boolean isCancellationRequested() {
        return cancellationRequested;
    }

    public void removeSelf() {
        FragmentManager manager = isAdded() ? getParentFragmentManager() : null;
        if (manager != null && !manager.isDestroyed()) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
