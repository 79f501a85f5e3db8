package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws 1 to 3 stacked copies of one image, spaced 22 px apart. The height is 32 + 22 * (style -
 * 1): style 1 is 32, style 2 is 54, style 3 is 76.
 */
public class ImageSprite extends GameObject {
	Image image;

	int style;
	boolean enabled;
	boolean collided = false;
	boolean moving;
	boolean settled = true;
	int moveDir;
	int[] positions = new int[]{0, 0, 0, 0};

	public ImageSprite(Image image, int[] attr) {
		this.image = image;
		x = attr[0];
		y = attr[1];
		style = attr[2];
		// Any other style leaves height unchanged.
		switch (style) {
		case 1:
			height = 32;
			break;
		case 2:
			height = 54;
			break;
		case 3:
			height = 76;
			break;
		}
		width = 38;
	}

	public void paint(Graphics g, World context) {
		switch (style) {
		case 1:
			g.drawImage(image, x + context.offsetX, y
					+ context.offsetY, 0);
			break;
		case 2:
			// The lowest copy is drawn first, so the upper copies paint over the overlap.
			g.drawImage(image, x + context.offsetX, y + 22
					+ context.offsetY, 0);
			g.drawImage(image, x + context.offsetX, y
					+ context.offsetY, 0);
			break;
		case 3:
			g.drawImage(image, x + context.offsetX, y + 22
					+ 22 + context.offsetY, 0);
			g.drawImage(image, x + context.offsetX, y + 22
					+ context.offsetY, 0);
			g.drawImage(image, x + context.offsetX, y
					+ context.offsetY, 0);

		}
	}

	/**
	 * collided is reset each frame and then rechecked against every fat man. The start position
	 * is recorded only while settled. The velocity is applied before moveDir sets it, so a new
	 * direction takes effect next frame.
	 */
	public void updatePosition(int[][] blockArray, int mapWidth, Npc[] npcs, int homeX, int homeY) {
		collided = false;
		for (int i = 0; i < npcs.length; i++) {
			checkCollision(blockArray, mapWidth, npcs[i], homeX, homeY);
		}
		if (moving && settled) {
			positions[0] = x;
			positions[1] = y;
		}
		if (moving && !collided) {
			x += velocityX;
			y += velocityY;
			if (moveDir == -1) {
				velocityX = 2;
			} else if (moveDir == 1) {
				velocityX = -2;
			}
			positions[2] = x;
			positions[3] = y;
			switch (style) {
			case 2:
				int distance = Math.abs(positions[2] - positions[0]);
				System.out.println(distance);
				// Style 2 slides until 16 px from where it started, then settles.
				if (distance >= 16) {
					velocityX = 0;
					moving = false;
					collided = true;
					settled = true;
				} else {
					settled = false;
				}
				break;
			case 3:
				velocityX = 0;
				collided = true;
				break;
			}
		}
	}

	public boolean checkCollision(int[][] blockArray,
			int mapWidth, Npc npc, int homeX, int homeY) {

		// Stops when either edge of the box, drawn from its left edge x, reaches a map edge.
		if (x + width >= mapWidth || x <= 0) {
			moving = false;
			collided = true;
			return true;
		}
		if (npc != null && !npc.trapped) {
			if (Collision.overlaps(x, y, width, height,
					npc.centerX - (npc.width >> 1), npc.y
							- npc.height, npc.width,
					npc.height)) {
				// The box takes the fat man out of play.
				npc.trapped = true;
				moving = false;
				collided = true;
				return true;
			}
		}
		for (int i = 0; i < blockArray.length; i++) {
			if (Collision.overlaps(x, y, width, height,
					blockArray[i][0], blockArray[i][1],
					blockArray[i][2], blockArray[i][3])) {
				moving = false;
				collided = true;
				return true;
			}
		}
		if (Collision.overlaps(x, y, width, height, homeX - 13,
				homeY, 23, 27)) {
			moving = false;
			collided = true;
			return true;
		}
		return false;
	}
}
