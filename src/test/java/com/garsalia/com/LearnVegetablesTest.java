/*
 * Robolectric test that drives the LearnVegetables screen page by page with its next and back
 * buttons. After each move it checks the pager position, the sound the shadow sound pool recorded
 * for that page and which buttons are shown. It then checks that home finishes the screen, and
 * that a second instance destroyed at once leaves its media player released.
 */
package com.garsalia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class LearnVegetablesTest {

	@Test
	public void pagesThroughFruitsWithSoundsAndButtons() throws Exception {
		// Gives every data source a 1000 ms duration, so the shadow media player has media info
		// for whatever track the screen loads.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		LearnVegetables activity = Robolectric.buildActivity(LearnVegetables.class).setup().get();
		ShadowSoundPool sounds = shadowOf(activity.soundPool);
		View back = activity.findViewById(R.id.back);
		View next = activity.findViewById(R.id.next);

		assertEquals(21, activity.pager.getAdapter().getCount());
		assertEquals(0, activity.pager.getCurrentItem());
		assertTrue(back.getVisibility() != View.VISIBLE);
		// The background track starts a second after opening, on the Timer's thread.
		for (int waited = 0; !activity.mediaPlayer.isPlaying() && waited < 5000; waited += 100) {
			// Real sleeps are needed because the Timer thread does not run on the main looper; the
			// loop gives up after 5000 ms in 100 ms steps.
			Thread.sleep(100);
		}
		assertTrue(activity.mediaPlayer.isPlaying());

		next.performClick();
		assertEquals(1, activity.pager.getCurrentItem());
		assertTrue(sounds.wasResourcePlayed(R.raw.mango));
		assertEquals(View.VISIBLE, back.getVisibility());

		back.performClick();
		assertEquals(0, activity.pager.getCurrentItem());
		assertTrue(sounds.wasResourcePlayed(R.raw.apple));
		assertEquals(View.GONE, back.getVisibility());

		// Twenty clicks from page 0 reach index 20, the last of 21 pages, and next must still be
		// visible before each one.
		for (int page = 1; page <= 20; page++) {
			assertEquals(View.VISIBLE, next.getVisibility());
			next.performClick();
		}
		assertEquals(20, activity.pager.getCurrentItem());
		assertTrue(sounds.wasResourcePlayed(R.raw.lichi));
		assertEquals(View.GONE, next.getVisibility());

		activity.findViewById(R.id.home).performClick();
		assertTrue(activity.isFinishing());

		// Left within its first second, the screen must not start its track afterwards.
		LearnVegetables left = Robolectric.buildActivity(LearnVegetables.class).setup().destroy().get();
		// Waits past the one-second start delay, so a late start would have happened by now; END
		// means the player was released instead.
		Thread.sleep(1500);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(left.mediaPlayer).getState());
	}
}
