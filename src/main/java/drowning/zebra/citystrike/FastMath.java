package drowning.zebra.citystrike;

/**
 * Float maths for the game loop. Angles in sinDeg and cosDeg are in degrees; atan2 returns
 * radians.
 */
public class FastMath {

	public static float abs(float a) {
		return a < 0 ? -a : a;
	}

	public static float sinDeg(float degrees) {
		return (float) Math.sin(Math.toRadians(degrees));
	}

	public static float cosDeg(float degrees) {
		return (float) Math.cos(Math.toRadians(degrees));
	}

	public static float atan2(float y, float x) {
		return (float) Math.atan2(y, x);
	}

	public static float sqrt(float a) {
		return (float) Math.sqrt(a);
	}
}
