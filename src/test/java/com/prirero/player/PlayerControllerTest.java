/*
 * Plays media through the repository's main controller on Robolectric's ShadowMediaPlayer. Whether
 * a source opens is decided by the media info provider each test installs. tearDown releases the
 * controller after each test.
 */
package com.prirero.player;

import android.os.Looper;

import com.prirero.player.controller.PrireRoPlayerController;
import com.prirero.player.controller.PrireRoPlayerControllerRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the main controller plays a video on the player stand-in, pauses, resumes the same video
 * without preparing it again, and reports a source it cannot open as not playing.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    private final PrireRoPlayerController controller = PrireRoPlayerControllerRepository.mainController();

    @After
    public void tearDown() {
        controller.release();
    }

    @Test
    public void playsPausesAndResumes() {
        // The provider gives every source a 10 000 ms duration and no preparation delay, so
        // preparing finishes as soon as the looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        controller.play("http://127.0.0.1/clip.mp4");
        // Preparing runs on the main looper, so the test idles it before asking isPlaying.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.isPlaying());
        assertFalse(controller.isLive());

        controller.pause();
        assertFalse(controller.isPlaying());
        // There is no idle between this call and the check, so isPlaying must be true at once.
        controller.play("http://127.0.0.1/clip.mp4", 2_000L);
        assertTrue(controller.isPlaying());
    }

    @Test
    public void unknownSourceDoesNotPlay() {
        // A null MediaInfo makes ShadowMediaPlayer treat every source as unknown, so playing
        // cannot start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        controller.play("http://127.0.0.1/missing.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.isPlaying());
    }
}
