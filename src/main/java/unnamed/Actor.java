package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A prop from the bar at the top left. The player picks it up, carries it and puts it down in
 * the level (mode 2), where the ducks that meet it use it: kind 10 a spring that throws the duck
 * up and far ahead, 30 stairs that it climbs, ahead and up, and 50 a lift that takes it straight
 * up, both to the walk line above, and 20 a sign and 40 a wall that turn it back.
 */
public class Actor {
	byte kind;
	byte mode;
	/**
	 * Carried.
	 */
	boolean active;
	boolean busy;
	boolean grabbed;
	int grabIndex = -1;
	/**
	 * On screen: the bar slot, or where it stands in the level.
	 */
	int posX;
	int posY;
	int hudX;
	int hudY;
	int worldX;
	int worldY;
	/**
	 * 0 in the bar, 1 picked up, 2 carried, 3 placed.
	 */
	byte stage;
	int timer;
	Image[] images;
	/**
	 * How the spring (10), the stairs (30) and the lift (50) move a duck: frames in all, frames
	 * that rise, px risen and px ahead a frame.
	 */
	static final int[][] moves = { null, { 16, 8, 6, 9 }, null, { 36, 36, 4, 3 }, null, { 30, 30, 6, 0 } };

	public Actor(byte kind, byte mode, int hudX, int hudY, Image[] images) {
		this.kind = kind;
		this.mode = mode;
		this.hudX = hudX;
		this.hudY = hudY;
		this.images = images;
		posX = hudX;
		posY = hudY;
	}

	public void setStage(byte stage) {
		this.stage = stage;
		if (stage == 0) {
			active = false;
			posX = hudX;
			posY = hudY;
		}
	}

	public byte getStage() {
		return stage;
	}

	/**
	 * Picks the prop up from the bar to the middle of the screen, or puts the carried one down.
	 */
	public void interact(World world) {
		if (stage == 0 && mode != 2 && !(kind == 40 && mode != 0)) {
			stage = 1;
			active = true;
			busy = true;
			worldX = 120 - world.offsetX;
			worldY = 160 - world.offsetY;
			follow(world);
		} else if (stage == 1 || stage == 2) {
			stage = 3;
			active = false;
			busy = false;
			mode = 2;
		}
	}

	/**
	 * Carries the prop 4 px the way dir points (-1 right, 1 left, -2 down, 2 up), within the map.
	 * Near the screen's edge the camera goes with it: the shift is returned, else null.
	 */
	public int[] drag(int dir, World world) {
		int dx = dir == -1 ? 4 : dir == 1 ? -4 : 0;
		int dy = dir == -2 ? 4 : dir == 2 ? -4 : 0;
		worldX = Math.max(0, Math.min(world.tiles[0].length * 16, worldX + dx));
		worldY = Math.max(16, Math.min(world.tiles.length * 16, worldY + dy));
		int screenX = worldX + world.offsetX;
		int screenY = worldY + world.offsetY;
		if (screenX < 40 && dx < 0 || screenX > 200 && dx > 0 || screenY < 60 && dy < 0
				|| screenY > 280 && dy > 0) {
			return new int[] { -dx, -dy };
		}
		return null;
	}

	public void follow(World world) {
		if (stage != 0) {
			posX = worldX + world.offsetX;
			posY = worldY + world.offsetY;
		}
	}

	boolean reaches(Duck duck) {
		return mode == 2 && Math.abs(duck.posX - worldX) <= 8
				&& duck.posY - worldY <= 8 && worldY - duck.posY <= 24;
	}

	/**
	 * Sets the duck that holds the prop going, and lets it go once the duck is done or has left.
	 */
	public void updateWith(Duck[] ducks) {
		if (!grabbed) {
			return;
		}
		Duck duck = ducks[grabIndex];
		int[] move = moves[kind / 10];
		if (timer == 0) {
			timer = -1;
			// A duck that is done stays done.
			if (duck.pose != -7 && move != null) {
				duck.pose = 1;
				duck.carry = move;
				duck.carried = 0;
			} else if (duck.pose != -7) {
				duck.dir = -duck.dir;
			}
		} else if (duck.pose != 1 && (duck.pose == -7 || !reaches(duck))) {
			grabbed = false;
			duck.grabbedBy = -1;
			timer = 0;
		}
	}

	public void paint(Graphics g, World world) {
		if (stage == 0) {
			g.drawImage(images[kind / 10 - 1], hudX, hudY, 33);
		} else {
			g.drawImage(images[kind / 10 + 4], worldX + world.offsetX, worldY + world.offsetY, 33);
		}
	}
}
