// Stand-in for the PDF SDK's internal undo record of a sound recording (com.pspdfkit.framework.SoundEditRecord).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.sound.EmbeddedAudioSource;

public class SoundEditRecord extends AnnotationEditRecord {
    public final EmbeddedAudioSource audioSource;

    public SoundEditRecord(int pageIndex, int objectNumber, EmbeddedAudioSource audioSource) {
        super(pageIndex, objectNumber);
        this.audioSource = audioSource;
    }
}
