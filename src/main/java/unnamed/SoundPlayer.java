package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One MIDI clip at a time over an MMAPI Player.
 */
public class SoundPlayer {
	Player player;

	/**
	 * Stops the clip that was loaded before and prepares the new one. A name without a leading
	 * slash is looked up beside this class.
	 */
	public void load(String resource) {
		stop();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
			player.realize();
		} catch (Exception e) {
			e.printStackTrace();
			player = null;
		}
	}

	/**
	 * Starts the loaded clip at volume 0..100, looping without end when loop is set. At volume 0
	 * nothing is started.
	 */
	public void play(boolean loop, int volume) {
		if (player == null || volume <= 0) {
			return;
		}
		try {
			player.setLoopCount(loop ? -1 : 1);
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(volume);
			}
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
