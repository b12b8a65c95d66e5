/*
 * Checks SoundManager against Robolectric's SoundPool shadow: one-shot and looped plays at the
 * music stream's volume, stopping by stream id, and an index that was never added. StreamPool
 * replaces the shadow in the one test so stream ids are known and stops are recorded. pool() lets
 * other tests reach the manager's private pool to count playbacks.
 */
package drowning.zebra.citystrike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	/** What the manager's own SoundPool has played. */
	static ShadowSoundPool pool(SoundManager sounds) throws Exception {
		// mSoundPool is private, so reflection fetches it.
		java.lang.reflect.Field field = SoundManager.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		return shadowOf((SoundPool) field.get(sounds));
	}

	/** A pool that numbers its streams from 101 and keeps the ones stopped. */
	@Implements(SoundPool.class)
	public static class StreamPool extends ShadowSoundPool {
		/**
		 * Starts at 100 so the first stream is 101 and the second 102.
		 */
		int streams = 100;
		final List<Integer> stopped = new ArrayList<Integer>();

		@Override
		@Implementation
		protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
			// The super call keeps the shadow's playback record, so getResourcePlaybacks still
			// sees this play.
			super._play(soundID, leftVolume, rightVolume, priority, loop, rate);
			return ++streams;
		}

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	@Test
	@Config(shadows = StreamPool.class)
	public void soundsPlayOnceOrLoopedAtTheMusicVolume() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		// A volume of 6 over the stream's maximum is the fraction the manager must pass as both
		// channel volumes.
		float volume = 6f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		SoundManager sounds = new SoundManager();
		sounds.initSounds(context);
		sounds.addSound(1, R.raw.boom1);
		sounds.addSound(3, R.raw.bomb2);
		sounds.playSound(1);
		// The second play, so its stream id is 102.
		int loop = sounds.playLoopedSound(3);

		ShadowSoundPool pool = pool(sounds);
		ShadowSoundPool.Playback once = pool.getResourcePlaybacks(R.raw.boom1).get(0);
		assertEquals(0, once.loop);
		assertEquals(volume, once.leftVolume, 1e-6);
		assertEquals(volume, once.rightVolume, 1e-6);
		ShadowSoundPool.Playback looped = pool.getResourcePlaybacks(R.raw.bomb2).get(0);
		// A loop of -1 repeats until stopped.
		assertEquals(-1, looped.loop);
		assertEquals(volume, looped.leftVolume, 1e-6);
		assertFalse(pool.wasResourcePlayed(R.raw.salud));
		// The looped stream is the one that stops.
		sounds.stopSound(loop);
		// Only 102, the id returned by playLoopedSound, is stopped; the one-shot stream 101 is
		// not.
		assertEquals(List.of(102), ((StreamPool) pool).stopped);

		// An index never added is looked up as "null".
		try {
			sounds.playSound(2);
			fail();
		} catch (NumberFormatException expected) {
		}
	}
}
