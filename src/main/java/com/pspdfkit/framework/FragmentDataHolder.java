package com.pspdfkit.framework;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Holds an arbitrary object in a retained {@link Fragment} identified by a tag.
 */
public class FragmentDataHolder {

    @NonNull private final FragmentManager fragmentManager;
    @NonNull private final String tag;

    public FragmentDataHolder(@NonNull final FragmentManager fragmentManager, @NonNull final String tag) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
    }

    /**
     * Save the passed data to a retained fragment.
     *
     * @param data The objects that should be retained.
     */
    public void setData(@Nullable final Object data) {
        // Passing null never creates a fragment. It only clears data in an existing one.
        final RetainedDataFragment fragment = (RetainedDataFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragment.data = data;
        } else if (data != null) {
            getOrCreateFragment().data = data;
        }
    }


    /**
     * Consumes the data contained in the holder.
     * Note that after successful retrieval, this data is no longer available in the holder.
     *
     * @return The stored data or null, if the data was not present.
     */
    @Nullable
    public Object consumeData() {
        // The fragment is removed after reading, so a second call returns null until setData is
        // called again.
        final RetainedDataFragment fragment = (RetainedDataFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            final Object data = fragment.data;
            fragment.data = null;
            removeFragment();
            return data;
        } else {
            return null;
        }
    }

    /**
     * @return The holder fragment for this holder's tag, added to the fragment manager if it did not exist yet.
     */
    @NonNull
    public RetainedDataFragment getOrCreateFragment() {
        RetainedDataFragment fragment = (RetainedDataFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new RetainedDataFragment();
            // The fragment is added even after state was saved, so setData also works late in the
            // lifecycle.
            FrameworkUtils.addFragmentAllowingStateLoss(fragmentManager, fragment, tag, false);
        }
        return fragment;
    }

    /**
     * Removes the holder fragment from a fragment manager.
     */
    public void removeFragment() {
        FrameworkUtils.removeFragment(fragmentManager, tag, true);
    }

    /**
     * A retained Fragment, which can be handed data while surviving config changes.
     */
    public static class RetainedDataFragment extends Fragment {
        /**
         * The data is held only in memory and is never written to a Bundle. It survives
         * configuration changes through instance retention, not process death.
         */
        @Nullable private Object data;

        @Override
        public void onCreate(@Nullable final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Only top-level fragments are retained.
            if (getParentFragment() == null) {
                setRetainInstance(true);
            }
        }
    }
}
