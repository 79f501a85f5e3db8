package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The fat man, standing in wait on his bottom-centre point; a duck he touches is lost.
 */
public class Npc {
	Image[] images;
	int centerX;
	int y;
	int width = 24;
	int height = 40;
	int frame;
	/**
	 * Taken out of play by the mechanism or a box: no longer drawn, catches no duck and stops no box.
	 */
	boolean trapped;

	public Npc(Image[] images, int x, int y) {
		this.images = images;
		this.centerX = x;
		this.y = y;
	}

	public void update() {
		frame = (frame + 1) % images.length;
	}

	public void draw(Graphics g, World world) {
		if (!trapped) {
			g.drawImage(images[frame], centerX + world.offsetX, y + world.offsetY, 33);
		}
	}

	/**
	 * Catches the duck when it overlaps him.
	 */
	public void touches(Duck duck) {
		if (!trapped && duck.pose != -7 && Collision.overlaps(centerX - (width >> 1), y - height, width, height,
				duck.posX - (Duck.width >> 1), duck.posY - Duck.height, Duck.width, Duck.height)) {
			duck.finish(false);
		}
	}
}
