package unnamed;

public class Collision {
	/**
	 * True when the rectangles x, y, w, h and x2, y2, w2, h2 share at least one pixel.
	 */
	public static boolean overlaps(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
		return x < x2 + w2 && x2 < x + w && y < y2 + h2 && y2 < y + h;
	}
}
