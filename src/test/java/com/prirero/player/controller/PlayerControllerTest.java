/*
 * Checks that releasing a controller clears its uri and marks it released, and that playing again
 * afterwards works and clears the released flag.
 */
package com.prirero.player.controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {

    @Test
    public void aReleasedControllerPlaysAgainOnANewPlayer() {
        PrireRoPlayerController controller = new PrireRoPlayerController(RuntimeEnvironment.getApplication());
        controller.play("http://localhost:1/video.mp4");
        // The uri is recorded at once, with no looper idle.
        assertEquals("http://localhost:1/video.mp4", controller.getUri());

        controller.release();
        assertTrue(controller.getReleased());
        // Release forgets the uri as well as marking the controller released.
        assertNull(controller.getUri());

        controller.play("http://localhost:1/video.mp4");
        assertFalse(controller.getReleased());
        assertEquals("http://localhost:1/video.mp4", controller.getUri());
    }
}
