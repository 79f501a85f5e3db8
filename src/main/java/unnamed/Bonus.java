package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The switch and the mechanism it sets off, which takes the level's fat man out of play.
 * bounceData: the part moves from (b0, b1) toward (b2, b3) by (b4, b5) a frame, b6 is its width;
 * once it is there its top and the walkway (b9, b10) to (b11, b12) can be walked on, and the
 * blocks the walkway crosses are gone.
 */
public class Bonus {
	/**
	 * Added to the height the camera pans to.
	 */
	static int offsetY;
	int panX;
	int panY;
	int animWidth;
	/**
	 * The switch, on its bottom-centre point.
	 */
	int drawX;
	int drawY;
	/**
	 * The switch waiting (0) and set off (1).
	 */
	Image[] animImages;
	int frame;
	boolean showArrow = true;
	boolean active;
	Duck target;
	Image[] tileImages;
	/**
	 * The part's tiles, drawn with their bottom-left corner at partX, partY.
	 */
	int[][] map;
	int partX;
	int partY;
	int[] bounceData;

	public Bonus(Image[] tileImages, int[][] mechanismMap, Image[] jiguanImages, int[] bounceData,
			int[] signData) {
		this.tileImages = tileImages;
		this.map = mechanismMap;
		this.animImages = jiguanImages;
		this.bounceData = bounceData;
		drawX = signData[0];
		drawY = signData[1];
		partX = bounceData[0];
		partY = bounceData[1];
		animWidth = bounceData[6];
		panX = partX;
	}

	public void trigger(Duck duck, Actor[] actors, Npc npc) {
		// offsetY is the level's, set once it has loaded.
		panY = partY + offsetY;
		npc.trapped = true;
		target = duck;
		active = true;
		showArrow = false;
		frame = 1;
	}

	/**
	 * Moves the part one step; at its end the walkway opens and the mechanism stops.
	 */
	public void update(World world) {
		if (!active) {
			return;
		}
		partX = step(partX, bounceData[4], bounceData[2]);
		partY = step(partY, bounceData[5], bounceData[3]);
		if (partX == bounceData[2] && partY == bounceData[3]) {
			world.addGate(partX, partY, partX + animWidth, partY);
			world.addGate(bounceData[9], bounceData[10], bounceData[11], bounceData[12]);
			int kept = 0;
			int[][] blockers = new int[world.blockers.length][];
			for (int i = 0; i < world.blockers.length; i++) {
				int[] b = world.blockers[i];
				if (!Collision.overlaps(bounceData[9], bounceData[10] - Duck.height,
						bounceData[11] - bounceData[9], Duck.height, b[0], b[1], b[2], b[3])) {
					blockers[kept++] = b;
				}
			}
			world.blockers = new int[kept][];
			System.arraycopy(blockers, 0, world.blockers, 0, kept);
			active = false;
		}
	}

	/**
	 * value moved by speed, stopping at end.
	 */
	static int step(int value, int speed, int end) {
		value += speed;
		if (speed > 0 && value > end || speed < 0 && value < end || speed == 0) {
			value = end;
		}
		return value;
	}
}
