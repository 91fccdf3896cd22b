// Stand-in for the Tapjoy SDK's connect call: it does nothing.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {

	/**
	 * Connects to nothing here, unlike the real Tapjoy SDK, which contacts Tapjoy's servers.
	 */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
	}
}
