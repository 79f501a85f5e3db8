package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The start: creates the GameCanvas, which goes full screen and starts its own game thread, and
 * shows it.
 */
public class DuckMidlet extends MIDlet {
	GameCanvas canvas;
	/**
	 * Handed to the activation service.
	 */
	String appId = "duck";

	protected void startApp() throws MIDletStateChangeException {
		if (canvas == null) {
			canvas = new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		canvas.stopSound();
	}

	/**
	 * "Connect to the network": opens the games address that the more-games page shows.
	 */
	public void openGamesSite() {
		try {
			platformRequest("http://wap.games.example");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Quits the MIDlet.
	 */
	public void quit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
