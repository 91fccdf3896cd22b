package com.belvizo.application;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's GPU under Robolectric: the GL 2.0 check passes without EGL, and
 * destroy() does not wait for a frame the surface never draws.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	/**
	 * The empty body returns at once, so tearing down the activity's view cannot block a test.
	 */
	@Implementation
	protected void destroy() {
	}
}
