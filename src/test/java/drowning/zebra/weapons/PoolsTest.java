/*
 * Checks how Level refreshes its bellotas, aceites and venenos pools, arrays whose first n entries
 * are live. An entry outside the map is dropped by copying the last live entry into its slot and
 * lowering the count. setUp stores a new Level in Citystrike.level, which the pool code and the
 * tests share.
 */
package drowning.zebra.weapons;

import static org.junit.Assert.*;

import drowning.zebra.citystrike.Citystrike;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class PoolsTest {

	/** The level as gameLoop builds it; its constructor is package-private to citystrike. */
	@Before
	public void setUp() throws Exception {
		Citystrike.music = false;
		Constructor<?> c = Class.forName("drowning.zebra.citystrike.Level").getDeclaredConstructor();
		c.setAccessible(true);
		Citystrike.level = (drowning.zebra.citystrike.Level) c.newInstance();
	}

	@Test
	public void bellotaFliesUntilTheRefreshAfterItLeavesTheMap() {
		Bellota b = Citystrike.level.bellotas[0], last = Citystrike.level.bellotas[1];
		b.x = 1020;
		b.y = 500;
		b.angulo = 0;
		b.v = 5;
		last.x = 10;
		last.y = 20;
		last.angulo = 90;
		last.v = 4;
		last.bug = 22;
		Citystrike.level.nbellotas = 2;
		Citystrike.level.refreshBellotas();
		// b is moved to x 1025 (1020 + 5 along angle 0) and is still counted; last moves from y 20
		// to 24.
		assertEquals(2, Citystrike.level.nbellotas);
		assertEquals(1025, b.x, 1e-4);
		assertEquals(500, b.y, 1e-4);
		assertEquals(24, last.y, 1e-4);
		Citystrike.level.refreshBellotas();
		// The second refresh drops b and fills slot 0 from last as the first refresh left it (y
		// 24, not 28), with its angle, speed and bug.
		assertEquals(1, Citystrike.level.nbellotas);
		assertEquals(10, b.x, 1e-4);
		assertEquals(24, b.y, 1e-4);
		assertEquals(90, b.angulo, 0);
		assertEquals(4, b.v, 0);
		assertEquals(22, b.bug);
	}

	@Test
	public void cratersAndKitsOutsideTheMapAreDropped() {
		Boquete[] a = Citystrike.level.aceites;
		Botiquin[] k = Citystrike.level.venenos;
		// Each point is just off the map on one axis, so both -1 and 1024 count as outside.
		int[][] out = {{-1, 500}, {500, -1}, {1024, 500}, {500, 1024}};
		for (int[] p : out) {
			a[0].x = k[0].x = p[0];
			a[0].y = k[0].y = p[1];
			a[1].x = k[1].x = 200;
			a[1].y = k[1].y = 300;
			a[1].dibujo = 59;
			a[1].bug = k[1].bug = 5;
			Citystrike.level.naceites = Citystrike.level.nvenenos = 2;
			Citystrike.level.refreshAceites();
			Citystrike.level.refreshVenenos();
			assertEquals(1, Citystrike.level.naceites);
			assertEquals(1, Citystrike.level.nvenenos);
			// Slot 0 now holds slot 1's fields, dibujo 59 included.
			assertEquals(200, a[0].x, 0);
			assertEquals(300, a[0].y, 0);
			assertEquals(59, a[0].getDibujo());
			assertEquals(5, a[0].bug);
			assertEquals(200, k[0].x, 0);
			assertEquals(300, k[0].y, 0);
			assertEquals(5, k[0].bug);
		}
		// Now inside at (200, 300), they stay.
		Citystrike.level.refreshAceites();
		Citystrike.level.refreshVenenos();
		assertEquals(1, Citystrike.level.naceites);
		assertEquals(1, Citystrike.level.nvenenos);
	}
}
