// Stand-in for the PDF SDK's internal media item of a page (com.pspdfkit.framework.PageCacheEntry): the media
// annotation, how it plays, and its playback state.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.RichMediaAnnotation;
import com.pspdfkit.annotations.ScreenAnnotation;

public class PageCacheEntry {
    public enum PlaybackMode { NONE, ON_DEMAND, AUTOPLAY }

    private final Annotation annotation;
    private final PlaybackMode playbackMode;
    private boolean activated;
    private boolean playing;

    private PageCacheEntry(Annotation annotation, PlaybackMode playbackMode) {
        this.annotation = annotation;
        this.playbackMode = playbackMode;
    }

    /** An item for a screen or rich media annotation, played when asked; null for any other annotation. */
    public static PageCacheEntry fromAnnotation(Annotation annotation) {
        return annotation instanceof ScreenAnnotation || annotation instanceof RichMediaAnnotation
                ? new PageCacheEntry(annotation, PlaybackMode.ON_DEMAND) : null;
    }

    public Annotation getAnnotation() { return annotation; }
    public Annotation getSourceAnnotation() { return annotation; }
    public PlaybackMode getPlaybackMode() { return playbackMode; }
    public boolean isLoadedOnDemand() { return playbackMode == PlaybackMode.ON_DEMAND; }
    public boolean shouldAutoplay() { return playbackMode == PlaybackMode.AUTOPLAY; }
    public boolean getPlaybackState() { return playing; }
    public void setPlaybackState(boolean playing) { this.playing = playing; }
    public boolean isActivated() { return activated; }
    public void setActivated(boolean activated) { this.activated = activated; }
}
