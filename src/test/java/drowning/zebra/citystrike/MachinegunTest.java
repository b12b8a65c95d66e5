/*
 * Drives Machinegun enemies one refresh at a time against state shared through Citystrike's
 * statics: the level's bullet, crater and health arrays, the plane, the wave and the kill count.
 * setUp builds a fresh Level and plane before each test. Each test then places enemies and plane
 * shots by hand and reads back the enemy's activity, heading, position and drawn frame along with
 * the arrays. Sound and vibration stay off unless a test switches them on, and soundOn and
 * MenuTest-style shadows let those tests count playbacks and vibration length.
 */
package drowning.zebra.citystrike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import drowning.zebra.weapons.Bellota;
import drowning.zebra.weapons.Boquete;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;


@RunWith(RobolectricTestRunner.class)
public class MachinegunTest {

	Level lv;

	@Before
	public void setUp() {
		// Citystrike's flags and counters are static and outlive each test, so they are reset
		// here; with wave 0 and no kills, the fire rates and points the tests expect apply.
		Citystrike.music = false;
		Citystrike.sound = false;
		Citystrike.vibrate = false;
		Citystrike.wave = 0;
		Citystrike.muertos = 0;
		lv = Citystrike.level = new Level();
		// The plane sits at (512, 512); the chase, fire-range and collision tests place enemies
		// relative to this point.
		Citystrike.avion = new Avion(0, 512, 512, 1, 3.0F, 6.0F, 0.90F);
	}

	/**
	 * Turns sound on and registers sounds 1 to 3 with a new shared manager, returning the shadow
	 * of its pool so a test can count playbacks per resource.
	 */
	static ShadowSoundPool soundOn() throws Exception {
		Citystrike.sound = true;
		SoundManager s = Citystrike.mSoundManager = new SoundManager();
		s.initSounds(RuntimeEnvironment.getApplication());
		s.addSound(1, R.raw.boom1);
		s.addSound(2, R.raw.salud);
		s.addSound(3, R.raw.bomb2);
		return SoundManagerTest.pool(s);
	}

	/**
	 * Appends a bullet in the level's next free slot; the hit tests show a bug 0 shot at an enemy
	 * destroying it and being removed, while a bug 7 shot is left in place.
	 */
	void shot(float x, float y, int bug) {
		Bellota b = lv.bellotas[lv.nbellotas++];
		b.x = x;
		b.y = y;
		b.bug = bug;
	}

	static void tick(Machinegun m, int n) {
		for (int i = 0; i < n; i++)
			m.refresh();
	}

	@Test
	public void waveWindowSwitchesOffOnlyFarOffScreenEnemiesOutsideIt() {
		// {game wave, enemy wave, x, stays active}: window is wave/10+3 below wave%10.
		int[][] c = {{0, 1, -30, 0}, {0, 1, -20, 1}, {0, 0, -30, 1}, {9, 5, -30, 0}, {9, 6, -30, 1}, {19, 5, -30, 1}};
		// For game wave 9 the window is 9/10+3 = 3 waves below 9%10 = 9, so enemy wave 6 stays and
		// wave 5 at x -30 goes off; at wave 19 the window widens to 4, keeping wave 5; at x -20 an
		// enemy stays whatever its wave.
		for (int[] k : c) {
			Citystrike.wave = k[0];
			Machinegun m = new Machinegun(k[2], 100, 22, k[1]);
			m.refresh();
			assertEquals(k[1] + " at wave " + k[0], k[3] == 1, m.activo);
		}
	}

	@Test
	public void killedEnemyWaitsEsperaLessTwoHundredPerTenWavesFlooredAt50() {
		// {game wave, frames spent inactive}: wave 25 gives 1000 - 2*200 = 600, while wave 60
		// would give 1000 - 6*200 = -200 and is held at 50.
		int[][] c = {{0, 1000}, {25, 600}, {60, 50}};
		for (int[] k : c) {
			Citystrike.wave = k[0];
			Machinegun m = new Machinegun(100, 100, 22, 0);
			lv.nbellotas = 0;
			shot(100, 100, 0);
			// Runs the hit and its explosion until the enemy goes inactive, so the count below
			// covers only the wait before it comes back.
			do
				m.refresh();
			while (m.activo);
			int off = 0;
			for (m.refresh(); !m.activo; m.refresh())
				off++;
			assertEquals(k[1], off);
		}
	}

	@Test
	public void chasingEnemyTurnsOneDegreeAFrameTowardThePlane() {
		// Enemies aim at the plane's y + 50: (512, 562), dead ahead at 0 = 360 degrees.
		// {angle before, after}: up or down by 1, never past the target.
		float[][] c = {{270, 271}, {365, 364}, {359.5f, 360}, {360.5f, 360}};
		// 365 is treated as the heading 5 and turns down toward 360, and from 359.5 or 360.5 a
		// full degree would overshoot, so the turn stops on 360.
		for (float[] k : c) {
			Machinegun m = new Machinegun(400, 562, 22, 0);
			m.angulo = k[0];
			m.refresh();
			assertEquals(k[1], m.angulo, 0);
			// After turning, the enemy moves 1.8 units along its new heading, so x follows the
			// cosine of the angle just set.
			assertEquals(400 + 1.8 * Math.cos(Math.toRadians(k[1])), m.x, 1e-3);
		}
	}

	@Test
	public void fireRateByTypeAndWaveWithin300Units() {
		// {type, enemy wave, frames between shots, shots per fire}
		int[][] c = {{22, 30, 40, 1}, {22, 200, 10, 1}, {15, 60, 25, 2}, {15, 300, 5, 2}};
		// (312, 562) is 200 units from the aim point (512, 562), inside the firing range, so the
		// first shot lands exactly on the frame the rate predicts and none before it.
		for (int[] k : c) {
			lv.nbellotas = 0;
			Machinegun m = new Machinegun(312, 562, k[0], k[1]);
			tick(m, k[2] - 1);
			assertEquals(0, lv.nbellotas);
			m.refresh();
			assertEquals(k[2] + "", k[3], lv.nbellotas);
			assertEquals(k[0], lv.bellotas[0].bug);
		}
		lv.nbellotas = 0;
		// At (900, 900) the enemy is far outside the 300-unit range and fires nothing in 50
		// frames.
		tick(new Machinegun(900, 900, 22, 0), 50);
		assertEquals(0, lv.nbellotas);
	}

	@Test
	public void shotPatternsByType() {
		// {type, then angle offset and speed of each shot}; the enemy heads 270.
		int[][] c = {{22, 0, 4}, {15, -1, 3, 1, 3}, {21, 0, 4, -20, 5, 20, 5},
				{5, 0, 4, -130, 2, -180, 2, -220, 2}, {6, 0, 4, -20, 5, 20, 5, -130, 2, -180, 2, -220, 2}};
		// Type 15 fires a pair at -1 and +1 degrees, type 5 three slow rear shots, and type 6 the
		// type 21 forward spread plus the type 5 rear shots, each bullet tagged with the firing
		// type.
		for (int[] k : c) {
			lv.nbellotas = 0;
			Machinegun m = new Machinegun(500, 500, k[0], 0);
			m.fire();
			assertEquals(k.length / 2, lv.nbellotas);
			for (int i = 0; i < lv.nbellotas; i++) {
				Bellota b = lv.bellotas[i];
				assertEquals(270 + k[1 + 2 * i], b.angulo, 0);
				assertEquals(k[2 + 2 * i], b.v, 0);
				assertEquals(k[0], b.bug);
			}
		}
		// Front shots start radio + 2 ahead, rear ones as far behind.
		assertEquals(500 - 82, lv.bellotas[0].y, 1e-3);
		assertEquals(500 + 82, lv.bellotas[5].y, 1e-3);
		// With 48 of 50 slots filled, the six-shot type 6 volley adds only two, so the bullet
		// count stops at 50.
		lv.nbellotas = 48;
		new Machinegun(500, 500, 6, 0).fire();
		assertEquals(50, lv.nbellotas);
	}

	@Test
	public void bombersAndThievesCrossAndDropCratersWithBombSound() throws Exception {
		ShadowSoundPool pool = soundOn();
		// The plane is moved to the origin, away from the bombing row at y 306.
		Citystrike.avion.x = Citystrike.avion.y = 0;
		Citystrike.wave = 4;
		// {type, start x, crater period, direction}: bomber 200 - wave/2, thief 100 - wave/2.
		int[][] c = {{5, 100, 198, 1}, {6, 900, 98, -1}};
		for (int[] k : c) {
			lv.naceites = 0;
			// Bombers start left of the screen heading right and thieves right of it heading left;
			// x is then set onto the screen where the test measures drops.
			Machinegun m = new Machinegun(k[3] > 0 ? -250 : 1275, 306, k[0], 4);
			m.x = k[1];
			// At wave 4 the periods are 200 - 2 = 198 and 100 - 2 = 98 frames, so no crater
			// appears until the last frame of the period.
			tick(m, k[2] - 1);
			assertEquals(0, lv.naceites);
			float x = m.x;
			m.refresh();
			assertEquals(1, lv.naceites);
			// Each frame moves 1.5 units in the direction of travel, facing 0 degrees going right
			// and 180 going left.
			assertEquals(x + k[3] * 1.5f, m.x, 1e-3);
			assertEquals(k[3] > 0 ? 0 : 180, m.angulo, 0);
			Boquete b = lv.aceites[0];
			// Offset by the plane's heading / 5 (180 / 5).
			assertEquals(x + 36, b.getX(), 1e-2);
			assertEquals(306 - 36, b.getY(), 1e-2);
			// The crater's drawing can be any of frames 57 to 60.
			assertTrue(b.getDibujo() >= 57 && b.getDibujo() <= 60);
		}
		// Each crater plays the bomb sound once, two in all.
		assertEquals(2, pool.getResourcePlaybacks(R.raw.bomb2).size());
		// The bomber crosses on to 1084 and goes home, dropping one per period.
		lv.naceites = 0;
		Machinegun m = new Machinegun(-250, 306, 5, 4);
		m.x = 100;
		int n = 0;
		for (m.refresh(); m.activo; m.refresh())
			n++;
		// From x 100 to 1084 at 1.5 a frame takes 984 / 1.5 = 656 frames; 656 / 198 leaves room
		// for three craters, and the bomber then ends back at -250.
		assertEquals(656, n);
		assertEquals(3, lv.naceites);
		assertEquals(-250, m.x, 0);
	}

	@Test
	public void planeShotsBlowEnemiesUpForPointsByType() {
		// {enemy type, points for destroying it}.
		int[][] c = {{22, 1}, {8, 2}, {21, 3}, {15, 4}};
		for (int[] k : c) {
			Citystrike.muertos = 0;
			lv.nbellotas = 0;
			Machinegun m = new Machinegun(300, 300, k[0], 0);
			shot(300, 300, 0);
			// A bug 7 bullet far away must survive the refresh, so only the plane's shot on the
			// enemy is used up.
			shot(700, 650, 7);
			m.refresh();
			assertEquals(k[1], Citystrike.muertos);
			assertEquals(1, lv.nbellotas);
			assertEquals(700, lv.bellotas[0].x, 0);
			assertEquals(7, lv.bellotas[0].bug);
			// The explosion shows frame 81, then 82 after 10 frames and 84 after 20; 8 more frames
			// end it, and the inactive enemy shows its own type again.
			assertEquals(81, m.getDibujo());
			tick(m, 10);
			assertEquals(82, m.getDibujo());
			tick(m, 10);
			assertEquals(84, m.getDibujo());
			tick(m, 8);
			assertFalse(m.activo);
			assertEquals(k[0], m.getDibujo());
		}
		// Bomber: four hits, 10 points and a health kit where it was.
		Citystrike.muertos = 0;
		Machinegun b = new Machinegun(300, 300, 5, 0);
		// Each round removes the plane's shot and leaves the bug 7 one last; the bomber keeps
		// drawing as type 5 through the first three hits and explodes on the fourth.
		for (int i = 1; i <= 4; i++) {
			assertEquals(5, b.getDibujo());
			lv.nbellotas = 0;
			shot(300, 300, 0);
			shot(700, 650, 7);
			b.refresh();
			assertEquals(7, lv.bellotas[lv.nbellotas - 1].bug);
		}
		assertEquals(10, Citystrike.muertos);
		assertEquals(80, b.getDibujo());
		tick(b, 10);
		assertEquals(83, b.getDibujo());
		tick(b, 10);
		assertEquals(85, b.getDibujo());
		// The bomber's kill adds one entry to venenos at its own x.
		assertEquals(1, lv.nvenenos);
		assertEquals(300, lv.venenos[0].getX(), 0);
		// The thief is never hit.
		Machinegun t = new Machinegun(300, 300, 6, 0);
		lv.nbellotas = 0;
		shot(300, 300, 0);
		t.refresh();
		assertEquals(1, lv.nbellotas);
		assertEquals(6, t.getDibujo());
		assertEquals(10, Citystrike.muertos);
	}

	@Test
	public void collisionsCostThePlaneLifeAndVibrate() {
		Citystrike.vibrate = true;
		Citystrike.activity = Robolectric.buildActivity(Activity.class).get();
		ShadowVibrator vib = shadowOf((Vibrator) Citystrike.activity.getSystemService(Context.VIBRATOR_SERVICE));
		Machinegun m = new Machinegun(512, 512, 22, 0);
		// An enemy on top of the plane leaves vida at 23, starts the explosion and vibrates for
		// 100 ms.
		m.refresh();
		assertEquals(23, Citystrike.avion.vida);
		assertEquals(81, m.getDibujo());
		assertEquals(100, vib.getMilliseconds());
		// While exploding the same enemy takes no more life, so one contact costs vida only once.
		m.refresh();
		assertEquals(23, Citystrike.avion.vida);
		Machinegun t = new Machinegun(512, 512, 6, 0);
		// The thief survives contact, keeps drawing as type 6 and within two frames takes 8 more
		// vida (23 to 15) with a 150 ms vibration.
		tick(t, 2);
		assertEquals(15, Citystrike.avion.vida);
		assertEquals(6, t.getDibujo());
		assertEquals(150, vib.getMilliseconds());
	}
}
