// Stand-in for the Doodle Mobile game-center SDK's full-screen ad resources: only the two listener
// interfaces the app registers with Platform.
package com.doodlemobile.gamecenter.fullscreen;

public class Resources {

	public interface GetServerTimeListener {
		public void onServerTimeRecived(long serverTime);
	}

	public interface FullScreenCloseListener {
		public void onFullSCreenClosed();
	}
}
