package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageLoader {
	/**
	 * Loads /name.png; null when it cannot be read.
	 */
	public static Image load(String name) {
		try {
			return Image.createImage("/" + name + ".png");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
