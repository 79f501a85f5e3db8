package unnamed;

import java.util.Vector;

/**
 * PayListeners waiting for the settings; notifyListeners tells each that they are there.
 */
final class ListenerList extends Vector {
	void notifyListeners(PayConfig config) {
		for (int i = 0; i < size(); i++) {
			((PayListener) elementAt(i)).onResult(config.getVersion() != null);
		}
	}
}
