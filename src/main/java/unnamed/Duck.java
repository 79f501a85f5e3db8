package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One of the five ducks. It stands on its bottom-centre point posX, posY and walks the level's
 * walk lines on its own. pose: -1 waiting, -5 set off, 0 walking, -3 falling, 1 carried by a
 * prop, -7 done (home or lost).
 */
public class Duck {
	static final int width = 32;
	static final int height = 16;
	static final int speed = 2;
	static final int fall = 6;

	Image[] images;
	byte pose = -1;
	int posX;
	int posY;
	/**
	 * 1 walking right, -1 left.
	 */
	int dir = 1;
	int frame;
	/**
	 * Index of the prop that holds the duck, or -1.
	 */
	int grabbedBy = -1;
	boolean wantsActor;
	/**
	 * 1 to 4 while the duck jumps for joy on the switch.
	 */
	int jumpState;
	/**
	 * True while the duck stands in a teleporter, so it must step out before it enters one again.
	 */
	boolean inTeleporter;
	/**
	 * The prop's move while pose is 1: frames in all, frames that rise, px risen and px ahead a
	 * frame; carried counts the frames done.
	 */
	int[] carry;
	int carried;
	/**
	 * The frame of the move at which the duck steps onto a walk line, or -1.
	 */
	int landAt;
	/**
	 * The level's boxes, as updateMotion was last handed them.
	 */
	ImageSprite[] boxes;

	public Duck(Image[] images) {
		this.images = images;
	}

	/**
	 * Puts the duck, waiting, at x, y, but never left of the start floor's left end.
	 */
	public void placeAt(int x, int y, int floorLeft) {
		posX = Math.max(x, floorLeft);
		posY = y;
		pose = -1;
		dir = 1;
		grabbedBy = -1;
		wantsActor = false;
		jumpState = 0;
		inTeleporter = false;
	}

	public void setMove(byte move) {
		pose = move;
	}

	/**
	 * Walks along the walk line under the duck, turning at blocks, boxes and the bounds {left,
	 * right, bottom}; without a line under it the duck falls to the next one, and below the
	 * bottom it is lost. The tops of the boxes are walk lines too.
	 */
	public void updateMotion(int[][] blockers, int[] gates, int[] bound, ImageSprite[] boxes) {
		this.boxes = boxes;
		if (pose == -5) {
			pose = 0;
		}
		if (pose == 0) {
			int nextX = posX + dir * speed;
			ImageSprite box = boxAhead(boxes, nextX);
			if (box != null && !box.collided) {
				// Waits while hitsBox pushes the box away.
				return;
			}
			if (!inBounds(bound, nextX) || blocked(blockers, nextX) || box != null) {
				dir = -dir;
				return;
			}
			posX = nextX;
			int floor = groundAt(gates, posX, posY - 4, posY + 4, false);
			if (floor == Integer.MIN_VALUE) {
				pose = -3;
			} else {
				posY = floor;
			}
		} else if (pose == 1) {
			carried++;
			int rise = carried <= carry[1] ? carry[2] : 0;
			if (inBounds(bound, posX + dir * carry[3])) {
				posX += dir * carry[3];
			}
			posY -= rise;
			int floor = carried == landAt ? groundAt(gates, posX, posY, posY + rise - 1, true) : Integer.MIN_VALUE;
			if (floor != Integer.MIN_VALUE) {
				posY = floor;
				pose = 0;
			} else if (carried >= carry[0]) {
				pose = -3;
			}
		} else if (pose == -3) {
			// A falling duck keeps going ahead, within the bounds and short of the blocks.
			if (inBounds(bound, posX + dir * speed) && !blocked(blockers, posX + dir * speed)) {
				posX += dir * speed;
			}
			int floor = groundAt(gates, posX, posY, posY + fall, false);
			if (floor != Integer.MIN_VALUE) {
				posY = floor;
				pose = 0;
			} else {
				posY += fall;
				if (posY > bound[2]) {
					finish(false);
				}
			}
		}
	}

	static boolean inBounds(int[] bound, int x) {
		return x - (width >> 1) >= bound[0] && x + (width >> 1) <= bound[1];
	}

	/**
	 * The height of the walk line under the duck's body at x that lies between top and bottom, the
	 * highest first, or Integer.MIN_VALUE when there is none. A gap narrower than the body is
	 * walked over.
	 */
	static int floorAt(int[] gates, int x, int top, int bottom) {
		int found = Integer.MIN_VALUE;
		for (int i = 0; i < gates.length; i += 7) {
			int x1 = Math.min(gates[i], gates[i + 2]);
			int x2 = Math.max(gates[i], gates[i + 2]);
			if (x + (width >> 1) < x1 || x - (width >> 1) > x2) {
				continue;
			}
			int at = Math.max(x1, Math.min(x2, x));
			int y = gates[i + 2] == gates[i] ? gates[i + 1]
					: gates[i + 1] + (gates[i + 3] - gates[i + 1]) * (at - gates[i]) / (gates[i + 2] - gates[i]);
			if (y >= top && y <= bottom && (found == Integer.MIN_VALUE || y < found)) {
				found = y;
			}
		}
		return found;
	}

	/**
	 * floorAt with the boxes: their tops are walk lines too, and a duck that a prop carries up
	 * (rising) does not land on a walk line where a box stands that cannot be pushed but goes on
	 * up to its top.
	 */
	int groundAt(int[] gates, int x, int top, int bottom, boolean rising) {
		int found = floorAt(gates, x, top, bottom);
		for (int i = 0; rising && boxes != null && i < boxes.length; i++) {
			if (found != Integer.MIN_VALUE && boxes[i].collided
					&& bodyOverlaps(x, found, boxes[i].x, boxes[i].y, boxes[i].width, boxes[i].height)) {
				found = Integer.MIN_VALUE;
			}
		}
		for (int i = 0; boxes != null && i < boxes.length; i++) {
			int y = boxes[i].y;
			if (x + (width >> 1) >= boxes[i].x && x - (width >> 1) <= boxes[i].x + boxes[i].width
					&& y >= top && y <= bottom && (found == Integer.MIN_VALUE || y < found)) {
				found = y;
			}
		}
		return found;
	}

	/**
	 * Blocks with flag 1 are scenery that the ducks walk in front of; the others stop them, but
	 * not the duck that already stands in one.
	 */
	boolean blocked(int[][] blockers, int x) {
		for (int i = 0; i < blockers.length; i++) {
			if (blockers[i][5] == 0 && touches(blockers[i], x) && !touches(blockers[i], posX)) {
				return true;
			}
		}
		return false;
	}

	boolean touches(int[] block, int x) {
		return bodyOverlaps(x, posY, block[0], block[1], block[2], block[3]);
	}

	/**
	 * True when the duck's body, standing at x, y, overlaps the rectangle.
	 */
	static boolean bodyOverlaps(int x, int y, int rx, int ry, int rw, int rh) {
		return Collision.overlaps(x - (width >> 1), y - height, width, height - 1, rx, ry, rw, rh);
	}

	/**
	 * The box in the duck's way at x, or null.
	 */
	ImageSprite boxAhead(ImageSprite[] boxes, int x) {
		for (int i = 0; boxes != null && i < boxes.length; i++) {
			if (bodyOverlaps(x, posY, boxes[i].x, boxes[i].y, boxes[i].width, boxes[i].height)) {
				return boxes[i];
			}
		}
		return null;
	}

	public void animate() {
		frame = (frame + 1) % 4;
		if (jumpState > 0 && jumpState < 4) {
			jumpState++;
		}
	}

	public void draw(Graphics g, World world) {
		if (pose != -7 && pose != -1) {
			g.drawImage(images[(dir > 0 ? 0 : 4) + frame], posX + world.offsetX,
					posY + world.offsetY, 33);
		}
	}

	/**
	 * Counts the duck home or lost, once.
	 */
	void finish(boolean home) {
		if (pose == -7) {
			return;
		}
		pose = -7;
		if (home) {
			GameCanvas.homeCount++;
		} else {
			GameCanvas.lostCount++;
		}
	}

	/**
	 * True, and the duck is home, when it stands at the home sign signPos[2..3].
	 */
	public boolean touchesSign(int[] signPos) {
		if (Math.abs(posX - signPos[2]) <= 8 && Math.abs(posY - signPos[3]) <= 8) {
			finish(true);
			return true;
		}
		return false;
	}

	/**
	 * Takes the level's gift when the duck touches it, once for the level.
	 */
	public boolean takeGift(World world) {
		if (!world.giftTaken && Math.abs(posX - world.gift[0]) <= 10
				&& Math.abs(posY - world.gift[1]) <= 8) {
			world.giftTaken = true;
			wantsActor = true;
			return true;
		}
		return false;
	}

	/**
	 * Teleporters, seven ints each: a duck walking in the direction of end 1 of a pair into it
	 * comes out at end 2 of that pair.
	 */
	public void teleport(int[] teleporters) {
		if (pose != 0) {
			return;
		}
		boolean inside = false;
		for (int i = 0; i < teleporters.length; i += 7) {
			if (Collision.overlaps(posX - 1, posY - 1, 2, 2, teleporters[i], teleporters[i + 1],
					teleporters[i + 2], teleporters[i + 3])) {
				inside = true;
				if (!inTeleporter && teleporters[i + 5] == 1 && teleporters[i + 6] == dir) {
					for (int j = 0; j < teleporters.length; j += 7) {
						if (teleporters[j + 4] == teleporters[i + 4] && teleporters[j + 5] == 2) {
							posX = teleporters[j] + (teleporters[j + 2] >> 1);
							posY = teleporters[j + 1] + teleporters[j + 3];
							dir = teleporters[j + 6];
							break;
						}
					}
					break;
				}
			}
		}
		inTeleporter = inside;
	}

	/**
	 * Takes hold of the placed prop when the duck meets it. The stairs and the lift, the moves that
	 * only rise, are taken only where they lead up to a walk line.
	 */
	public boolean grab(Actor actor, World world, Actor[] actors) {
		if (actor.grabbed || grabbedBy >= 0 || !actor.reaches(this)) {
			return false;
		}
		int[] move = Actor.moves[actor.kind / 10];
		landAt = move == null ? -1 : landing(world.gates, move);
		return landAt > 0 || move == null || move[1] < move[0];
	}

	/**
	 * The frame of the move, from where the duck stands, at which its feet rise to a walk line
	 * above its head, or -1 when they meet none.
	 */
	int landing(int[] gates, int[] move) {
		int x = posX;
		int y = posY;
		for (int k = 1; k <= move[1]; k++) {
			x += dir * move[3];
			y -= move[2];
			if (k * move[2] > height && groundAt(gates, x, y, y + move[2] - 1, true) != Integer.MIN_VALUE) {
				return k;
			}
		}
		return -1;
	}

	/**
	 * True, and the duck starts to jump, when it reaches the switch that is still waiting.
	 */
	public boolean reachedBonus(Bonus bonus) {
		if (bonus.showArrow && Math.abs(posX - bonus.drawX) <= 8 && Math.abs(posY - bonus.drawY) <= 8) {
			jumpState = 1;
			return true;
		}
		return false;
	}

	/**
	 * A duck that walks into a box that stands still pushes it the way it walks.
	 */
	public void hitsBox(ImageSprite box) {
		if (pose == 0 && !box.moving
				&& bodyOverlaps(posX + dir * speed, posY, box.x, box.y, box.width, box.height)) {
			box.moving = true;
			box.moveDir = -dir;
		}
	}
}
