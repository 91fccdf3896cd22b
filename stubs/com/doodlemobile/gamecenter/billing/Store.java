// Stand-in for the Doodle Mobile billing SDK's Store. There is no payment service behind it: its
// billing handler takes a message whose what is the index of the item to buy and leaves that
// purchase unpaid. Only completePendingPurchase(), a test's own call, completes it.
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class Store {

	private static Store current;

	private final Goods[] goods;
	private Handler billingHandler;
	private int pendingIndex = -1;

	public Store(String base64EncodedPublicKey, Goods... goods) {
		this.goods = goods;
	}

	public void onCreate(Activity activity) {
		current = this;
		billingHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				pendingIndex = msg.what;
			}
		};
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void onDestroy() {
	}

	/**
	 * This store starts no activity, so it claims no result.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Completes the purchase last asked of the store set up last (as if the buyer paid): that
	 * item's onPurchaseSuccess() runs once. Does nothing when no purchase is pending.
	 */
	public static void completePendingPurchase() {
		int index = current.pendingIndex;
		if (index >= 0) {
			current.pendingIndex = -1;
			current.goods[index].onPurchaseSuccess();
		}
	}
}
