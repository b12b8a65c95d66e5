/*
 * Checks the collision helpers against fixed cases: rectangles must truly overlap on both axes,
 * circles collide when the approximate centre distance falls below the sum of the radii, and that
 * approximate distance must stay near the real one in every direction.
 */
package drowning.zebra.citystrike;

import static org.junit.Assert.*;

import org.junit.Test;

public class CollideTest {

	@Test
	public void rectanglesCollideOnlyWhenTheyOverlap() {
		// Touching at any of the four edges is no collision.
		assertFalse(Collide.collideRectangle(0, 0, 10, 10, 10, 0, 10, 10));
		assertFalse(Collide.collideRectangle(0, 0, 10, 10, -10, 0, 10, 10));
		assertFalse(Collide.collideRectangle(0, 0, 10, 10, 0, 10, 10, 10));
		assertFalse(Collide.collideRectangle(0, 0, 10, 10, 0, -10, 10, 10));
		// Boxes are x, y, width, height, so a second box at 9.5 overlaps the first by half a unit
		// on both axes, in either direction; the four cases above start exactly at an edge and
		// only touch.
		assertTrue(Collide.collideRectangle(0, 0, 10, 10, 9.5f, 9.5f, 10, 10));
		assertTrue(Collide.collideRectangle(0, 0, 10, 10, -9.5f, -9.5f, 10, 10));
		// Overlap on one axis only is no collision.
		assertFalse(Collide.collideRectangle(0, 0, 10, 10, 5, 20, 10, 10));
	}

	@Test
	public void circlesCollideWhenTheApproximateDistanceIsBelowTheRadii() {
		// dx 30, dy 40 is 49 by the approximation (50 really).
		assertFalse(Collide.collideCircle(0, 0, 20, 30, 40, 29));
		// Radii 20 and 29 sum to exactly 49, the approximate distance, and equality was no
		// collision; 29.5 lifts the sum above 49 although the true gap of 50 is still larger.
		assertTrue(Collide.collideCircle(0, 0, 20, 30, 40, 29.5f));
		// Swapping the two circles gives the same answer, so argument order does not matter.
		assertTrue(Collide.collideCircle(30, 40, 20, 0, 0, 29.5f));
	}

	@Test
	public void distanciaApproximatesTheRealDistance() {
		assertEquals(49, Collide.distancia(0, 0, 30, 40), 0);
		assertEquals(49, Collide.distancia(30, 40, 0, 0), 0);
		assertEquals(49, Collide.distancia(10, 10, -30, -20), 0);
		// Points 200 away from (7, 3) in 5 degree steps must come out within 8 percent, that is
		// within 16 units, at every heading, not just at the 30-40 case.
		for (int deg = 0; deg < 360; deg += 5) {
			float x = 200 * FastMath.cosDeg(deg), y = 200 * FastMath.sinDeg(deg);
			assertEquals("at " + deg, 200, Collide.distancia(7, 3, 7 + x, 3 + y), 200 * 0.08);
		}
	}
}
