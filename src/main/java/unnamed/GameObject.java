package unnamed;

/**
 * Base of the things placed in a level: position, size and speed in world pixels.
 */
public class GameObject {
	int x;
	int y;
	int width;
	int height;
	int velocityX;
	int velocityY;
}
