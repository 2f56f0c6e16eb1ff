/*
 * Checks AudioClip against Robolectric's ShadowMediaPlayer, with every source reported as 1000 ms
 * long. The create listener keeps the shadow of the player the clip builds, and idle moves the
 * main looper's clock so playback advances. The test covers a single play ending, loop restarting
 * until stop, stop pausing so a later play resumes, and calls after release leaving the player
 * ended.
 */
package com.km.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.km.voice.talkinghippo.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioClipTest {

	/**
	 * Set by the create listener when AudioClip builds its player, so it is null until the
	 * constructor has run.
	 */
	ShadowMediaPlayer player;

	@Test
	public void loopRestartsUntilStoppedAndStopOnlyPauses() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
		AudioClip clip = new AudioClip(RuntimeEnvironment.getApplication(), R.raw.ouch);

		clip.play();
		// 1100 ms passes the 1000 ms length, so a single play has run out.
		idle(1100);
		assertFalse(player.isReallyPlaying());

		clip.loop();
		idle(1100);
		assertTrue(player.isReallyPlaying());
		clip.stop();
		assertFalse(player.isReallyPlaying());
		// A full clip length after stop, the loop has not restarted on its own.
		idle(1000);
		assertFalse(player.isReallyPlaying());

		clip.play();
		idle(300);
		clip.stop();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		// The loop was paused 100 ms into its second run, and play() resumed from there.
		assertEquals(100 + 300, player.getCurrentPositionRaw());

		clip.release();
		// After release, neither play nor pause brings the player back from END.
		clip.play();
		clip.pause();
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
