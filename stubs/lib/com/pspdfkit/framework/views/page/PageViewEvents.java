// Stand-in for the PDF SDK's internal media view over a page (com.pspdfkit.framework.views.page.PageViewEvents): its
// playback state and position; the media itself lives in the PDF and needs the engine, so nothing is shown.
package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.PageCacheEntry;

public class PageViewEvents extends FrameLayout {
    /** Told when media items start, stop, become ready or are let go. */
    public interface PageViewListener {
        void activateItem(PageCacheEntry item, int displayPage);

        void deactivateItem(PageCacheEntry item);

        void onItemReady(PageCacheEntry item);

        void releaseItem(PageCacheEntry item, int displayPage);
    }

    private PageViewListener listener;
    private PageCacheEntry content;
    private int position;
    private long playingSince = -1;

    public PageViewEvents(Context context, PdfDocument document) { super(context); }

    public void setOnMediaPlaybackChangeListener(PageViewListener listener) { this.listener = listener; }

    public void setMediaContent(PageCacheEntry content) {
        this.content = content;
        if (listener != null) listener.onItemReady(content);
    }

    public boolean isPlaying() { return playingSince >= 0; }

    /** The playback position in milliseconds. */
    public int getPosition() {
        return isPlaying() ? position + (int) (SystemClock.uptimeMillis() - playingSince) : position;
    }

    public void seekTo(int position) {
        if (isPlaying()) playingSince = SystemClock.uptimeMillis();
        this.position = Math.max(0, position);
    }

    public void play() {
        if (isPlaying() || content == null) return;
        playingSince = SystemClock.uptimeMillis();
        content.setPlaybackState(true);
        if (listener != null) listener.activateItem(content, content.getAnnotation().getPageIndex());
    }

    public void pause() {
        if (!isPlaying()) return;
        position = getPosition();
        playingSince = -1;
        content.setPlaybackState(false);
        if (listener != null) listener.deactivateItem(content);
    }

    public void release() {
        pause();
        if (listener != null && content != null) listener.releaseItem(content, content.getAnnotation().getPageIndex());
    }
}
