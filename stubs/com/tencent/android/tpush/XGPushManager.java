// Stand-in for the Tencent XG push SDK's XGPushManager: no push service; it keeps the tag last set.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	private static String tag;

	public static void registerPush(Context context) {
	}

	public static void setTag(Context context, String tagName) {
		tag = tagName;
	}

	/**
	 * The tag last given to setTag, or null.
	 */
	public static String getTag() {
		return tag;
	}
}
