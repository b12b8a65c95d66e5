/*
 * Unit tests of Avion's per-frame steering, movement, walls, firing, hits, health kits and
 * explosion frames, each run on a fresh Level. Setup turns off sound, music, vibration, tilt and
 * Zeemote, and uses a screen half-width of 240. The plane starts at 512,512 with a top speed of 3
 * and an engine gain of 0.9 per frame.
 */
package drowning.zebra.citystrike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import drowning.zebra.weapons.Bellota;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class AvionTest {

	Level lv;
	Avion a;

	@Before
	public void setUp() {
		// Citystrike's settings are static and outlive each test, so they are reset before every
		// case.
		Citystrike.music = false;
		Citystrike.sound = false;
		Citystrike.vibrate = false;
		Citystrike.tilt = false;
		Citystrike.zee = false;
		Citystrike.xd = 0;
		Citystrike.mediow = 240;
		lv = Citystrike.level = new Level();
		a = Citystrike.avion = new Avion(0, 512, 512, 1, 3.0F, 6.0F, 0.90F);
	}

	@Test
	public void touchSideTurnsTheEngineFiveDegreesKeptIn0To359() {
		// {xd, engine before, after}: left of mediow +5, from mediow on -5, no touch 0.
		int[][] c = {{100, 180, 185}, {240, 180, 175}, {0, 180, 180}, {100, 357, 2}, {300, 2, 357}};
		for (int[] k : c) {
			Citystrike.xd = k[0];
			a.angulomotor = k[1];
			a.refresh();
			assertEquals(k[2], a.angulomotor, 0);
		}
		// With tilt on, a touch on the left no longer turns the engine, so the angle stays at 357.
		Citystrike.tilt = true;
		Citystrike.xd = 100;
		a.refresh();
		assertEquals(357, a.angulomotor, 0);
	}

	@Test
	public void headingFollowsTheEngineAndSpeedIsCapped() {
		Avion b = new Avion(0, 512, 512, 1, 10, 6, 0);
		b.vmov = b.vmotor = 4;
		b.angulomotor = 90;
		b.refresh();
		// The asserts match adding the engine vector (4 at 90°) to a movement of 4 at 180°: (-4,
		// 0) + (0, 4) = (-4, 4), which is 135° at 4√2, moving the plane from 512,512 to 508,516.
		assertEquals(135, b.angulomov, 1e-3);
		assertEquals(4 * Math.sqrt(2), b.vmov, 1e-3);
		assertEquals(508, b.x, 1e-3);
		assertEquals(516, b.y, 1e-3);
		// The engine gains 0.9 a frame; both speeds stop at vmax 3.
		for (int i = 0; i < 10; i++)
			a.refresh();
		assertEquals(3, a.vmotor, 0);
		assertEquals(3, a.vmov, 1e-4);
		// The expected path moves left by 0.9, then 2.7, then eight frames at the 3 cap.
		assertEquals(512 - 0.9 - 2.7 - 8 * 3, a.x, 1e-3);
	}

	@Test
	public void wallsHoldThePlaneAndNudgeTheEngine() {
		// {x, y, engine before, after}
		int[][] c = {{-10, 500, 200, 205}, {-10, 500, 180, 175}, {1030, 500, 90, 95}, {1030, 500, 180, 175},
				{500, -10, 300, 305}, {500, -10, 270, 265}, {500, 1030, 135, 140}, {500, 1030, 90, 85}};
		for (int[] k : c) {
			a = new Avion(0, k[0], k[1], 1, 3, 6, 0.9f);
			a.angulomotor = k[2];
			a.refresh();
			if (k[0] != 500)
				assertEquals(k[0] < 0 ? 0 : 1023, a.x, 0);
			else
				assertEquals(k[1] < 0 ? 0 : 1023, a.y, 0);
			assertEquals(k[3], a.angulomotor, 0);
		}
	}

	@Test
	public void fireSpawnsAShotAheadOfTheEngine() {
		a.angulomotor = 90;
		a.fire();
		Bellota b = lv.bellotas[0];
		assertEquals(1, lv.nbellotas);
		assertEquals(512, b.x, 1e-3);
		assertEquals(512 + 19, b.y, 1e-3);
		assertEquals(90, b.angulo, 0);
		assertEquals(8.5, b.v, 0);
		assertEquals(0, b.bug);
		// No shot is fired while explosionando is nonzero, or once 50 shots already exist.
		a.explosionando = 5;
		a.fire();
		a.explosionando = 0;
		assertEquals(1, lv.nbellotas);
		lv.nbellotas = 50;
		a.fire();
		assertEquals(50, lv.nbellotas);
	}

	@Test
	public void enemyShotsCostLifeAndHalfTheEngine() {
		Citystrike.vibrate = true;
		Citystrike.activity = Robolectric.buildActivity(Activity.class).get();
		// Only the shot with bug 22 at the plane's position hits. The bug 0 shot at the same spot
		// and the distant shot do not.
		float[][] s = {{512, 512, 0}, {512, 512, 22}, {100, 200, 7}};
		for (float[] k : s) {
			Bellota b = lv.bellotas[lv.nbellotas++];
			b.x = k[0];
			b.y = k[1];
			b.bug = (int) k[2];
		}
		a.vmotor = 3;
		a.bellotazo();
		assertEquals(24, a.vida);
		assertEquals(1.5, a.vmotor, 0);
		// The hit shot is removed by moving the last shot into its slot, which is why slot 1 now
		// holds the shot at 100,200.
		assertEquals(2, lv.nbellotas);
		assertEquals(0, lv.bellotas[0].bug);
		assertEquals(100, lv.bellotas[1].x, 0);
		assertEquals(7, lv.bellotas[1].bug);
		assertEquals(50, shadowOf((Vibrator) Citystrike.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void healthKitGivesFifteenLifeUpTo25WithSound() throws Exception {
		ShadowSoundPool pool = MachinegunTest.soundOn();
		lv.nvenenos = 2;
		lv.venenos[0].x = lv.venenos[0].y = 512;
		lv.venenos[1].x = 800;
		a.vida = 5;
		// 5 + 15 = 20. The kit taken is replaced by the last one, which brings the kit at 800 into
		// slot 0; the second pickup caps life at 25.
		a.envenenado();
		assertEquals(20, a.vida);
		assertEquals(1, lv.nvenenos);
		assertEquals(800, lv.venenos[0].x, 0);
		lv.venenos[0].x = lv.venenos[0].y = 512;
		a.envenenado();
		assertEquals(25, a.vida);
		assertEquals(0, lv.nvenenos);
		assertEquals(2, pool.getResourcePlaybacks(R.raw.salud).size());
	}

	@Test
	public void explosionFramesChangeEveryTwentyTicks() {
		// Each pair is an explosionando value and the texture expected from getDibujo.
		int[][] c = {{0, 1}, {10, 89}, {20, 88}, {40, 87}, {60, 86}, {80, 87}, {100, 86}, {130, 87}, {140, 89}};
		for (int[] k : c) {
			a.explosionando = k[0];
			assertEquals(k[1], a.getDibujo());
		}
	}
}
