// Stand-in for the PDF SDK's internal saved media state (com.pspdfkit.framework.PageSnapshot): which media item of which
// page was playing, and where.
package com.pspdfkit.framework;

public class PageSnapshot {
    private final int pageIndex;
    private final int objectNumber;
    private final boolean playing;
    private final int playbackPosition;

    public PageSnapshot(int pageIndex, int objectNumber, boolean playing, int playbackPosition) {
        this.pageIndex = pageIndex;
        this.objectNumber = objectNumber;
        this.playing = playing;
        this.playbackPosition = playbackPosition;
    }

    public int getPageIndex() { return pageIndex; }
    public int getObjectNumber() { return objectNumber; }
    public boolean isPlaying() { return playing; }
    public int getPlaybackPosition() { return playbackPosition; }
}
