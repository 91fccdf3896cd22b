// Stand-in for the Doodle Mobile game-center SDK's Platform (ads, more games, server time). There is
// no ad network behind it: its handler keeps a copy of each message it handles, the two "showing"
// flags follow the messages, and "server time" is this machine's clock.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.doodlemobile.gamecenter.fullscreen.Resources;

import java.util.ArrayList;
import java.util.List;

public class Platform {

	private static Handler handler;
	private static Resources.GetServerTimeListener serverTimeListener;
	private static Resources.FullScreenCloseListener fullScreenCloseListener;
	private static boolean fullScreenShowing;
	private static boolean fullScreenSmallShowing;
	private static final List<Message> handledMessages = new ArrayList<Message>();

	public static void onCreate(Activity activity) {
		fullScreenShowing = false;
		fullScreenSmallShowing = false;
		handledMessages.clear();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handledMessages.add(Message.obtain(msg));
				switch (msg.what) {
				case 1: // hide the full screen
					fullScreenShowing = false;
					break;
				case 4: // server time
					if (serverTimeListener != null) {
						serverTimeListener.onServerTimeRecived(System.currentTimeMillis());
					}
					break;
				case 9: // small full screen
				case 17: // small exit screen
					fullScreenSmallShowing = true;
					break;
				case 16: // hide the small full screen
					fullScreenSmallShowing = false;
					if (fullScreenCloseListener != null) {
						fullScreenCloseListener.onFullSCreenClosed();
					}
					break;
				}
			}
		};
	}

	public static void onStop() {
	}

	public static void onDestroy() {
	}

	public static Handler getHandler() {
		return handler;
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
		serverTimeListener = listener;
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
		fullScreenCloseListener = listener;
	}

	public static boolean isFullScreenShowing() {
		return fullScreenShowing;
	}

	public static boolean isFullScreenSmallShowing() {
		return fullScreenSmallShowing;
	}

	/**
	 * Copies of the messages handled since onCreate, oldest first (messages 2, 5 and 6 are only
	 * recorded here).
	 */
	public static List<Message> getHandledMessages() {
		return handledMessages;
	}
}
