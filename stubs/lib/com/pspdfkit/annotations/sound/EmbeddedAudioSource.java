// Stand-in for the PDF SDK's embedded sound data (com.pspdfkit.annotations.sound.EmbeddedAudioSource).
package com.pspdfkit.annotations.sound;

public final class EmbeddedAudioSource {
    private final byte[] audioData;
    private final int sampleRate;

    public EmbeddedAudioSource(byte[] audioData, int sampleRate) {
        this.audioData = audioData;
        this.sampleRate = sampleRate;
    }
}
