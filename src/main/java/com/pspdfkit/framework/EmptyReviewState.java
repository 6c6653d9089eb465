/*
 * Supplies a fixed, blank annotation state: every getter returns a constant (empty strings, id 0,
 * no review summary, an empty state set) and setSelected does nothing, so the object holds no
 * state. It reports itself as visible and deletable but not editable.
 */
package com.pspdfkit.framework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.note.AnnotationReviewSummary;

import java.util.HashSet;
import java.util.Set;

public class EmptyReviewState implements AnnotationStateProvider {
    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    @NonNull
    public Set<AnnotationStates.AnnotationStateType> getStates() {
        // A new HashSet on each call, so a caller that modifies the result does not affect later
        // calls.
        return new HashSet<>();
    }

    @Override
    @NonNull
    public String getLabel() {
        return "";
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

    @Override
    @Nullable
    public AnnotationReviewSummary getReviewSummary() {
        return null;
    }

    @Override
    @NonNull
    public String getContents() {
        return "";
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    @NonNull
    public String getName() {
        return "";
    }
}
