/*
 * Undoes and redoes changes to a sound annotation's embedded audio source. performUndo and
 * performRedo only report whether the record still resolves to a SoundAnnotation, and they treat
 * any exception as false. undo clears the audio source, while redo reapplies the source stored in
 * the record. Both then push the change to the native object and notify the annotation provider,
 * and they wrap any failure in the matching Undo or Redo exception.
 */
package com.pspdfkit.framework;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.annotations.sound.EmbeddedAudioSource;
import com.pspdfkit.undo.exceptions.RedoEditFailedException;
import com.pspdfkit.undo.exceptions.UndoEditFailedException;

public class SoundAnnotationEdit extends UndoableEdit {

  public SoundAnnotationEdit(@NonNull EditHistory editHistory, @NonNull SparseIntArray annotationUndoCounters,
                             @Nullable UndoExecutor.UndoExecutorListener<? super SoundEditRecord> listener) {
    // Passes SoundEditRecord.class to the base class as this edit's record type.
    super(editHistory, annotationUndoCounters, SoundEditRecord.class, listener);
  }

  @Override
  public boolean performUndo(@NonNull EditRecord editRecord) {
    SoundEditRecord soundEditRecord = (SoundEditRecord) editRecord;
    boolean canDoUndo = false;
    try {
      // An exception thrown while resolving the annotation leaves canDoUndo false instead of
      // propagating.
      canDoUndo = isSoundAnnotation(soundEditRecord);
    } catch (Exception e) {
      // Nothing to do.
    }
    return canDoUndo;
  }

  @Override
  public boolean performRedo(@NonNull EditRecord editRecord) {
    SoundEditRecord soundEditRecord = (SoundEditRecord) editRecord;
    boolean canDoRedo = false;
    try {
      canDoRedo = isSoundAnnotation(soundEditRecord);
    } catch (Exception e) {
      // Nothing to do.
    }
    return canDoRedo;
  }

  @Override
  public void redo(@NonNull EditRecord editRecord) throws RedoEditFailedException {
    SoundEditRecord soundEditRecord = (SoundEditRecord) editRecord;
    try {
      // Get the corresponding annotation.
      final Annotation annotation = getAnnotation(soundEditRecord);
      // If the record no longer resolves to a SoundAnnotation, redo does nothing and throws
      // nothing.
      if (annotation instanceof SoundAnnotation) {
        applyAudioSource((SoundAnnotation) annotation, soundEditRecord.audioSource);
      }
    } catch (Exception e) {
      throw new RedoEditFailedException("Could not perform redo operation.", e);
    }
  }

  @Override
  public void undo(@NonNull EditRecord editRecord) throws UndoEditFailedException {
    SoundEditRecord soundEditRecord = (SoundEditRecord) editRecord;
    try {
      // Get the corresponding annotation.
      final Annotation annotation = getAnnotation(soundEditRecord);
      if (annotation instanceof SoundAnnotation) {
        // Undo sets the source to null rather than reading an earlier source from the record.
        applyAudioSource((SoundAnnotation) annotation, null);
      }
    } catch (Exception e) {
      throw new UndoEditFailedException("Could not perform undo operation.", e);
    }
  }

  private boolean isSoundAnnotation(SoundEditRecord soundEditRecord) {
    return getAnnotation(soundEditRecord) instanceof SoundAnnotation;
  }

  private void applyAudioSource(@NonNull SoundAnnotation soundAnnotation, @Nullable EmbeddedAudioSource audioSource) {
    // The source is set first, then synced to the native object if attached, and only then
    // announced, so listeners see the synced state.
    soundAnnotation.setAudioSource(audioSource);
    soundAnnotation.getInternal().synchronizeToNativeObjectIfAttached();
    ((AnnotationProviderImpl) annotationProvider).notifyAnnotationUpdated(soundAnnotation);
  }
}
