// Stand-in for the billing SDK's activation service, which no registry serves: only the call
// that GameCanvas makes.
package sdk.api;

import javax.microedition.midlet.MIDlet;

public interface ActivationService {
	/**
	 * Returns when the game is activated (paid); throws when it is not.
	 */
	void activate(MIDlet midlet, String appId, int fee, String title, int mode) throws Exception;
}
