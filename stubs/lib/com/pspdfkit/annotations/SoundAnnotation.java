// Stand-in for the PDF SDK's sound annotation (com.pspdfkit.annotations.SoundAnnotation).
package com.pspdfkit.annotations;

import android.graphics.RectF;

import com.pspdfkit.annotations.sound.EmbeddedAudioSource;

/**
 * Keeps the audio source given to it as a plain field, with nothing read from a document.
 */
public class SoundAnnotation extends Annotation {
    private EmbeddedAudioSource audioSource;

    public SoundAnnotation(int pageIndex, RectF boundingBox, EmbeddedAudioSource audioSource) {
        super(AnnotationType.SOUND, pageIndex);
        setBoundingBox(boundingBox);
        this.audioSource = audioSource;
    }

    public EmbeddedAudioSource getAudioSource() { return audioSource; }
    public void setAudioSource(EmbeddedAudioSource audioSource) { this.audioSource = audioSource; }
}
