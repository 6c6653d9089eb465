/*
 * Each edit record is cast to nf, and its a_3, c and d fields are passed to c_2 as the target plus
 * a pair of indices. Both validity checks accept a record only if the annotation found for it is
 * in c_2's list for a_3 and that list is longer than both indices, with any exception treated as
 * invalid. Redo passes c then d to moveAnnotation and undo passes d then c, so each undoes the
 * other. Failures become the matching undo or redo exception.
 */
package com.pspdfkit.framework;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.undo.exceptions.RedoEditFailedException;
import com.pspdfkit.undo.exceptions.UndoEditFailedException;

import java.util.List;

/**
 * Undoes and redoes moves of an annotation to another z-index.
 */
public class ZOrderChangeAction extends mf {
    public ZOrderChangeAction(@NonNull m editHistory, @NonNull SparseIntArray sparseIntArray, @Nullable ye.a<? super nf> undoExecutorListener) {
        super(editHistory, sparseIntArray, nf.class, undoExecutorListener);
    }

    @Override
    public boolean a(@NonNull bf editRecord) {
        nf zOrderEdit = (nf) editRecord;
        try {
            List<Annotation> annotations = c_2.getAnnotations(zOrderEdit.a_3);
            // For indices 2 and 5, at least six annotations must be present.
            return annotations.contains(a(zOrderEdit)) && annotations.size() > Math.max(zOrderEdit.c, zOrderEdit.d);
        } catch (Exception e) {
            // Any error during the check counts as "cannot apply" instead of propagating.
            return false;
        }
    }

    @Override
    public boolean b(@NonNull bf editRecord) {
        nf zOrderEdit = (nf) editRecord;
        try {
            List<Annotation> annotations = c_2.getAnnotations(zOrderEdit.a_3);
            return annotations.contains(a(zOrderEdit)) && annotations.size() > Math.max(zOrderEdit.c, zOrderEdit.d);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void c(@NonNull bf editRecord) throws RedoEditFailedException {
        nf zOrderEdit = (nf) editRecord;
        try {
            c_2.moveAnnotation(zOrderEdit.a_3, zOrderEdit.c, zOrderEdit.d);
        } catch (Exception e) {
            // The cause is not attached to the thrown exception.
            throw new RedoEditFailedException("Could not perform redo action on z-index change.");
        }
    }

    @Override
    protected void d(@NonNull bf editRecord) throws UndoEditFailedException {
        nf zOrderEdit = (nf) editRecord;
        try {
            c_2.moveAnnotation(zOrderEdit.a_3, zOrderEdit.d, zOrderEdit.c);
        } catch (Exception e) {
            throw new UndoEditFailedException("Could not perform undo action on z-index change.");
        }
    }
}
