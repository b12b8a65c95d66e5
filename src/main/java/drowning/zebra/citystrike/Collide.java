package drowning.zebra.citystrike;

/**
 * The class for collide utils.
 */
public class Collide {

	/**
	 * Collide between rectangles.
	 * 
	 * @param x1 float x1
	 * @param y1 float y1
	 * @param w1 int weight 1
	 * @param h1 int heitgh 1
	 * @param x2 float x2
	 * @param y2 float y2
	 * @param w2 into weight 2
	 * @param h2 int height 2
	 * 
	 * @return boolean true if collision
	 */
	public static boolean collideRectangle(
		float x1, float y1, int w1, int h1,
		float x2, float y2, int w2, int h2) {
		
		// Strict comparisons: rectangles that only touch at an edge do not collide. Each w and h
		// extends in the positive direction from its x, y.
		return (x1 < x2 + w2) && (x2 < x1 + w1) &&
		(y1 < y2 + h2) && (y2 < y1 + h1);
	}

	/**
     * Collide between circles, using an approximated distance. 
     * 
     * @param x1 float x1
     * @param y1 float y1
     * @param radio1 float radius 1
     * @param x2 float x2
     * @param y2 float y2
     * @param radio2 float radius 2
     * 
     * @return boolean true if ccollision 
     */
    public static boolean collideCircle(
        float x1, float y1, float radio1,
        float x2, float y2, float radio2) {

        float dx = FastMath.abs(x2 - x1);
        float dy = FastMath.abs(y2 - y1);
        // Approximates the distance as max + 0.3125·min, with min truncated to int for the shifts.
        // Example dx 30, dy 40: 70-15-7+1 = 49, against a true 50.
        int min = (int)(dx < dy ? dx : dy);
        float dst = FastMath.abs(dx + dy - (min >> 1) - (min >> 2) + (min >> 4));
        return (dst < (radio1+radio2));
    }

    /**
     * Distancia entre dos puntos.
     * 
     * @param x1 float x1
     * @param y1 flat y1
     * @param x2 flat x2
     * @param y2 float y2
     * 
     * @return float distancia real apliximada
     */
    public static float distancia(
        float x1, float y1,
        float x2, float y2) {

        float dx = FastMath.abs(x2 - x1);
        float dy = FastMath.abs(y2 - y1);
        int min = (int)(dx < dy ? dx : dy);
        // Same approximation as collideCircle.
        return FastMath.abs(dx + dy - (min >> 1) - (min >> 2) + (min >> 4));

    }
	
}
