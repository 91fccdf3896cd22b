// Stand-in for com.fx.a.m, the entry class of an outside SDK that ToiletGameAndroid.startEomobi() starts
// with getInstance(context): it does nothing.
package com.fx.a;

import android.content.Context;

public class m {

	private static final m instance = new m();

	public static m getInstance(Context context) {
		return instance;
	}
}
