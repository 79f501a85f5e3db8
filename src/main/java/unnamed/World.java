package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A level: its tile map, blocks, walk lines, signs, teleporters, gift and the camera offset.
 */
public class World {
	Image[] tileImages;
	int[][] tiles;
	int[][] logicMap;
	/**
	 * The level's blocks, rows {x, y, w, h, 0, flag}.
	 */
	int[][] blockers;
	/**
	 * The walk lines, seven ints each: x1, y1, x2, y2, floor, 1 = slope, slope direction. The
	 * start floor comes first.
	 */
	int[] gates;
	/**
	 * Start sign at [0..1], home sign at [2..3].
	 */
	int[] signPos;
	Image sign1;
	Image sign2;
	/**
	 * Where the switch is, on levels with a mechanism; null elsewhere.
	 */
	int[] bonusZone;
	/**
	 * The gift {x, y, kind, mode}; null on levels without one.
	 */
	int[] gift;
	boolean giftTaken;
	Image giftImage;
	/**
	 * The teleporters, seven ints each: x, y, w, h, pair, end 1|2, direction.
	 */
	int[] teleporters;
	int[][] transportPoint;
	Image transportImage;
	int offsetX;
	int offsetY;

	public World(Image[] tileImages, Image sign1, Image sign2, Image transportImage,
			Image[] logicImages, Image[] jiguanImages, Image giftImage, int[][] transportData,
			int[][] transportPoint, int[] giftData, int[][] zone, int[] levelData,
			int[][] gateData, int[] signData, int[] bounceData, int[][] levelMap,
			int[][] logicMapPoint) {
		this.tileImages = tileImages;
		this.sign1 = sign1;
		this.sign2 = sign2;
		this.transportImage = transportImage;
		this.giftImage = giftImage;
		this.transportPoint = transportPoint;
		this.gift = giftData;
		this.blockers = zone;
		this.tiles = levelMap;
		this.logicMap = logicMapPoint;
		this.bonusZone = bounceData == null ? null : signData;
		signPos = new int[] { levelData[0], levelData[1], levelData[2], levelData[3] };
		gates = flatten(gateData);
		teleporters = transportData == null ? null : flatten(transportData);
	}

	static int[] flatten(int[][] rows) {
		int[] flat = new int[rows.length * 7];
		for (int i = 0; i < rows.length; i++) {
			System.arraycopy(rows[i], 0, flat, i * 7, rows[i].length);
		}
		return flat;
	}

	/**
	 * Adds the walk line x1, y1 to x2, y2.
	 */
	void addGate(int x1, int y1, int x2, int y2) {
		int[] added = new int[gates.length + 7];
		System.arraycopy(gates, 0, added, 0, gates.length);
		added[gates.length] = x1;
		added[gates.length + 1] = y1;
		added[gates.length + 2] = x2;
		added[gates.length + 3] = y2;
		gates = added;
	}

	public void paint(Graphics g, Bonus bonus) {
		g.setColor(0x6FB7E0);
		g.fillRect(0, 0, 240, 320);
		paintTiles(g, tiles);
		if (logicMap != null) {
			paintTiles(g, logicMap);
		}
		if (transportPoint != null) {
			for (int i = 0; i < transportPoint.length; i++) {
				g.drawImage(transportImage, transportPoint[i][0] + offsetX,
						transportPoint[i][1] + offsetY, 33);
			}
		}
		if (gift != null && !giftTaken) {
			g.drawImage(giftImage, gift[0] + offsetX, gift[1] + offsetY, 33);
		}
		if (bonus != null && bonus.map != null) {
			for (int i = 0; i < bonus.map.length; i++) {
				for (int j = 0; j < bonus.map[i].length; j++) {
					if (bonus.map[i][j] >= 0) {
						g.drawImage(bonus.tileImages[bonus.map[i][j]], bonus.partX + j * 16 + offsetX,
								bonus.partY - (bonus.map.length - i) * 16 + offsetY, 0);
					}
				}
			}
		}
	}

	/**
	 * Draws the tiles on screen; a negative tile is empty.
	 */
	void paintTiles(Graphics g, int[][] map) {
		for (int i = Math.max(0, -offsetY / 16); i < map.length && i * 16 + offsetY < 320; i++) {
			for (int j = Math.max(0, -offsetX / 16); j < map[i].length && j * 16 + offsetX < 240; j++) {
				if (map[i][j] >= 0) {
					g.drawImage(tileImages[map[i][j]], j * 16 + offsetX, i * 16 + offsetY, 0);
				}
			}
		}
	}
}
