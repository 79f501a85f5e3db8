// Stand-in for the billing SDK's factory: its service always answers unpaid.
package billing;

import javax.microedition.midlet.MIDlet;

import sdk.api.ActivationService;

public class ActivationFactory {
	public static ActivationService create() {
		return new ActivationService() {
			public void activate(MIDlet midlet, String appId, int fee, String title, int mode)
					throws Exception {
				throw new Exception("not paid");
			}
		};
	}
}
